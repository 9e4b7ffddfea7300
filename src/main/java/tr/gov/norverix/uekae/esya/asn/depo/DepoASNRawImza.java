/*
 * Holds a public key hash and a second octet string, imza, and converts them to and from a BER
 * SEQUENCE in which they are implicitly tagged as context [0] and [1]. Decoding reads the two
 * elements in that order, checks each length and rejects a repeated or reordered tag. Encoding
 * writes them in reverse, because the BER encode buffer fills from the end. The print and error
 * text comes from the label table built once in the static block.
 */
package tr.gov.norverix.uekae.esya.asn.depo;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class DepoASNRawImza extends Asn1Type {
        private static final long serialVersionUID = 55L;
        public Asn1OctetString publicKeyHash;
        public Asn1OctetString imza;
        private static final String[] labels;
        /**
         * Only this constructor calls init; the other two set both fields directly.
         */
        public DepoASNRawImza() {
            init();
        }

        public DepoASNRawImza(Asn1OctetString publicKeyHash_, Asn1OctetString imza_) {
            this.publicKeyHash = publicKeyHash_;
            this.imza = imza_;
        }

        public DepoASNRawImza(byte[] publicKeyHash_, byte[] imza_) {
           this.publicKeyHash = new Asn1OctetString(publicKeyHash_);
           this.imza = new Asn1OctetString(imza_);
        }
        /**
         * Nulling both fields lets decode start from an empty object, and lets encode detect an
         * element that was never set.
         */
        public void init() {  
            this.publicKeyHash = null;
            this.imza = null;
        }
        
        
@Override
public void decode(Asn1BerDecodeBuffer asnBuf, boolean explicit, int alen) throws Asn1Exception, IOException {
        // when set, decoding stops with a missing-element error after each element
        boolean abort = KokSertifikaTipi.abortFlag;
        // With explicit tagging, matchTag consumes the outer SEQUENCE tag and returns its content
        // length. Otherwise the caller has already read the tag and passes the length in alen.
        int elemLen = (!explicit ? alen : matchTag(asnBuf, com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE));

        this.init();

        Asn1BerDecodeContext lctx = new Asn1BerDecodeContext(asnBuf, elemLen);
        IntHolder lenHolder = new IntHolder();
        // Context class (128), primitive form (0), tag number 0. The element is required, so if it
        // is absent, decoding fails at once.
        if (lctx.matchElemTag((short) 128, (short) 0, 0, lenHolder, true)) {
            int savePos = asnBuf.getByteCount();
            this.publicKeyHash = new com.objsys.asn1j.runtime.Asn1OctetString();
            this.publicKeyHash.decode(asnBuf, false, lenHolder.value);

            // The bytes actually consumed must equal the declared length, except for
            // indefinite-length encoding, where no fixed length can be compared.
            int realSize = asnBuf.getByteCount() - savePos;
            if (realSize != lenHolder.value && lenHolder.value != Asn1Type.INDEFINITE_LENGTH) {
                throw new Asn1InvalidLengthException();
            }
            if (abort)
                throw new Asn1MissingRequiredException(asnBuf, labels[0]);
        }
        else {
            throw new Asn1MissingRequiredException(asnBuf, labels[0]);
        }
        
        if (lctx.matchElemTag((short) 128, (short) 0, 1, lenHolder, true)) {
            int savePos = asnBuf.getByteCount();
            this.imza = new com.objsys.asn1j.runtime.Asn1OctetString();
            this.imza.decode(asnBuf, false, lenHolder.value);

            int realSize = asnBuf.getByteCount() - savePos;
            if (realSize != lenHolder.value && lenHolder.value != Asn1Type.INDEFINITE_LENGTH) {
                throw new Asn1InvalidLengthException();
            }
            if (abort)
                throw new Asn1MissingRequiredException(asnBuf, labels[1]);
        }
        else {
            throw new Asn1MissingRequiredException(asnBuf, labels[1]);
        }

        // If bytes remain in the sequence and the next tag is [0] or [1] again, it is a duplicate
        // or out-of-order element. Any other tag is left unread here.
        if (!lctx.expired()) {
                Asn1Tag lastTag = asnBuf.peekTag();
                if (lastTag.equals((short) 128, (short) 0, 0) ||
                                   lastTag.equals((short) 128, (short) 0, 1))
                {
                        throw new Asn1SeqOrderException();
                }
        }
    }

@Override
public int encode(Asn1BerEncodeBuffer asnBuf, boolean explicit) throws Asn1Exception {
        // when set, encoding stops with a missing-element error after each element
        boolean abort = KokSertifikaTipi.abortFlag;
        // For example, with a 64-byte imza and a 32-byte hash, the imza adds 64 plus 2 tag and
        // length bytes (66), and the hash adds 34, giving 100. The explicit SEQUENCE header adds 2
        // more, so the method returns 102.
        int size = 0;
        int seqSize = 0;
                // The field is written first because the buffer is filled back to front, so [1]
                // ends up after [0] in the output.
                if (this.imza != null) {
            size = this.imza.encode(asnBuf, false);
            seqSize += size;
            seqSize += asnBuf.encodeTagAndLength((short) 128, (short) 0, 1, size);
            if (abort)
                throw new Asn1MissingRequiredException(labels[6]);
        }
        else {
            throw new Asn1MissingRequiredException(labels[6]);
        }

                if (this.publicKeyHash != null) {
            size = this.publicKeyHash.encode(asnBuf, false);
            seqSize += size;
            seqSize += asnBuf.encodeTagAndLength((short) 128, (short) 0, 0, size);
            if (abort)
                throw new Asn1MissingRequiredException(labels[5]);
        }
        else {
            throw new Asn1MissingRequiredException(labels[5]);
        }

        // The header can only be written after both elements, since its length is the summed
        // seqSize.
        if (explicit) {
            seqSize += asnBuf.encodeTagAndLength(com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE, seqSize);
        }

        return seqSize;
    }

@Override
public void print(java.io.PrintStream _ps, String _label, int _level){
        this.indent(_ps, _level);
        // Null fields are skipped, and each present field is printed one indent level deeper than
        // the header.
        _ps.println(_label + labels[4]);
        if (this.publicKeyHash != null)
        this.publicKeyHash.print(_ps, labels[2], _level + 1);

        if (this.imza != null)
        this.imza.print(_ps, labels[3], _level + 1);

        this.indent(_ps, _level);
        _ps.println("");
    }
static {
        // each label is stored XOR-ed with a repeating five-character key
        String[] encoded = { "", "", "", "", "", "", "" };
        String[] s = new String[7];

        // Each of the seven entries is decoded into the same index of s. labels[0] and [1] name
        // decode errors, [5] and [6] name encode errors, [2] to [4] are print text.
        for (int state0 = 0; state0 < encoded.length; state0++) {
            char[] arr0 = encoded[state0].toCharArray();
            for (int i0 = 0; i0 < arr0.length; i0++) {
                arr0[i0] = (char) (arr0[i0] ^ (char) (i0 % 5 != 0 ? (i0 % 5 != 1 ? (i0 % 5 != 2 ? (i0 % 5 != 3 ? 8 : 73) : 82) : 35) : 46));
            }
            // Interning makes each decoded label share the pooled String instance.
            s[state0] = (new String(arr0)).intern();
        }

        labels = s;

        setKey(KeyHolder.DecodeKey);
    }
};

/*
 * Maps a BER SEQUENCE of four required elements to Java fields: an INTEGER anahNo, two
 * AlgorithmIdentifier SEQUENCEs hashAlg and simetrikAlg, and an OCTET STRING anahtarBytes. decode
 * consumes them strictly in that order and throws when any one is missing. encode writes them from
 * last to first, so the buffer, which fills backward, ends up in decode's order. print lists only
 * the non-null fields. AlgorithmIdentifier handles its own nested decoding and encoding, and the
 * error and print labels come from the static texts table built when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class ESYASimAnahtari extends Asn1Type {

    public Asn1Integer anahNo;


    public AlgorithmIdentifier hashAlg;


    public AlgorithmIdentifier simetrikAlg;


    public Asn1OctetString anahtarBytes;


    public ESYASimAnahtari() {
        init();
    }


    public ESYASimAnahtari(Asn1Integer anahNo_,
                           AlgorithmIdentifier hashAlg_,
                           AlgorithmIdentifier simetrikAlg_,
                           Asn1OctetString anahtarBytes_) {
        anahNo = anahNo_;
        hashAlg = hashAlg_;
        simetrikAlg = simetrikAlg_;
        anahtarBytes = anahtarBytes_;
    }


    /**
     * Converts the long to an Asn1Integer and the byte array to an Asn1OctetString; the two
     * algorithm identifiers are stored as passed.
     */
    public ESYASimAnahtari(long anahNo_, AlgorithmIdentifier hashAlg_, AlgorithmIdentifier simetrikAlg_, byte[] anahtarBytes_) {
        anahNo = new Asn1Integer(anahNo_);
        hashAlg = hashAlg_;
        simetrikAlg = simetrikAlg_;
        anahtarBytes = new Asn1OctetString(anahtarBytes_);
    }


    /**
     * Resets every field to null; decode relies on this so that no stale field survives a failed
     * or partial decode.
     */
    public void init() {
        anahNo = null;
        hashAlg = null;
        simetrikAlg = null;
        anahtarBytes = null;

    }


    public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLen)
            throws Asn1Exception, java.io.IOException {
        // When explicit is set, the outer SEQUENCE tag is matched here and its content length
        // returned; otherwise the caller supplies the length in implicitLen.
        int _l = (!explicit) ? implicitLen : matchTag(_b, com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE);


        init();
        Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_b, _l);

        IntHolder _il = new IntHolder();

        // Class 0, form 0, number 2 is a universal INTEGER; the matched element's length lands in
        // _il and is used as the implicit length for the decode.
        if (_bc.matchElemTag((short) 0, (short) 0, 2, _il, false)) {
            anahNo = new Asn1Integer();
            anahNo.decode(_b, true, _il.value);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(_b, texts[0]);
        }


        // Form 32 with number 16 is a constructed universal SEQUENCE, which is the tag each
        // AlgorithmIdentifier carries.
        if (_bc.matchElemTag((short) 0, (short) 32, 16, _il, false)) {
            hashAlg = new AlgorithmIdentifier();
            hashAlg.decode(_b, true, _il.value);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(_b, texts[1]);
        }


        // Both algorithm fields carry the same tag, so only their position separates hashAlg from
        // simetrikAlg; input with the two swapped decodes without error but with the values
        // exchanged.
        if (_bc.matchElemTag((short) 0, (short) 32, 16, _il, false)) {
            simetrikAlg = new AlgorithmIdentifier();
            simetrikAlg.decode(_b, true, _il.value);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(_b, texts[3]);
        }


        // The last required element is a primitive OCTET STRING holding the key bytes.
        if (_bc.matchElemTag((short) 0, (short) 0, 4, _il, false)) {
            anahtarBytes = new Asn1OctetString();
            anahtarBytes.decode(_b, true, _il.value);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(_b, texts[2]);
        }

        // Leftover content is refused as out of order only when its next tag equals one of the
        // three tags matched above; any other trailing tag is left unread.
        if (!_bc.expired()) {
            Asn1Tag _tag = _b.peekTag();
            if (_tag.equals((short) 0, (short) 0, 2) ||
                    _tag.equals((short) 0, (short) 32, 16) ||
                    _tag.equals((short) 0, (short) 0, 4))
                throw new com.objsys.asn1j.runtime.Asn1SeqOrderException();

        }

    }


    public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
            throws Asn1Exception {
        int _l = 0;

        // Writing starts with the final field because the encode buffer is filled from its end;
        // each call returns its byte count, which is summed into _l.
        if (anahtarBytes != null) {
            _l += anahtarBytes.encode(_b, true);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(texts[11]);
        }

        if (simetrikAlg != null) {
            _l += simetrikAlg.encode(_b, true);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(texts[10]);
        }

        if (hashAlg != null) {
            _l += hashAlg.encode(_b, true);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(texts[12]);
        }

        if (anahNo != null) {
            _l += anahNo.encode(_b, true);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(texts[9]);
        }


        // The SEQUENCE tag and length wrap the content only when explicit is set, and the returned
        // total then includes those header bytes.
        if (explicit) _l += _b.encodeTagAndLength(com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE, _l);

        return _l;
    }


    public void print(PrintStream _ps, String elemName, int indent)
    {
        indent(_ps, indent);
        _ps.println(elemName + texts[4]);
        // Each non-null field is printed one level deeper under the header line, and null fields
        // are skipped without error.
        if (anahNo != null) anahNo.print(_ps, texts[6], indent + 1);
        if (hashAlg != null) hashAlg.print(_ps, texts[5], indent + 1);
        if (simetrikAlg != null) simetrikAlg.print(_ps, texts[7], indent + 1);
        if (anahtarBytes != null) anahtarBytes.print(_ps, texts[8], indent + 1);
        indent(_ps, indent);
        _ps.println("");
    }


    private static final long serialVersionUID = 55L;
    private static final String[] texts;

    static {
        // The entries are decoded in order into texts, whose indexes supply the labels used by
        // decode, encode and print.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        texts = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            texts[i] = decodeString(encoded[i]);
        }
        setKey(KeyHolder.DecodeKey);
    }

    // Strings are stored XOR-ed with a key that repeats every five characters
    private static String decodeString(String encoded) {
        // Position mod 5 selects the XOR value; for example, index 6 gives 6 % 5 = 1 and uses 109,
        // and index 10 wraps back to case 0 and uses 95.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 95;
                    break;
                case 1:
                    k = 109;
                    break;
                case 2:
                    k = 14;
                    break;
                case 3:
                    k = 113;
                    break;
                default:
                    k = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

}

/*
 * Holds a hash algorithm identifier and the hash bytes as an ASN.1 SEQUENCE, decoded and encoded
 * with BER through the ObjSys runtime. decode reads the algorithm element and then the octet
 * string, both required. encode writes them in reverse order because the runtime's encode buffer
 * fills from the end. Both methods copy the static CRLResponseStatus.controlFlag on entry and
 * throw after each field while that copy is true. decode may also rewrite the shared flag on exit
 * when BaseASNWrapper.controlFlag is set.
 */
package tr.gov.norverix.uekae.esya.asn.esya.crlfinder;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class CRLHash extends Asn1Type {
    public AlgorithmIdentifier hashAlgorithm;
    public Asn1OctetString hashValue;
    /**
     * Leaves both fields null, so encode fails until both are assigned.
     */
    public CRLHash() {
        init();
    }
    public CRLHash(AlgorithmIdentifier hashAlgorithm_,
                   Asn1OctetString hashValue_) {
        hashAlgorithm = hashAlgorithm_;
        hashValue = hashValue_;
    }
    public CRLHash(AlgorithmIdentifier hashAlgorithm_, byte[] hashValue_) {
        hashAlgorithm = hashAlgorithm_;
        hashValue = new Asn1OctetString(hashValue_);
    }
    /**
     * decode calls this before reading, so values left from an earlier decode are cleared even if
     * the new decode fails partway.
     */
    public void init() {
        hashAlgorithm = null;
        hashValue = null;
    }
    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit,
                       int implicitLength) throws Asn1Exception, IOException {
        // Copied once so that both fields are tested against the same value, even though the end
        // of this method may change the shared field.
        boolean controlFlag = CRLResponseStatus.controlFlag;
        try {
            int len1 = implicitLength;
            // With explicit tagging, the outer SEQUENCE tag is matched and its length bounds the
            // context; otherwise the caller's implicit length does.
            if (explicit) {
                len1 = matchTag(buffer, Asn1Tag.SEQUENCE);
            }
            init();
            Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer,
                                                                    len1);
            IntHolder lenHolder = new IntHolder();
            // Expects universal constructed tag 16 (a SEQUENCE) for the algorithm, then universal
            // primitive tag 4 (OCTET STRING) for the value; an absent element raises
            // Asn1MissingRequiredException.
            if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
                hashAlgorithm = new AlgorithmIdentifier();
                hashAlgorithm.decode(buffer, true, lenHolder.value);
                if (controlFlag) {
                    throw (new Asn1MissingRequiredException(buffer, labels[6]));
                }
            } else {
                throw (new Asn1MissingRequiredException(buffer, labels[6]));
            }
            if (context.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
                hashValue = new Asn1OctetString();
                hashValue.decode(buffer, true, lenHolder.value);
                if (controlFlag) {
                    throw (new Asn1MissingRequiredException(buffer, labels[5]));
                }
            } else {
                throw (new Asn1MissingRequiredException(buffer, labels[5]));
            }
            // If content remains and the next tag repeats one of the two expected tags,
            // Asn1SeqOrderException is raised; any other trailing tag is left unread.
            if (!context.expired()) {
                Asn1Tag tag = buffer.peekTag();
                if (tag.equals((short)0, (short)32, 16) ||
                        tag.equals((short)0, (short)0, 4)) {
                    throw new Asn1SeqOrderException();
                }
            }
            // The shared flag becomes the negation of the copy taken on entry, and later decode or
            // encode calls on any instance read this new value.
            if (BaseASNWrapper.controlFlag) {
                CRLResponseStatus.controlFlag = !controlFlag;
            }
        } catch (Asn1Exception ex) {
            throw ex;
        }
    }
    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        boolean controlFlag = CRLResponseStatus.controlFlag;
        try {
            int encodeLength = 0;
            if (hashValue != null) {
                encodeLength += hashValue.encode(buffer, true);
                if (controlFlag) {
                    throw new Asn1MissingRequiredException(labels[0]);
                }
            } else {
                throw new Asn1MissingRequiredException(labels[0]);
            }
            if (hashAlgorithm != null) {
                encodeLength += hashAlgorithm.encode(buffer, true);
                if (controlFlag) {
                    throw new Asn1MissingRequiredException(labels[1]);
                }
            } else {
                throw new Asn1MissingRequiredException(labels[1]);
            }
            // Both field lengths are summed before the header is added. A 15-byte algorithm and a
            // 22-byte value give 37, and the SEQUENCE tag plus a one-byte short-form length add 2,
            // so 39 is returned.
            if (explicit) {
                encodeLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
                                                          encodeLength);
            }
            return encodeLength;
        } catch (Asn1Exception ex) {
            throw ex;
        }
    }
    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + labels[2]);
        // Null fields are skipped, so a partly filled object still prints; children indent one
        // level deeper, and an indented empty line closes the block.
        if (hashAlgorithm != null) {
            hashAlgorithm.print(_out, labels[4], _level + 1);
        }
        if (hashValue != null) {
            hashValue.print(_out, labels[3], _level + 1);
        }
        indent(_out, _level);
        _out.println("");
    }
    private static final long serialVersionUID = 55L;
    private static final String[] labels = {
        decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""),
        decodeLabel(""), decodeLabel(""), decodeLabel("")
    };
    static {
        setKey(KeyHolder.DecodeKey);
    }
    // XOR-unmasks a stored label with a repeating five-value key
    private static String decodeLabel(String masked) {
        // Each character is XORed with a key chosen by its index modulo 5, so index 3 uses 86 and
        // index 5 wraps back to 95. The same call on its own output restores the input, and the
        // result is interned.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 95;
                break;
            case 1:
                key = 14;
                break;
            case 2:
                key = 60;
                break;
            case 3:
                key = 86;
                break;
            default:
                key = 94;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

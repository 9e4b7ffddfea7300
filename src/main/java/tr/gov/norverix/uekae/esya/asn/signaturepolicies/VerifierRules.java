/*
 * Models verifier rules as a required CMSAttrs followed by an optional SignPolExtensions,
 * converted to and from BER. Both are untagged SEQUENCEs, so decode tells them apart only by
 * position: the first SEQUENCE is the mandated attributes and a second one is the extensions.
 * Decode and encode each fail with a missing-required error when the static
 * SignPolExtensions.controlFlag is nonzero. print dumps the fields that are present.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class VerifierRules extends Asn1Type {
    private static final long serialVersionUID = 55L;

    /**
     * Required: decode throws if it is not found, and encode throws if it is null.
     */
    public CMSAttrs mandatedUnsignedAttr;

    public SignPolExtensions signPolExtensions;

    private static final String[] lookupStrings;

    static {
        // Index 0 labels decode errors, 1 labels encode errors, 4 is the print header, and 3 and 2
        // label the two fields.
        lookupStrings = new String[] {
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask("")
        };
        setKey(KeyHolder.DecodeKey);
    }

    // Reverses the XOR masking applied to the lookup strings
    private static String unmask(String masked) {
        // Same XOR scheme with the key cycle 25, 43, 51, 88, 122; index 3 gives key 88.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public VerifierRules() {
        // Leaves both fields null, so encode throws until mandatedUnsignedAttr is set.
        init();
    }

    public VerifierRules(CMSAttrs mandatedUnsignedAttr_,
            SignPolExtensions signPolExtensions_) {
        this.mandatedUnsignedAttr = mandatedUnsignedAttr_;
        this.signPolExtensions = signPolExtensions_;
    }

    public VerifierRules(CMSAttrs mandatedUnsignedAttr_) {
        // signPolExtensions keeps its default null, so the extensions are left out.
        this.mandatedUnsignedAttr = mandatedUnsignedAttr_;
    }

    public void init() {
        mandatedUnsignedAttr = null;
        signPolExtensions = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer _bb, boolean _explicit,
                       int _len) throws Asn1Exception, IOException {
        int _seqLen;
        Asn1Tag _tag;

        try {
            if (_explicit) {
                _seqLen = matchTag(_bb, Asn1Tag.SEQUENCE);
            } else {
                _seqLen = _len;
            }
        } catch (Asn1Exception ex) {
            throw ex;
        }

        init();

        // Limits the matching below to the _seqLen bytes of this SEQUENCE.
        Asn1BerDecodeContext _tctx_0 = new Asn1BerDecodeContext(_bb, _seqLen);

        IntHolder _holder = new IntHolder();

        //universal SEQUENCE tag
        if (_tctx_0.matchElemTag((short) 0, (short) 32, 16, _holder, false)) {
            mandatedUnsignedAttr = new CMSAttrs();
            mandatedUnsignedAttr.decode(_bb, true, _holder.value);
        } else {
            throw new Asn1MissingRequiredException(_bb, lookupStrings[0]);
        }

        // This check runs after the mandated attributes have been decoded, and fails even if the
        // data itself is well formed.
        if (SignPolExtensions.controlFlag != 0) {
            throw new Asn1MissingRequiredException(_bb, lookupStrings[0]);
        }

        //universal SEQUENCE tag
        if (_tctx_0.matchElemTag((short) 0, (short) 32, 16, _holder, false)) {
            signPolExtensions = new SignPolExtensions();
            signPolExtensions.decode(_bb, true, _holder.value);
        }

        // A third SEQUENCE has no slot left and gives an order error; any other leftover tag is
        // ignored.
        if (!_tctx_0.expired()) {
            //peek at next tag to determine what comes next.
            _tag = _bb.peekTag();
            try {
                if (_tag.equals((short) 0, (short) 32, 16)) {
                    throw new Asn1SeqOrderException();
                }
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer _bb, boolean _explicit)
            throws Asn1Exception {
        int _encodeLength = 0, _encodeLength_0;

        // Written before the mandated attributes because the buffer fills back to front, so the
        // extensions land after them in the output.
        if (signPolExtensions != null) {

            _encodeLength_0 = signPolExtensions.encode(_bb, true);
            _encodeLength += _encodeLength_0;

        }

        if (mandatedUnsignedAttr != null) {

            _encodeLength_0 = mandatedUnsignedAttr.encode(_bb, true);
            _encodeLength += _encodeLength_0;

        } else {
            throw new Asn1MissingRequiredException(lookupStrings[1]);
        }

        // Checked only after both fields are written, so the buffer may already hold their bytes
        // when this throws.
        if (SignPolExtensions.controlFlag != 0) {
            throw new Asn1MissingRequiredException(lookupStrings[1]);
        }
        if (_explicit) {
            _encodeLength += _bb.encodeTagAndLength(Asn1Tag.SEQUENCE, _encodeLength);
        }
        return _encodeLength;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + lookupStrings[4]);

        // Each present field is printed one level deeper.
        if (mandatedUnsignedAttr != null) {
            mandatedUnsignedAttr.print(_out, lookupStrings[3], _level + 1);
        }
        if (signPolExtensions != null) {
            signPolExtensions.print(_out, lookupStrings[2], _level + 1);
        }
        indent(_out, _level);
        _out.println("");
    }

}

package tr.gov.norverix.uekae.esya.asn.cms;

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

public class OtherSigningCertificate extends Asn1Type {

    public OtherSigningCertificate() {
        init();
    }

    public OtherSigningCertificate(_SeqOfOtherCertID certs,
            _SeqOfPolicyInformation policies) {
        this.certs = certs;
        this.policies = policies;
    }

    public OtherSigningCertificate(_SeqOfOtherCertID certs) {
        this.certs = certs;
    }

    /**
     * Initalizes all fields of this type to their default values.
     */
    public void init() {
        this.certs = null;
        this.policies = null;

    }

    /**
     * Decodes this type from the ASN.1 encoding.
     * 
     * @param _buf
     *            Buffer containing the encoded form of this type.
     * @param _explicit
     *            Whether to expect explicit tagging.
     * @param _implicitLen
     *            Implicit length, used when tagging is not explicit.
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _buf, boolean _explicit,
            int _implicitLen) throws Asn1Exception, IOException {

        int _length;

        try {
            _length = _explicit ? matchTag(_buf, Asn1Tag.SEQUENCE) : _implicitLen;
        } catch (Asn1Exception ex) {
            throw ex;
        }

        init();

        Asn1BerDecodeContext _ctxt = new Asn1BerDecodeContext(_buf, _length);
        IntHolder _lenHolder = new IntHolder();

        if (_ctxt.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
            this.certs = new _SeqOfOtherCertID();
            try {
                this.certs.decode(_buf, true, _lenHolder.value);
            } catch (Asn1Exception ex) {
                throw ex;
            }

        } else {

            throw new Asn1MissingRequiredException(_buf, messages[1]);

        }
        if (_ctxt.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
            this.policies = new _SeqOfPolicyInformation();
            try {
                this.policies.decode(_buf, true, _lenHolder.value);
            } catch (Asn1Exception ex) {
                throw ex;
            }

        }
        if (!_ctxt.expired()) {
            Asn1Tag _saveTag = _buf.peekTag();
            try {
                if (_saveTag.equals((short) 0, (short) 32, 16)) {
                    throw new Asn1SeqOrderException();
                }

            } catch (Asn1Exception ex) {
                throw ex;
            }

        }

    }

    /**
     * Encodes this type into its ASN.1 encoding.
     * 
     * @param _buf
     *            Buffer into which to encode this type.
     * @param _explicit
     *            Whether to encode explicit tagging.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _buf, boolean _explicit)
            throws Asn1Exception {
        int _len = 0;
        if (policies != null) {
            _len += policies.encode(_buf, true);
        }
        if (certs != null) {
            try {
                _len += certs.encode(_buf, true);
            } catch (Asn1Exception ex) {
                throw ex;
            }

        } else {

            throw new Asn1MissingRequiredException(messages[0]);
        }

        if (_explicit) {
            _len += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
        }
        return _len;
    }

    /**
     * Prints this type to a stream.
     * 
     * @param _out
     *            Stream to print to.
     * @param _varName
     *            Name of object instance.
     * @param _level
     *            Current nesting level. (for pretty printing)
     */
    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        try {
            indent(_out, _level);
            _out.println(_varName + messages[3]);
            if (certs != null) {
                certs.print(_out, messages[2], _level + 1);
            }

        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (policies != null) {
                policies.print(_out, messages[4], _level + 1);
            }

        } catch (Asn1MissingRequiredException e) {
            throw e;
        }

        indent(_out, _level);
        _out.println("");
    }

    /**
     * Serial version identifier.
     */
    private static final long serialVersionUID = 55L;
    public _SeqOfOtherCertID certs;
    public _SeqOfPolicyInformation policies;

    private static final String[] messages;
    // Decodes the obfuscated message strings by XOR with a five-character cycle
    static {
        StringBuffer[] buf = new StringBuffer[5];
    buf[0] = new StringBuffer("");
        buf[1] = new StringBuffer("");
        buf[2] = new StringBuffer("");
        buf[3] = new StringBuffer("");
        buf[4] = new StringBuffer("");
        messages = new String[5];
    for (int ii = 0; ii < 5; ii++) {
            for (int jj = 0; jj < buf[ii].length(); jj++) {
                int kk = (int) buf[ii].charAt(jj);
                switch (jj%5) {
                case 0: kk ^= 0x68; break;
                case 1: kk ^= 0x05; break;
                case 2: kk ^= 0x3c; break;
                case 3: kk ^= 0x56; break;
                default: kk ^= 0x28; break;
            }
                buf[ii].setCharAt(jj, (char) kk);
        }
             messages[ii] = buf[ii].toString().intern();
    }

    setKey(KeyHolder.DecodeKey);
    }
}

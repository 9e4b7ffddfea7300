package tr.gov.norverix.uekae.esya.asn.cmp;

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

/**
 * An ASN.1 SEQUENCE.
 */
public class CertRepMessage extends Asn1Type {
    private static final long serialVersionUID = 55L;
    private static final String[] elemNames;

    static {
        elemNames = new String[] {unmask(""), unmask(""), unmask(""), unmask(""), unmask("")};
        setKey(KeyHolder.DecodeKey);
    }

    public CertRepMessage_caPubs caPubs; /* optional */
    public _SeqOfCertResponse response;

    // Element names are stored masked; each char is XORed with a five-value cycle.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a new, uninitialized <code><a href="#_CertRepMessage">.CertRepMessage</a></code>
     */
    public CertRepMessage() {
        init();
    }

    /**
     * Initializes the elements of this <code><a href="#_CertRepMessage">.CertRepMessage</a></code>.
     */
    public void init() {
        caPubs = null;
        response = null;
    }

    /**
     * Creates a new <code><a href="#_CertRepMessage">.CertRepMessage</a></code>
     * and initializes both values.
     *
     * @param caPubs_  First value to intialize with
     * @param response_ Second value to intialize with
     */
    public CertRepMessage(CertRepMessage_caPubs caPubs_, _SeqOfCertResponse response_) {
        caPubs = caPubs_;
        response = response_;
    }

    /**
     * Creates a new <code><a href="#_CertRepMessage">.CertRepMessage</a></code>
     * and initializes its second value.
     *
     * @param response_ Second value to intialize with
     */
    public CertRepMessage(_SeqOfCertResponse response_) {

        response = response_;
    }

    /**
     * Decodes this <code><a href="#_CertRepMessage">.CertRepMessage</a></code>.
     *
     * @param _bd  Buffer containing the encoding
     * @param _typeOnly  Whether the SEQUENCE tag is present and must be matched
     * @param implicitLength  Length of this encoding when the tag is implicit
     * @exception  Asn1Exception  The encoding was invalid
     * @exception  IOException  An I/O exception occurred
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _bd, boolean _typeOnly, int implicitLength)
            throws Asn1Exception, IOException {
        int _len;
        /*
        *  Match the SEQUENCE tag.
        */
        try {
            _len = (_typeOnly) ? matchTag(_bd, Asn1Tag.SEQUENCE) : implicitLength;
        }
        catch (Asn1Exception e) {
            throw e;
        }

        init();

        Asn1BerDecodeContext _ctxt = new Asn1BerDecodeContext(_bd, _len);
        IntHolder _lenH = new IntHolder();

        try {
            if (_ctxt.matchElemTag((short) 128,
                    (short) 32, 1, _lenH, false)) {
                caPubs = new CertRepMessage_caPubs();
                caPubs.decode(_bd, true, _lenH.value);
            }

            if (_ctxt.matchElemTag((short) 0,
                    (short) 32, 16, _lenH, false)) {
                response = new _SeqOfCertResponse();
                response.decode(_bd, true, _lenH.value);

            }
            else {
                throw new Asn1MissingRequiredException(_bd, elemNames[1]);
            }

            if (! _ctxt.expired()) {
                Asn1Tag _tag = _bd.peekTag();
                if (_tag.equals((short) 128, (short) 32, 1) ||
                        _tag.equals((short) 0, (short) 32, 16)) {
                    throw new Asn1SeqOrderException();
                }
            }
        }
        catch (Asn1Exception e) {
            throw e;
        }
    }

    /**
     * Encodes this <code><a href="#_CertRepMessage">.CertRepMessage</a></code>.
     *
     * @param _bb  Buffer to receive encoded data
     * @param _explicit  Whether direct data values or a complete TLV
     *          sequence should be encoded.
     * @return  Number of bytes encoded
     * @exception  Asn1Exception  An encoding error occurred
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _bb, boolean _explicit)
            throws Asn1Exception {
        int _enclen = 0;

        try {
            if (response != null) {
                _enclen += response.encode(_bb, true);

            }
            else {
                throw new Asn1MissingRequiredException(elemNames[0]);
            }

            if (caPubs != null) {
                _enclen += caPubs.encode(_bb, true);
            }

            if (_explicit)
                _enclen += _bb.encodeTagAndLength(Asn1Tag.SEQUENCE, _enclen);

            return _enclen;
        }
        catch (Asn1Exception e) {
            throw e;
        }
    }

    /**
     * Prints out the contents of this
     * <code><a href="#_CertRepMessage">.CertRepMessage</a></code>
     * structure.
     *
     * @param _out  Output stream for the printable data
     * @param _varName  Name of the variable to be printed
     * @param _level  Indentation level, incremented when objects are nested
     */
    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + elemNames[2]);
        if (caPubs != null)
            caPubs.print(_out, elemNames[3], _level + 1);

        if (response != null)
            response.print(_out, elemNames[4], _level + 1);

        indent(_out, _level);
        _out.println("");
    }
}

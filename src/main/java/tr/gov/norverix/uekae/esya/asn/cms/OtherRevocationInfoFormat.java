/*
 * Encodes, decodes and prints an ASN.1 SEQUENCE with two required fields: an object identifier
 * followed by an open-type value. decode reads the optional SEQUENCE header and clears both fields
 * through init. It then reads the identifier and takes the next element whole as the open type.
 * encode writes the fields last-to-first and then adds the SEQUENCE header over their total
 * length. print writes a labelled line for each field that is set.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class OtherRevocationInfoFormat extends Asn1Type {

    /**
     * Both fields start null, to be filled by decode or by direct assignment.
     */
    public OtherRevocationInfoFormat() {
        init();
    }

    /**
     * Stores both references as given, with no checks; a null field fails only later, when encode
     * is called.
     */
    public OtherRevocationInfoFormat(Asn1ObjectIdentifier otherRevInfoFormat,
            Asn1OpenType otherRevInfo) {
        this.otherRevInfoFormat = otherRevInfoFormat;
        this.otherRevInfo = otherRevInfo;
    }

    /**
     * Constructor allowing initialization of all fields.
     */
    public OtherRevocationInfoFormat(int[] otherRevInfoFormat,
            Asn1OpenType otherRevInfo) {
        // Builds the identifier from its integer arcs, for example {1, 2, 3}.
        this.otherRevInfoFormat = new Asn1ObjectIdentifier(otherRevInfoFormat);
        this.otherRevInfo = otherRevInfo;
    }

    /**
     * Initalizes all fields of this type to their default values.
     */
    public void init() {
        this.otherRevInfoFormat = null;
        this.otherRevInfo = null;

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
            // With explicit tagging, matchTag consumes the SEQUENCE header and returns its content
            // length. Otherwise the caller has already read the tag and passes the length in.
            _length = _explicit ? matchTag(_buf, Asn1Tag.SEQUENCE) : _implicitLen;
        } catch (Asn1Exception ex) {
            throw ex;
        }

        // Clearing first means a reused instance keeps no field from an earlier decode.
        init();

        // The context limits the element checks to this sequence's content, so expired() reports
        // when that content is used up.
        Asn1BerDecodeContext _ctxt = new Asn1BerDecodeContext(_buf, _length);
        IntHolder _lenHolder = new IntHolder();

        // Matches class 0, form 0, id 6, the universal OBJECT IDENTIFIER tag. It must be the first
        // element, or decoding fails with messages[0].
        if (_ctxt.matchElemTag((short) 0, (short) 0, 6, _lenHolder, false)) {
            this.otherRevInfoFormat = new Asn1ObjectIdentifier();
            try {
                this.otherRevInfoFormat.decode(_buf, true, _lenHolder.value);
            } catch (Asn1Exception ex) {
                throw ex;
            }

        } else {

            throw new Asn1MissingRequiredException(_buf, messages[0]);

        }
        // Whatever element comes next is read as the open type, whatever its tag. If the content
        // has already ended, the required value is missing.
        if (!_ctxt.expired()) {
            this.otherRevInfo = new Asn1OpenType();
            try {
                this.otherRevInfo.decode(_buf, true, 0);
            } catch (Asn1Exception ex) {
                throw ex;
            }

        } else {

            throw new Asn1MissingRequiredException(_buf);

        }
        // Only a second identifier after the open type is rejected as out of order. Any other
        // trailing element is left unread.
        if (!_ctxt.expired()) {
            Asn1Tag _saveTag = _buf.peekTag();
            try {
                if (_saveTag.equals((short) 0, (short) 0, 6)) {
                    throw new Asn1SeqOrderException();
                }

            } catch (Asn1Exception ex) {
                throw ex;
            }

        }

        // -9999 marks an indefinite length, which ends with an EOC tag
        if ((_explicit) && (_length == -9999)) {
            try {
                matchTag(_buf, Asn1Tag.EOC);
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
        // The open type is written before the identifier, so together they read
        // identifier-then-value in the output. _len sums the bytes each encode call reports.
        int _len = 0;
        if (otherRevInfo != null) {
            try {
                _len += otherRevInfo.encode(_buf, true);
            } catch (Asn1Exception ex) {
                throw ex;
            }

        } else {

            // A missing open type throws before anything is written. A missing identifier throws
            // after the open type is already in the buffer.
            throw new Asn1MissingRequiredException(messages[1]);
        }
        if (otherRevInfoFormat != null) {
            try {
                _len += otherRevInfoFormat.encode(_buf, true);
            } catch (Asn1Exception ex) {
                throw ex;
            }

        } else {

            throw new Asn1MissingRequiredException(messages[2]);
        }

        if (_explicit) {
            // The header carries the summed content length. With _explicit false, only the content
            // is returned and the caller adds its own tag.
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
            // The header line is at _level and each non-null field is one level deeper. Null
            // fields are skipped silently, and an empty line closes the block.
            indent(_out, _level);
            _out.println(_varName + messages[4]);
            if (otherRevInfoFormat != null) {
                otherRevInfoFormat.print(_out, messages[5], _level + 1);
            }

        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (otherRevInfo != null) {
                otherRevInfo.print(_out, messages[3], _level + 1);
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

    /**
     * Both fields must be non-null for encode to succeed; decode always fills both or throws.
     */
    public Asn1ObjectIdentifier otherRevInfoFormat;
    public Asn1OpenType otherRevInfo;

    /**
     * Indexes 0 to 2 supply missing-field exception text and indexes 3 to 5 supply print labels.
     */
    private static final String[] messages;
    // Decodes the obfuscated message strings by XOR with a five-character cycle
    static {
        StringBuffer[] buf = new StringBuffer[6];
    buf[0] = new StringBuffer("");
        buf[1] = new StringBuffer("");
        buf[2] = new StringBuffer("");
        buf[3] = new StringBuffer("");
        buf[4] = new StringBuffer("");
        buf[5] = new StringBuffer("");
        messages = new String[6];
    for (int ii = 0; ii < 6; ii++) {
            for (int jj = 0; jj < buf[ii].length(); jj++) {
                int kk = (int) buf[ii].charAt(jj);
                switch (jj%5) {
                case 0: kk ^= 0x2a; break;
                case 1: kk ^= 0x08; break;
                case 2: kk ^= 0x7f; break;
                case 3: kk ^= 0x03; break;
                default: kk ^= 0x5b; break;
            }
                buf[ii].setCharAt(jj, (char) kk);
        }
             messages[ii] = buf[ii].toString().intern();
    }

    setKey(KeyHolder.DecodeKey);
    }
}

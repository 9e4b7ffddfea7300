/*
 * Maps a two-field ASN.1 SEQUENCE, an optional UTF8 description followed by a required object
 * identifier, to and from BER. decode reads the optional field only when its tag comes next and
 * then requires the identifier. encode writes the identifier first and the description second
 * because the encode buffer is filled from its end. Both directions require a present description
 * to have a length of at least 1. print shows each non-null field under a header line, with labels
 * taken from a static table.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.IntHolder;

public class ContentHints
        extends Asn1Type {

    /**
     * Optional; null means the field is absent, and encode skips it.
     */
    public Asn1UTF8String contentDescription; // optional
    /**
     * Required; encode throws Asn1MissingRequiredException when it is null.
     */
    public Asn1ObjectIdentifier contentType;


    public ContentHints() {
        init();
    }


    public ContentHints(Asn1UTF8String contentDescription_,
                        Asn1ObjectIdentifier contentType_) {
        contentDescription = contentDescription_;
        contentType = contentType_;
    }


    /**
     * Leaves contentDescription at its default null, which gives a value without the optional
     * field.
     */
    public ContentHints(Asn1ObjectIdentifier contentType_) {
        contentType = contentType_;
    }


    /**
     * Builds both fields from plain values; contentType_ supplies the arc numbers of the
     * identifier.
     */
    public ContentHints(String contentDescription_, int[] contentType_) {
        contentDescription = new Asn1UTF8String(contentDescription_);
        contentType = new Asn1ObjectIdentifier(contentType_);
    }


    public ContentHints(int[] contentType_) {
        contentType = new Asn1ObjectIdentifier(contentType_);
    }


    /**
     * decode calls this first so that an absent description ends up null instead of keeping a
     * value from an earlier decode.
     */
    public void init() {
        contentDescription = null;

        contentType = null;
    }


    public void decode(Asn1BerDecodeBuffer _buf, boolean explicit, int implicitLength)
            throws Asn1Exception, java.io.IOException {
        int len = implicitLength;
        if (explicit) {
            int tmpLen = matchTag(_buf, Asn1Tag.SEQUENCE);
            len = tmpLen;
        }

        init();

        Asn1BerDecodeContext _context =
                new Asn1BerDecodeContext(_buf, len);

        IntHolder l = new IntHolder();
        // Class 0, primitive form, number 12 is UTF8String; if that tag does not come next, the
        // field is treated as absent and decoding moves on to the identifier.
        if (_context.matchElemTag((short)0,(short)0,12, l, false)) {

            contentDescription = new Asn1UTF8String();
            contentDescription.decode(_buf,true,l.value);
            // Enforces a minimum length of 1, so a zero-length description fails with
            // Asn1ConsVioException carrying the measured length.
            if (!((contentDescription.getLength() >= 1))) {
                throw new Asn1ConsVioException(
                        messages[1], contentDescription.getLength());
            }
        }

        // Number 6 is OBJECT IDENTIFIER; this field is required, so a mismatch throws.
        if (_context.matchElemTag((short)0,(short)0,6, l, false)) {

            contentType = new Asn1ObjectIdentifier();
            contentType.decode(_buf,true,l.value);
            // When CMSVersion.decodeFlag is nonzero this throws even after a successful decode;
            // the value is read afresh at each check instead of being copied once.
            if (CMSVersion.decodeFlag != 0) {
                throw new Asn1MissingRequiredException(_buf, messages[0]);
            }
        }
        else {
            throw new Asn1MissingRequiredException(_buf, messages[0]);
        }

        // Trailing content is an error only when its tag is UTF8String or OBJECT IDENTIFIER, which
        // means a field is repeated or misplaced; other tags pass.
        if (!_context.expired()) {

            boolean decodeCheckOrderError = true;
            Asn1Tag _tag;
            _tag = _buf.peekTag();
            if (!(_tag.equals((short)0,(short)0,12)) &&
                !(_tag.equals((short)0,(short)0,6))) {
                decodeCheckOrderError = false;
            }
            if (decodeCheckOrderError) {
                throw new Asn1SeqOrderException();
            }
        }

        return;
    }

    /**
     * Returns the number of bytes written; with explicit set, the count also includes the SEQUENCE
     * tag and length added after the contents.
     */
    public int encode(Asn1BerEncodeBuffer _buf, boolean explicit)
            throws Asn1Exception {
        int _bytes = 0;

        // The identifier is written before the description because the buffer grows toward its
        // front, so the final order is description then identifier, which is how decode reads it.
        if (contentType != null) {
            _bytes += contentType.encode(_buf,true);
            if (CMSVersion.decodeFlag != 0) {
                throw new Asn1MissingRequiredException( messages[5]);
            }
        }
        else {
            throw new Asn1MissingRequiredException( messages[5]);
        }

        if (contentDescription != null) {
            // Applies the same minimum-length rule as decode, so a description that decode would
            // reject is never written.
            if (!(contentDescription.getLength() >= 1)) {
                throw new Asn1ConsVioException(
                    messages[6], contentDescription.getLength());
            }

            _bytes += contentDescription.encode(_buf,true);
        }
        if (explicit) {
            _bytes += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _bytes);
        }

        return _bytes;
    }

    /**
     * Prints the header line at _level and each non-null field at _level + 1; the catch blocks
     * rethrow the exception unchanged.
     */
    public void print(java.io.PrintStream _out, String _varName, int _level) {
        try { // contentDescription
            indent(_out, _level);
            _out.println(_varName + messages[4]);
  if (contentDescription != null) {
            contentDescription.print(_out, messages[3], _level + 1);

        }
        }
        catch (Asn1ConsVioException _ex) { throw _ex; }

        try { // contentType
  if (contentType != null) {
            contentType.print(_out, messages[2], _level + 1);

        }
        }
        catch (Asn1ConsVioException _ex) { throw _ex; }

        indent(_out, _level);
        _out.println("");
    }

    // XOR-decodes a stored string with a repeating five-value mask
    private static String decodeString(String encoded) {
        // Uses the same scheme as the helper in CompressedData but with different masks; index 3
        // uses mask 106, and index 8 wraps around to the same case.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 106;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }



    private static final long serialVersionUID = 55L;
  /**
   * The entries are used by position: 4 follows the variable name in the print header, 3 and 2
   * label the description and the type, 1 and 0 are decode errors, and 6 and 5 are encode errors.
   */
  private static final String[] messages = new String[] {
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
  };

static {
    // Runs after messages is built, because static initializers run in textual order.
    setKey(KeyHolder.DecodeKey);
  }

}

/*
 * Models a two-element BER SEQUENCE, a version INTEGER followed by a SET OF document types, and
 * converts it to and from bytes through the ASN.1 runtime. decode reads the elements in order and
 * fails when one is missing or when one appears again after the list. encode writes them into a
 * buffer filled from its end, last element first, and print dumps them as an indented tree. The
 * two public fields are the state these methods share, and decode clears them through init before
 * reading.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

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

public class DocumentTypeListSyntax extends Asn1Type {

    public DocumentTypeListSyntax() {
        init();
    }

    public void init() {
        this.version = null;
        this.docTypeList = null;
    }

    /**
     * Stores the given objects as they are; either may be null, but encode then throws a
     * missing-required exception.
     */
    public DocumentTypeListSyntax(DocumentTypeListVersion version_, _SetOfDocumentType docTypeList_) {
        this.version = version_;
        this.docTypeList = docTypeList_;
    }

    /**
     * Wraps the raw number in a new DocumentTypeListVersion, so callers need not build the INTEGER
     * type themselves.
     */
    public DocumentTypeListSyntax(long version_, _SetOfDocumentType docTypeList_) {

        this.version = new DocumentTypeListVersion(version_);

        this.docTypeList = docTypeList_;
    }

    /**
     * Instances are equal when each field is null in both or equal by that field's own equals; the
     * first field that differs returns false.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DocumentTypeListSyntax)) {
            return false;
        }
        DocumentTypeListSyntax it = (DocumentTypeListSyntax) obj;
        if (version == null) {
            if (it.version != null) {
                return false;
            }
        } else {
            if (!version.equals(it.version)) {
                return false;
            }
        }
        if (docTypeList == null) {
            if (it.docTypeList != null) {
                return false;
            }
        } else {
            if (!docTypeList.equals(it.docTypeList)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null fields are skipped rather than counted as zero; with both set the result is 31*(31 + v)
     * + d, that is 961 + 31v + d for field hashes v and d.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        if (null != version) {
            result = (PRIME * result) + version.hashCode();
        }
        if (null != docTypeList) {
            result = (PRIME * result) + docTypeList.hashCode();
        }
        return result;
    }

    public void decode(Asn1BerDecodeBuffer _buf, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
        int implicitLength_ = implicitLength;
        int explicitLength_;

        if (explicit) {
            // With explicit tagging the universal SEQUENCE tag must come next and its length
            // bounds the elements; otherwise the caller has already read the tag and passes its
            // length in.
            explicitLength_ = matchTag(_buf, Asn1Tag.SEQUENCE);
        } else {
            explicitLength_ = implicitLength_;
        }
        // Clearing both fields first keeps values from an earlier use of this object out of the
        // new result.
        init();

        Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_buf, explicitLength_);
        IntHolder l = new IntHolder();
        boolean childExplicit = true; // Default for explicit tagging
        // Decode element 'version'
        if (_context.matchElemTag((short) 0, (short) 0, 2, l, false)) {
            // Matches universal, primitive tag 2 (INTEGER); if no such tag is next, the required
            // version is reported missing.
            this.version = new DocumentTypeListVersion();
            this.version.decode(_buf, childExplicit, l.value);
        } else {
            throw new Asn1MissingRequiredException(_buf, fieldNames[1]);
        }

        // Decode element 'docTypeList'
        if (_context.matchElemTag((short) 0, (short) 32, 17, l, false)) {
            // Tag 17 with the constructed bit 32 is the universal SET, which must come directly
            // after the version.
            this.docTypeList = new _SetOfDocumentType();
            this.docTypeList.decode(_buf, childExplicit, l.value);
        } else {
            throw new Asn1MissingRequiredException(_buf, fieldNames[0]);
        }

        // If bytes remain inside the SEQUENCE and the next tag is again an INTEGER or a SET, an
        // element was repeated or misplaced and decoding fails; other trailing tags are left
        // unread.
        if (!_context.expired()) {
            Asn1Tag tmp = _buf.peekTag();
            if (tmp.equals((short) 0, (short) 0, 2) || tmp.equals((short) 0, (short) 32, 17)) {
                throw new Asn1SeqOrderException();
            }
        }
    } // decode


    public int encode(Asn1BerEncodeBuffer _buf, boolean explicit) throws Asn1Exception {
        // Because the buffer is filled from its end, docTypeList is written before version so the
        // output reads version first; reverseOffset adds up the bytes each step writes.
        int reverseOffset = 0;

        boolean childExplicit = true; // Default for explicit tagging
        // 'docTypeList'
        if (this.docTypeList != null) {

            reverseOffset += this.docTypeList.encode(_buf, childExplicit);

        } else {
            throw new Asn1MissingRequiredException(fieldNames[((2 + 1) - 1)]);
        }
        // 'version'
        if (this.version != null) {

            reverseOffset += this.version.encode(_buf, childExplicit);

        } else {
            throw new Asn1MissingRequiredException(fieldNames[3]);
        }
        if (explicit) {
            // The header wraps everything written so far; e.g. a 3-byte version plus a 12-byte
            // list give length 15 and, with a short-form length, 2 header bytes, so 17 is
            // returned.
            reverseOffset += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, reverseOffset);
        }

        return reverseOffset;
    } // encode


    /**
     * Prints the name line at the given level and each non-null field one level deeper, then an
     * indented blank line; null fields are not printed.
     */
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + fieldNames[4]);
        if (this.version != null) {
            this.version.print(_out, fieldNames[5], _level + 1);
        }

        if (this.docTypeList != null) {
            this.docTypeList.print(_out, fieldNames[6], _level + 1);
        }
        indent(_out, _level);
        _out.println("");
    }

    // Undoes the XOR masking of the string table entries
    private static String reveal(String masked) {
        // Each character is XORed with one of five fixed values chosen by its position modulo 5,
        // so position 5 reuses the value for position 0; interning lets equal results share one
        // String.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 43;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public DocumentTypeListVersion version;
    public _SetOfDocumentType docTypeList;
    private static final long serialVersionUID = 55L;
    /**
     * Built once when the class loads; decode, encode and print take their error and print labels
     * from it.
     */
    private static final String fieldNames[] = {
            reveal(""), reveal(""), reveal(""), reveal(""), reveal(""), reveal(""), reveal("")
    };

    static {
        // Runs once at class load, passing KeyHolder.DecodeKey to the inherited setKey.
        setKey(KeyHolder.DecodeKey);
    }
} // SEQUENCE

/*
 * Maps a three-field ASN.1 SEQUENCE of version, compression algorithm and encapsulated content to
 * and from BER. decode reads the fields in the order version, algorithm, content, and encode
 * writes them in the opposite order because the runtime's BER encode buffer is filled from its end
 * toward its start. All three fields are required on both paths, so a null field or an unmatched
 * tag ends the call with Asn1MissingRequiredException. print walks the same fields for indented
 * text output, and its labels and the error texts come from a static table built when the class
 * loads.
 */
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

public class CompressedData
        extends Asn1Type {

    /**
     * Required; decode leaves it null until a universal INTEGER tag (class 0, primitive form 0,
     * number 2) is matched.
     */
    public tr.gov.norverix.uekae.esya.asn.cms.CMSVersion version;
    /**
     * Required; matched as a constructed universal SEQUENCE (form bit 32, tag number 16).
     */
    public tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier
            compressionAlgorithm;
    /**
     * Required and matched by the same constructed SEQUENCE tag as compressionAlgorithm, so only
     * its position after that field tells the two apart.
     */
    public tr.gov.norverix.uekae.esya.asn.cms.EncapsulatedContentInfo
            encapContentInfo;


    /**
     * Leaves every field null, so encode on a fresh instance throws until all three fields are
     * set.
     */
    public CompressedData () {
        init ();
    }


    public CompressedData (
            tr.gov.norverix.uekae.esya.asn.cms.CMSVersion version_,
            tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier compressionAlgorithm_,
            tr.gov.norverix.uekae.esya.asn.cms.EncapsulatedContentInfo encapContentInfo_) {
        version = version_;
        compressionAlgorithm = compressionAlgorithm_;
        encapContentInfo = encapContentInfo_;
    }


    /**
     * Wraps the numeric version in a new CMSVersion and stores the other two references as given.
     */
    public CompressedData (
            long version_,
            tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier compressionAlgorithm_,
            tr.gov.norverix.uekae.esya.asn.cms.EncapsulatedContentInfo encapContentInfo_) {
        version = new tr.gov.norverix.uekae.esya.asn.cms.CMSVersion(version_);

        compressionAlgorithm = compressionAlgorithm_;
        encapContentInfo = encapContentInfo_;
    }


    /**
     * Clears the fields so that a reused object keeps nothing from an earlier decode; decode calls
     * it before reading any field.
     */
    public void init () {
        version = null;

        compressionAlgorithm = null;
        encapContentInfo = null;
    }


    /**
     * With explicit true the outer SEQUENCE tag and length are read here; with false the caller
     * has already read them and passes the content length in implicitLength.
     */
    public void decode (Asn1BerDecodeBuffer _buf, boolean explicit, int implicitLength)
            throws Asn1Exception, java.io.IOException {
        // Copied once so that every required-field check in this call sees the same value; when it
        // is nonzero, each field throws Asn1MissingRequiredException even after it decodes.
        int decodeFlag = CMSVersion.decodeFlag;
        int len = implicitLength;
        if (explicit) {
            int tmpLen = matchTag (_buf, Asn1Tag.SEQUENCE);
            len = tmpLen;
        }

        init ();

        // Limits reading to len bytes, so matchElemTag and expired see only this SEQUENCE's
        // contents.
        Asn1BerDecodeContext _context =
                new Asn1BerDecodeContext (_buf, len);

        IntHolder l = new IntHolder ();
        // The arguments are tag class, form and number; a mismatch returns false, and the else
        // branch turns that into the missing-field error.
        if (_context.matchElemTag ((short)0,(short)0,2, l, false)) {

            version = new tr.gov.norverix.uekae.esya.asn.cms.CMSVersion ();
            // l.value holds the length that matchElemTag reported for this element.
            version.decode (_buf,true,l.value);
            if (decodeFlag != 0) {
                throw new Asn1MissingRequiredException(_buf, messages[6]);
            }
        }
        else {
            throw new Asn1MissingRequiredException(_buf, messages[6]);
        }

        if (_context.matchElemTag ((short)0,(short)32,16, l, false)) {

            compressionAlgorithm = new tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier ();
            compressionAlgorithm.decode (_buf,true,l.value);
            if (decodeFlag != 0) {
                throw new Asn1MissingRequiredException(_buf, messages[4]);
            }
        }
        else {
            throw new Asn1MissingRequiredException(_buf, messages[4]);
        }

        if (_context.matchElemTag ((short)0,(short)32,16, l, false)) {

            encapContentInfo = new tr.gov.norverix.uekae.esya.asn.cms.EncapsulatedContentInfo ();
            encapContentInfo.decode (_buf,true,l.value);
            if (decodeFlag != 0) {
                throw new Asn1MissingRequiredException(_buf, messages[5]);
            }
        }
        else {
            throw new Asn1MissingRequiredException(_buf, messages[5]);
        }

        // Leftover bytes are an error only when the next tag is one this type has already read: an
        // INTEGER or SEQUENCE here means a field is repeated or out of order, while any other tag
        // passes without error.
        if (!_context.expired ()) {

            boolean decodeCheckOrderError = true;
            Asn1Tag _tag;
            _tag = _buf.peekTag (); 
            if (!(_tag.equals ((short)0,(short)0,2)) &&
                    !(_tag.equals ((short)0,(short)32,16))) {
                decodeCheckOrderError = false;
            }
            if (decodeCheckOrderError) {
                throw new Asn1SeqOrderException ();
            }
        }

        // indefinite length form ends with an end-of-contents tag
        if (explicit && len == -9999) {
            matchTag (_buf, Asn1Tag.EOC);
        }

        return;
    }

    public int encode (Asn1BerEncodeBuffer _buf, boolean explicit)
            throws Asn1Exception {
        // The same single local copy as in decode; a nonzero value makes each present field throw
        // after its bytes are written.
        int decodeFlag = CMSVersion.decodeFlag;
        int _bytes = 0;

        // Fields are written last to first into a buffer that fills from its end, so the output
        // reads version, algorithm, content, which is the order decode expects.
        if (encapContentInfo != null) {
            _bytes += encapContentInfo.encode (_buf,true);
            if (decodeFlag != 0) {
                throw new Asn1MissingRequiredException( messages[7]);
            }
        }
        else {
            throw new Asn1MissingRequiredException( messages[7]);
        }

        if (compressionAlgorithm != null) {
            _bytes += compressionAlgorithm.encode (_buf,true);
            if (decodeFlag != 0) {
                throw new Asn1MissingRequiredException( messages[8]);
            }
        }
        else {
            throw new Asn1MissingRequiredException( messages[8]);
        }

        if (version != null) {
            _bytes += version.encode (_buf,true);
            if (decodeFlag != 0) {
                throw new Asn1MissingRequiredException( messages[9]);
            }
        }
        else {
            throw new Asn1MissingRequiredException( messages[9]);
        }

        // The SEQUENCE header is added after the contents because its length is the byte count so
        // far; for 20 content bytes this adds tag 0x30 and short-form length 0x14, and the method
        // returns 22.
        if (explicit) {
            _bytes += _buf.encodeTagAndLength (Asn1Tag.SEQUENCE, _bytes);
        }

        return _bytes;
    }

    /**
     * Prints a header line at _level, then each non-null field one level deeper, then an indented
     * empty line; null fields are skipped without output.
     */
    public void print (java.io.PrintStream _out, String _varName, int _level) {
        try { // version
            indent (_out, _level);
            _out.println (_varName + messages[2]);
  if (version != null) {
            version.print (_out, messages[3], _level + 1);

        }
        }
        catch (Asn1MissingRequiredException _ex) { throw _ex; }

        try { // compressionAlgorithm
  if (compressionAlgorithm != null) {
            compressionAlgorithm.print (_out, messages[0], _level + 1);

        }
        }
        catch (Asn1MissingRequiredException _ex) { throw _ex; }

        try { // encapContentInfo
  if (encapContentInfo != null) {
            encapContentInfo.print (_out, messages[1], _level + 1);

        }
        }
        catch (Asn1MissingRequiredException _ex) { throw _ex; }

        indent (_out, _level);
        _out.println ("");
    }

    // XOR-decodes a stored string with a repeating five-value mask
    private static String decodeString(String encoded) {
        // Each character is XORed with the mask chosen by its index mod 5, so index 7 falls to
        // case 2 and uses mask 74; running the method twice on a string gives the string back.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 61;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning makes equal decoded strings share a single instance.
        return new String(chars).intern();
    }



    private static final long serialVersionUID = 55L;
  /**
   * The entries are used by position: 0, 1 and 3 label the fields in print, 2 follows the variable
   * name on the header line, 4 to 6 are decode errors and 7 to 9 are encode errors.
   */
  private static final String[] messages = new String[] {
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
};

static {
    // Static initializers run in textual order, so messages is already built when this runs during
    // class initialization.
    setKey(KeyHolder.DecodeKey);
  }

}

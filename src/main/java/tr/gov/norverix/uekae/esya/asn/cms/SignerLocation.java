/*
 * Converts a SEQUENCE of three optional fields, wrapped in constructed context-specific tags [0],
 * [1] and [2], to and from the ASN.1 runtime's BER buffers. decode first clears every field
 * through init, then reads the fields in tag order, so any field that is absent stays null. Once
 * the three slots have been read, decode rejects any of the three known tags that still appears.
 * encode visits the fields from last to first, putting each content before its tag header, because
 * that BER encode buffer is filled back to front. print writes an indented tree that uses the
 * label table built in the static block.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.DirectoryString;

public class SignerLocation
    extends Asn1Type
{

    private static final long serialVersionUID = 55L;

    /**
     * Null means absent: encode skips a null field, and decode leaves it null when its tag is not
     * found.
     */
    public DirectoryString countryName;
    public DirectoryString localityName;
    public PostalAddress postalAdddress;

    /**
     * print uses index 1 after the variable name, 3 for countryName, 2 for localityName and 0 for
     * postalAdddress.
     */
    private static final String[] printLabels;

    static {
        printLabels = new String[] {
            unmask(""), unmask(""), unmask(""), unmask("")
        };
        setKey(KeyHolder.DecodeKey);
    }

    // label strings are stored XOR-masked with a repeating five-value key
    private static String unmask(String masked)
    {
        // Character i is XORed with key[i % 5], so the sixth character (i = 5) reuses key[0];
        // XORing again with the same key gives back the input.
        char[] key = {20, 112, 46, 114, 125};
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
        }
        // intern returns the pooled instance, so equal labels share one String object.
        return new String(chars).intern();
    }

    public SignerLocation()
    {
        init();
    }

    /**
     * Stores the given references as they are; pass null for any field that should be left out of
     * the encoding.
     */
    public SignerLocation(DirectoryString countryName_, DirectoryString localityName_,
                          PostalAddress postalAdddress_)
    {
        countryName = countryName_;
        localityName = localityName_;
        postalAdddress = postalAdddress_;
    }

    public void init()
    {
        countryName = null;
        localityName = null;
        postalAdddress = null;
    }

    /**
     * With _explicit true, matchTag consumes the outer SEQUENCE header and replaces _len with the
     * content length that bounds the context below.
     */
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
        throws Asn1Exception, IOException
    {
        try {
            if (_explicit)
                _len = matchTag(_b, Asn1Tag.SEQUENCE);
        }
        catch (Asn1Exception _e) {
            throw _e;
        }

        // Clearing first stops values from an earlier decode on this object from surviving when an
        // optional field is absent.
        init();
        Asn1BerDecodeContext _c = new Asn1BerDecodeContext(_b, _len);
        IntHolder _siz = new IntHolder();
        int objLen;
        int totLen;

        // Class 0x80 with form 0x20 is a constructed context-specific tag, here number 0; on a
        // match, _siz receives that element's declared content length.
        if (_c.matchElemTag((short)0x80, (short)0x20, 0, _siz, true)) {
            // The byte count before and after the inner decode gives the bytes it actually
            // consumed.
            totLen = _b.getByteCount();
            countryName = new DirectoryString();
            countryName.decode(_b, true, _siz.value);
            objLen = _b.getByteCount() - totLen;
            // If a [0] element declares 12 bytes but its DirectoryString consumes 10, the mismatch
            // throws; a declared size of -9999 skips this check.
            if ((objLen != _siz.value) && (_siz.value != -9999))
                throw new Asn1InvalidLengthException();
        }

        if (_c.matchElemTag((short)0x80, (short)0x20, 1, _siz, true)) {
            totLen = _b.getByteCount();
            localityName = new DirectoryString();
            localityName.decode(_b, true, _siz.value);
            objLen = _b.getByteCount() - totLen;
            if ((objLen != _siz.value) && (_siz.value != -9999))
                throw new Asn1InvalidLengthException();
        }

        if (_c.matchElemTag((short)0x80, (short)0x20, 2, _siz, true)) {
            totLen = _b.getByteCount();
            postalAdddress = new PostalAddress();
            postalAdddress.decode(_b, true, _siz.value);
            objLen = _b.getByteCount() - totLen;
            if ((objLen != _siz.value) && (_siz.value != -9999))
                throw new Asn1InvalidLengthException();
        }

        // a known element still left at this point is out of order
        if (!_c.expired()) {
            // peekTag reads the next tag without consuming it; this check runs only while bytes
            // remain in the context, and tags other than [0] to [2] are not reported.
            Asn1Tag _t = _b.peekTag();
            if (_t.equals((short)0x80, (short)0x20, 0))
                throw new Asn1SeqOrderException();
            if (_t.equals((short)0x80, (short)0x20, 1))
                throw new Asn1SeqOrderException();
            if (_t.equals((short)0x80, (short)0x20, 2))
                throw new Asn1SeqOrderException();
        }
    }

    //------------------------------------
    // encoder
    //------------------------------------
    /**
     Encode data to stream
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
        throws Asn1Exception
    {
        // Counts every byte written, both contents and headers, which is what the SEQUENCE header
        // and the caller need.
        int _enclen = 0;
        int len;

        if (postalAdddress != null) {
            len = postalAdddress.encode(_b, true);
            _enclen += len;
            // The [2] header is written after its content and uses the content length len, so it
            // ends up in front of the content; 10 content bytes plus a 2-byte header add 12.
            _enclen +=
                _b.encodeTagAndLength((short)0x80, (short)0x20, 2, len);
        }

        if (localityName != null) {
            len = localityName.encode(_b, true);
            _enclen += len;
            _enclen +=
                _b.encodeTagAndLength((short)0x80, (short)0x20, 1, len);
        }

        if (countryName != null) {
            len = countryName.encode(_b, true);
            _enclen += len;
            _enclen +=
                _b.encodeTagAndLength((short)0x80, (short)0x20, 0, len);
        }

        // With explicit false, only the tagged fields are written, so the caller can put its own
        // tag around them.
        if (explicit) {
            _enclen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _enclen);
        }

        return _enclen;
    }

    /**
     * The header line and the closing blank line use _level; child fields use _level + 1, and null
     * fields are skipped.
     */
    public void print(PrintStream _out, String _varName, int _level)
    {
        try {
            indent(_out, _level);
            _out.println(_varName + printLabels[1]);
            if (this.countryName != null) {
                this.countryName.print(_out, printLabels[3], _level + 1);
            }
        }
        catch (Asn1InvalidLengthException _e) {
            throw _e;
        }
        try {
            if (this.localityName != null) {
                this.localityName.print(_out, printLabels[2], _level + 1);
            }
        }
        catch (Asn1InvalidLengthException _e) {
            throw _e;
        }
        try {
            if (this.postalAdddress != null) {
                this.postalAdddress.print(_out, printLabels[0], _level + 1);
            }
        }
        catch (Asn1InvalidLengthException _e) {
            throw _e;
        }
        indent(_out, _level);
        _out.println("");
    }
}

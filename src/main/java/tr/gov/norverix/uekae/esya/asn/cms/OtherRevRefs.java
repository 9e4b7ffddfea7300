/*
 * Maps a two-field ASN.1 SEQUENCE onto public fields: an object identifier naming the kind of
 * reference, then a nested constructed SEQUENCE held by OtherRevRefs_otherRevRefs. decode reads
 * the fields in wire order, OID first, and throws if either is absent. encode writes them in the
 * opposite order and adds the outer SEQUENCE header last, once the content length is known. Both
 * methods read the shared static CMSVersion.bIgnore flag on every call, and print walks the same
 * two fields for a readable dump.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class OtherRevRefs extends Asn1Type {

	private static final long serialVersionUID = 55L;
	/**
	 * Carries the universal OBJECT IDENTIFIER element; null only before a decode or after init,
	 * and encode refuses to run while it is null.
	 */
	public Asn1ObjectIdentifier otherRevRefType;
    public OtherRevRefs_otherRevRefs otherRevRefs;

    /**
     * Exception messages and print labels, looked up by fixed index; filled once when the class
     * loads.
     */
    static private final String[] strings;

    static {
        // string table, XOR-decoded at class load
        String[] encoded = {"", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                // The mask depends only on the character position modulo 5, so every fifth
                // character reuses the same mask value.
                switch (k % 5) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            // Interning makes each table entry the canonical pooled String instance.
            strings[n] = new String(chars).intern();
        }
        setKey(KeyHolder.DecodeKey);
    }

    /**
     * Both fields start null and must be assigned before encode, or filled by decode.
     */
    public OtherRevRefs () {
        init();
    }
    /**
     * Keeps the given references as they are; a null argument is only rejected later, by encode.
     */
    public OtherRevRefs (Asn1ObjectIdentifier new_otherRevRefType, OtherRevRefs_otherRevRefs new_otherRevRefs) {
        this.otherRevRefType = new_otherRevRefType;
        this.otherRevRefs = new_otherRevRefs;
    }
    /**
     * Builds the identifier from an array of its arc numbers.
     */
    public OtherRevRefs (int[] new_otherRevRefType, OtherRevRefs_otherRevRefs new_otherRevRefs) {
        this.otherRevRefType = new Asn1ObjectIdentifier (new_otherRevRefType);
        this.otherRevRefs = new_otherRevRefs;
    }    
    public void init () {
        otherRevRefType = null;
        otherRevRefs = null;
    }

    public void decode (Asn1BerDecodeBuffer asnBuf, boolean explicit, int implicitLength)
        throws Asn1Exception, IOException
    {
        boolean ignore = CMSVersion.bIgnore != 0;
        int elemLen;

        // With explicit set, the outer SEQUENCE tag is matched here and its length bounds the
        // fields; otherwise the caller has already read the tag and passes its length in
        // implicitLength.
        if (explicit) {
            int decodeLen = matchTag(asnBuf, Asn1Tag.SEQUENCE);
            elemLen = decodeLen;

        } else {
            elemLen = implicitLength;
        }

        // Resets both fields so values from an earlier decode never carry over into this one.
        init ();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext (asnBuf, elemLen);
        IntHolder lenHolder = new IntHolder ();

        // Class 0 (universal), primitive form, tag number 6 is OBJECT IDENTIFIER; on a match
        // lenHolder receives the content length used by the decode below.
        if (context.matchElemTag ((short)0, (short)0, 6, lenHolder, false)) {

        otherRevRefType = new Asn1ObjectIdentifier ();
        otherRevRefType.decode (asnBuf, true, lenHolder.value);
        if (ignore) {
            throw new Asn1MissingRequiredException (asnBuf, strings[5]);
        }

        }
        else {
            // The OID is required, so any other first element stops decoding here.
            throw new Asn1MissingRequiredException (asnBuf, strings[5]);
        }

        // Form 32 marks a constructed encoding and 16 is SEQUENCE; the nested type decodes itself
        // with the length just read.
        if (context.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {

        otherRevRefs = new OtherRevRefs_otherRevRefs ();
        otherRevRefs.decode (asnBuf, true, lenHolder.value);
        if (ignore) {
            throw new Asn1MissingRequiredException (asnBuf, strings[6]);
        }

        }
        else {
            throw new Asn1MissingRequiredException (asnBuf, strings[6]);
        }

        // Remaining bytes inside this SEQUENCE are left unread unless they start with one of the
        // two tags already consumed, which means a field is repeated or out of order.
        if (!context.expired()) {
            Asn1Tag tag = asnBuf.peekTag ();
            if (tag.equals ((short)0, (short)0, 6) || tag.equals ((short)0, (short)32, 16)) {
                throw new Asn1SeqOrderException ();
            }
        }

    }//decode

    public int encode (Asn1BerEncodeBuffer asnBuf, boolean explicit)
        throws Asn1Exception
    {
        boolean ignore = CMSVersion.bIgnore != 0;
        int totalLen = 0;

        // Fields go in last to first, the reverse of decode, matching a buffer filled from its end
        // backward; so the nested sequence is written before the OID.
        if (otherRevRefs == null) {
            throw new Asn1MissingRequiredException (strings[0]);
        }
        totalLen += otherRevRefs.encode (asnBuf, true);
        if (ignore) {
            throw new Asn1MissingRequiredException (strings[0]);
        }

        if (otherRevRefType == null) {
            throw new Asn1MissingRequiredException (strings[1]);
        }
        totalLen += otherRevRefType.encode (asnBuf, true);
        if (ignore) {
            throw new Asn1MissingRequiredException (strings[1]);
        }

        // The header needs totalLen, so it follows both fields; for example 5 OID bytes plus 20
        // nested bytes give 25, and a tag byte plus a one-byte short-form length make 27.
        if (explicit) {
            totalLen += asnBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
        }

        return totalLen;
    }//encode

    /**
     * Prints a header line at level, each non-null field one level deeper, then an indented empty
     * line.
     */
    public void print (PrintStream out, String varName, int level) {

        indent (out, level);
        out.println (varName + strings[2]);
        if (otherRevRefType != null) {
        otherRevRefType.print (out, strings[3], level + 1);
        }

        if (otherRevRefs != null) {
        otherRevRefs.print (out, strings[4], level + 1);
        }

        indent (out, level);
        out.println ("");
    }//print

}//class

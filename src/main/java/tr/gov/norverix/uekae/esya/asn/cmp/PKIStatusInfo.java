/*
 * Encodes and decodes a BER SEQUENCE that holds a required status integer, an optional free-text
 * SEQUENCE and an optional failure BIT STRING, and prints it as an indented tree. decode first
 * clears the fields with init. It then matches each element's universal tag in declaration order
 * inside a length-bounded context and hands the bytes to that field type's own decode. encode
 * walks the fields in reverse and then adds the SEQUENCE header in front, because each write lands
 * ahead of what the buffer already holds. print writes each field one level deeper than the
 * heading line.
 */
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

public class PKIStatusInfo extends Asn1Type {

    private static final long serialVersionUID = 55L;

    public PKIStatus status;
    public PKIFreeText statusString;
    public PKIFailureInfo failInfo;


    /**
     * Starts with every field null, so a value built this way cannot be encoded until status is
     * set, since encode rejects a null status.
     */
    public PKIStatusInfo()
    {
        init();
    }

    /**
     * Takes the three field objects as given; passing null for statusString or failInfo leaves
     * that element out when encoding.
     */
    public PKIStatusInfo(PKIStatus status_,
        PKIFreeText statusString_,
        PKIFailureInfo failInfo_)
    {
        status = status_;
        statusString = statusString_;
        failInfo = failInfo_;
    }

    public PKIStatusInfo(PKIStatus status_)
    {
        status = status_;
    }

    /**
     * Wraps the number in a new PKIStatus; the two optional fields are taken as given.
     */
    public PKIStatusInfo(long status_,
        PKIFreeText statusString_,
        PKIFailureInfo failInfo_)
    {
        status = new PKIStatus(status_);
        statusString = statusString_;
        failInfo = failInfo_;
    }

    public PKIStatusInfo(long status_)
    {
        status = new PKIStatus(status_);
    }

    /**
     * Clears all three fields. decode calls this first so that an optional element missing from
     * the input does not keep a value left over from an earlier decode of the same object.
     */
    public void init() {
        status = null;
        statusString = null;
        failInfo = null;

    }

    /**
     * Reads the SEQUENCE header itself when explicit is true; otherwise the caller has already
     * consumed the header and passes the content length in berTlvLen. Any tag or child failure
     * propagates as Asn1Exception, leaving fields decoded so far set and later ones null.
     */
    public void decode(Asn1BerDecodeBuffer berbuf, 
        boolean explicit,
        int berTlvLen)
    throws Asn1Exception, IOException
    {
        int len;
        if (explicit) {
            try {
                len = matchTag(berbuf, Asn1Tag.SEQUENCE);
            }
            catch (Asn1Exception ae) {
                throw ae;
            }
        } else {
            len = berTlvLen;
        }

        init();

        // The context limits element matching to len bytes, so optional fields are only looked for
        // inside this SEQUENCE; bytesDecoded receives the length reported for each matched
        // element.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(berbuf, len);
        IntHolder bytesDecoded = new IntHolder();

        try {
            // Universal class, primitive form, tag 2 is INTEGER; status must be the first element,
            // so any other leading element raises Asn1MissingRequiredException.
            if (context.matchElemTag((short)0, (short)0, 2, bytesDecoded, false)) {
                status = new PKIStatus();
                status.decode(berbuf, true, bytesDecoded.value);
                    if (skipCheck != 0) {
                        throw new Asn1MissingRequiredException
                            (berbuf, fieldLabels[4]);
                    }
            }
            else {
                throw new Asn1MissingRequiredException
                    (berbuf, fieldLabels[4]);
            }
        }
        catch (Asn1Exception ae) {
            throw ae;
        }

        try {
            // Tag 16 with the constructed bit (32) is SEQUENCE; if it is absent, statusString
            // stays null from init.
            if (context.matchElemTag((short)0, (short)32, 16, bytesDecoded, false)) {
                statusString = new PKIFreeText();
                statusString.decode(berbuf, true, bytesDecoded.value);
            }
        }
        catch (Asn1Exception ae) {
            throw ae;
        }

        try {
            // Tag 3 is BIT STRING and is checked only after the optional SEQUENCE, so the wire
            // order must be status, statusString, failInfo.
            if (context.matchElemTag((short)0, (short)0, 3, bytesDecoded, false)) {
                failInfo = new PKIFailureInfo();
                failInfo.decode(berbuf, true, bytesDecoded.value);
            }
        }
        catch (Asn1Exception ae) {
            throw ae;
        }

        // Bytes left inside the SEQUENCE whose tag matches one of the three field tags mean a
        // repeated or out-of-order element and are rejected; a leftover element with any other tag
        // is not checked here.
        if (!context.expired()) {
            Asn1Tag tlv = berbuf.peekTag();
            try {
                if (tlv.equals((short)0, (short)0, 2) ||
                    tlv.equals((short)0, (short)32, 16) ||
                    tlv.equals((short)0, (short)0, 3)) {
                    throw new Asn1SeqOrderException();
                }
            }
            catch (Asn1Exception ae) {
                throw ae;
            }
        }
    }

    /**
     * Returns the number of bytes written. For example, a status taking 3 bytes with both optional
     * fields null and explicit true adds a 2-byte SEQUENCE header in short length form, returning
     * 5.
     */
    public int encode(Asn1BerEncodeBuffer berbuf, boolean explicit)
        throws Asn1Exception
    {
        int totLen = 0;

        // Fields are written last to first because each encode places its bytes in front of the
        // buffer's current contents, so the output reads status, statusString, failInfo.
        if (failInfo!=null) {
            totLen += failInfo.encode(berbuf, true);
        }

        if (statusString!=null) {
            totLen += statusString.encode(berbuf, true);
        }

        // A null status fails with Asn1MissingRequiredException, after any optional fields have
        // already been written into the buffer.
        if (status!=null) {
            totLen += status.encode(berbuf, true);
            if (skipCheck != 0) throw new Asn1MissingRequiredException
                (fieldLabels[5]);
        }
            else {
            throw new Asn1MissingRequiredException
                (fieldLabels[5]);
        }

        // The header length is the content total gathered above, so the header can only be written
        // after every field.
        if (explicit) {
            totLen += berbuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);
        }

        return totLen;
    }

    private static final String[] fieldLabels = new String[6];
    // The labels are stored XOR-encoded with a five-character key.
    static {
        char[] key = {17, 104, 111, 84, 68};
        for (int i = 0; i < fieldLabels.length; i++) {
            String constPool = "";
            char[] res = constPool.toCharArray();
            int l = 0;
            while (l < res.length) {
                res[l] = (char) (res[l] ^ key[l % 5]);
                l++;
            }
            fieldLabels[i] = new String(res).intern();
        }
        setKey(KeyHolder.DecodeKey);
    }

    public static int skipCheck;
    public static int branchFlag;
    public static int controlFlag;
    public static int errorFlag;
    public static int flowCounter;
    public static int guard;

    /**
     * Prints a heading line with the name and each non-null field one level deeper, then an
     * indented blank line at the original level; null fields are skipped without error.
     */
    public void print(PrintStream _out, String _varName, int _level)
    {
        try {
            indent(_out, _level);
            _out.println(_varName + fieldLabels[1]);
            if (status != null) {
                status.print(_out, fieldLabels[2], _level + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (statusString != null) {
                statusString.print(_out, fieldLabels[3], _level + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (failInfo != null) {
                failInfo.print(_out, fieldLabels[0], _level + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        indent(_out, _level);
        _out.println("");
    }

}

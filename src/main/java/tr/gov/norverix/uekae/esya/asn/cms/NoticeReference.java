/*
 * Maps a BER-encoded SEQUENCE of a display-text organization followed by a SEQUENCE of notice
 * numbers to and from the two public fields. decode reads the fields in order and rejects missing
 * fields or a repeated SEQUENCE. encode writes both fields and may add the outer SEQUENCE header.
 * print writes an indented dump. The messages table built in the static initializer supplies the
 * error texts and print labels.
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

import java.io.IOException;
import java.io.PrintStream;

/**
 * NoticeReference Asn1 Sequence Type
 */
public class NoticeReference extends Asn1Type{
    private static final long serialVersionUID = 55L;

    /**
     * Required. decode fills it only when the first element has a UTF8String, VisibleString or
     * BMPString tag (universal 12, 26 or 30).
     */
    public DisplayText organization;
    public NoticeReference_noticeNumbers noticeNumbers;

    public NoticeReference()
    {
        init();
    }

    /**
     * Stores the references exactly as given, with no checks, so a null argument only fails later
     * in encode.
     */
    public NoticeReference (DisplayText organization_,
                            NoticeReference_noticeNumbers noticeNumbers_)
    {
        organization = organization_;
        noticeNumbers = noticeNumbers_;
    }

    public void init()
    {
        organization = null;
        noticeNumbers = null;
    }

    @Override
    public void decode
            (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException
    {
        // When explicit, matchTag consumes the SEQUENCE tag and returns the content length;
        // otherwise the caller has already read the tag and passes the length in.
        int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;

        // Clears both fields first, so a reused instance cannot keep a value from an earlier
        // decode when this one fails partway.
        init();

        Asn1BerDecodeContext bc = new Asn1BerDecodeContext(buffer, len);
        IntHolder llen = new IntHolder();

        // Both fields are required, so a zero-length SEQUENCE is rejected at once.
        if (bc.expired()) {
            throw new Asn1MissingRequiredException(buffer, messages[4]);
        }

        Asn1Tag pdutag = buffer.peekTag();
        // peekTag leaves the tag unread, because DisplayText.decode is called with explicit true
        // and reads the tag itself.
        if (pdutag.equals((short) (0), (short) (0), 12) ||
                ((pdutag.equals((short) (0), (short) (0), 26) ||
                        (pdutag.equals((short) (0), (short) (0), 30))))) {
            organization = new DisplayText();
            organization.decode(buffer, true, llen.value);
            // matchElemTag consumes the tag and length only when they are universal, constructed,
            // number 16 (SEQUENCE), and stores the length in llen for the nested decode.
            if (bc.matchElemTag((short) (0), (short) (32), 16, llen, false)) {
                noticeNumbers = new
                        NoticeReference_noticeNumbers();
                noticeNumbers.decode(buffer, true, llen.value);
                // Any bytes left must not start another SEQUENCE; a second notice-number list is
                // reported as an ordering error.
                if (!bc.expired()) {
                    Asn1Tag nextTag = buffer.peekTag();
                    if (nextTag.equals((short) (0), (short) (32), 16)) {
                        throw new Asn1SeqOrderException();
                    }
                }
            } else {
                throw new Asn1MissingRequiredException(buffer, messages[3]);
            }
        } else {
            throw new Asn1MissingRequiredException(buffer, messages[5]);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception
    {
        int _total = 0;

        // The BER encode buffer fills from the end toward the front, so the last field is encoded
        // first and the output still has organization before noticeNumbers. Each encode call
        // returns its byte count, which is added to _total.
        if (noticeNumbers != null)
            _total += noticeNumbers.encode(buffer, true);
        else
            throw new Asn1MissingRequiredException(messages[7]);

        if (organization != null)
            _total += organization.encode(buffer, true);
        else
            throw new Asn1MissingRequiredException(messages[6]);

        // For example, 10 content bytes get a 2-byte tag-and-length header, so the method returns
        // 12. With explicit false the caller writes its own tag.
        if (explicit) {
            _total += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, _total);
        }
        return _total;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level)
    {
        try {
            // Prints the name line, then each non-null field one level deeper, so a half-filled
            // object still prints.
            indent(_out, _level); _out.println(_varName + messages[1]);
            if (organization != null) organization.print(_out, messages[0], _level + 1);
            if (noticeNumbers != null) noticeNumbers.print(_out, messages[2], _level + 1);
            indent(_out, _level); _out.println("");
        }
        catch (Asn1MissingRequiredException e) {
            throw e;
        }
    }

    private static final String[] messages;
    static  {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] proxyMessages = new String[8];
        // Each character is XORed with a key chosen by its position modulo 5, so the key pattern
        // repeats every five characters, and the result is interned.
        for (int counter = 0; counter < encoded.length; counter++) {
            char[] codedChars = encoded[counter].toCharArray();
            int k = 0;
            while (k < codedChars.length) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 42;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 4;
                        break;
                    default:
                        key = 35;
                        break;
                }
                codedChars[k] ^= key;
                ++k;
            }
            proxyMessages[counter] = new String(codedChars).intern();
        }
        messages = proxyMessages;
        setKey(KeyHolder.DecodeKey);
    }
}

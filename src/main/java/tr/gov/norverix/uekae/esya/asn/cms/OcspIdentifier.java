/*
 * Maps a BER-encoded SEQUENCE of an OCSP responder identifier followed by a GeneralizedTime to and
 * from two public fields. decode checks each element's tag in turn, fills the fields and rejects a
 * missing element or a repeated time. encode checks that both fields are non-null, writes them and
 * may add the outer SEQUENCE header. print writes an indented dump whose texts, like the error
 * messages, come from the messages table built at class load.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.ocsp.ResponderID;

/**
 * OcspIdentifier ASN.1 Sequence Type
 */
public class OcspIdentifier extends Asn1Type {
    private static final long serialVersionUID = 55L;

    /**
     * Required. decode accepts only the context-specific constructed tags [1] or [2] as the start
     * of this field.
     */
    public ResponderID ocspResponderID;
    public Asn1GeneralizedTime producedAt;

    public OcspIdentifier() {
        init();
    }

    public OcspIdentifier(ResponderID ocspResponderID_,
                          Asn1GeneralizedTime producedAt_) {
        ocspResponderID = ocspResponderID_;
        producedAt = producedAt_;
    }

    /**
     * Builds producedAt from the string through the Asn1GeneralizedTime constructor, so any
     * parsing or checking is left to that class.
     */
    public OcspIdentifier(ResponderID ocspResponderID_,
                          String producedAt_) {
        ocspResponderID = ocspResponderID_;
        producedAt = new Asn1GeneralizedTime(producedAt_);
    }

    public void init() {
        ocspResponderID = null;
        producedAt = null;
    }

    @Override
    public void decode
            (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        // When explicit, the SEQUENCE tag is read here and its length bounds the context;
        // otherwise implicitLength comes from a caller that already read the tag.
        int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;

        // Resets both fields so a failed decode never leaves data from an earlier call behind.
        init();

        Asn1BerDecodeContext bc = new Asn1BerDecodeContext(buffer, len);
        IntHolder llen = new IntHolder();

        // A SEQUENCE with no contents lacks both required fields.
        if (bc.expired()) {
            throw new Asn1MissingRequiredException(buffer, messages[1]);
        }

        Asn1Tag pdutag = buffer.peekTag();
        // The tag is only peeked; ResponderID.decode is called with explicit true and reads it
        // again itself.
        if ((pdutag.equals((short) (128), (short) (32), 1))
                || (pdutag.equals((short) (128),
                (short) (32), 2))) {
            ocspResponderID = new ResponderID();
            ocspResponderID.decode(buffer, true, llen.value);
            // Accepts only universal primitive tag 24 (GeneralizedTime); matchElemTag consumes
            // that tag and its length and puts the length into llen.
            if (bc.matchElemTag((short) (0), (short) (0), 24, llen, false)) {
                // Built with the true flag before decoding and then filled from the buffer.
                producedAt = new Asn1GeneralizedTime(true);
                producedAt.decode(buffer, true, llen.value);
                // If bytes remain and the next tag is another GeneralizedTime, a duplicate
                // producedAt is reported as an ordering error.
                if (!bc.expired()) {
                    Asn1Tag nextTag = buffer.peekTag();
                    if (nextTag.equals((short) (0), (short) (0), 24)) {
                        throw new Asn1SeqOrderException();
                    }
                }
            } else {
                throw new Asn1MissingRequiredException(buffer, messages[2]);
            }
        } else {
            throw new Asn1MissingRequiredException(buffer, messages[0]);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        int _total = 0;

        // The encode buffer grows backward, so producedAt is written first and lands after
        // ocspResponderID in the output. A null field throws before the header is written.
        if (producedAt != null)
            _total += producedAt.encode(buffer, true);
        else
            throw new Asn1MissingRequiredException(messages[3]);

        if (ocspResponderID != null)
            _total += ocspResponderID.encode(buffer, true);
        else
            throw new Asn1MissingRequiredException(messages[4]);

        // _total counts the content bytes, for example 25; encodeTagAndLength adds its header
        // bytes, giving 27 for a 2-byte header.
        if (explicit) {
            _total += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, _total);
        }
        return _total;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        try {
            // Prints the name line, then each field that is set one level deeper, then a closing
            // line at the original level.
            indent(_out, _level);
            _out.println(_varName + messages[5]);
            if (ocspResponderID != null) ocspResponderID.print(_out,
                    messages[7], _level + 1);
            if (producedAt != null) producedAt.print(_out, messages[6],
                    _level + 1);
            indent(_out, _level);
            _out.println("");
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
    }

    private static final String[] messages;

    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] proxyMessages = new String[8];
        // Each character is XORed with a key picked by its index modulo 5, the strings are
        // interned, and messages then serves decode, encode and print by index.
        for (int counter = 0; counter < encoded.length; counter++) {
            char[] codedChars = encoded[counter].toCharArray();
            int k = 0;
            while (k < codedChars.length) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 65;
                        break;
                    default:
                        key = 119;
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

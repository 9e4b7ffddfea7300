/*
 * Carries an issuer Name and a serial number as a BER SEQUENCE of a Name followed by an INTEGER.
 * decode matches the SEQUENCE header only when explicit is set, clears both fields, and then reads
 * the two elements in order within the content length, failing if either is absent. encode writes
 * them in reverse order, serialNumber first and then issuer, because the buffer grows from the
 * end. It adds the SEQUENCE header last when explicit is set. print shows whichever fields are
 * non-null.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.Name;

public class IssuerAndSerialNumber extends Asn1Type {

    private static final long serialVersionUID = 55L;
    private static final String[] elementNames = {
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
    };

    static {
        setKey(KeyHolder.DecodeKey);
    }

    // Stored strings are masked with a repeating five-value XOR cycle.
    private static String decodeString(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 102;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * The CA's Name
     */
    public Name issuer;

    /**
     * A BigInteger Issuer-specified serial number
     */
    public Asn1BigInteger serialNumber;

    public IssuerAndSerialNumber() {
        init();
    }

    /**
     * Assigns both fields as given without calling init; either may be null here, but encode
     * rejects a null field with Asn1MissingRequiredException.
     */
    public IssuerAndSerialNumber(Name issuer_,
                                 Asn1BigInteger serialNumber_) {
        issuer = issuer_;
        serialNumber = serialNumber_;
    }

    /**
     * decode calls this first, so values from an earlier decode never carry over into a new one.
     */
    public void init() {
        issuer = null;
        serialNumber = null;
    }

    public void decode(Asn1BerDecodeBuffer decoder, boolean explicit, int implLen)
            throws Asn1Exception, IOException {

        Asn1Tag tag;
        int len;
        try {
            // With explicit set, a universal SEQUENCE tag must come next and its length is used;
            // otherwise the caller has already read an implicit tag and passes the content length
            // as implLen.
            len = (explicit ?
                    matchTag(decoder, Asn1Tag.SEQUENCE)
                    : implLen);
        } catch (Asn1Exception e) {
            throw e;
        }

        init();

        // The context limits element matching to len bytes of content, so matchElemTag fails once
        // the SEQUENCE is used up; vlen receives each matched element's length.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(decoder, len);
        IntHolder vlen = new IntHolder();

        // The issuer must begin with a constructed universal SEQUENCE tag, number 16.
        if (context.matchElemTag((short) 0, (short) 32, 16, vlen, false)) {
            issuer = new Name();
            try {
                issuer.decode(decoder, true, vlen.value);
            } catch (Asn1Exception e) {
                throw e;
            }
        } else {
            throw new Asn1MissingRequiredException(decoder,
                    elementNames[5]);
        }

        // The serial number must be a primitive universal INTEGER, number 2.
        if (context.matchElemTag((short) 0, (short) 0, 2, vlen, false)) {
            serialNumber = new Asn1BigInteger();
            try {
                serialNumber.decode(decoder, true, vlen.value);
            } catch (Asn1Exception e) {
                throw e;
            }
        } else {
            throw new Asn1MissingRequiredException(decoder,
                    elementNames[6]);
        }

        // If content remains and the next tag is another INTEGER, a second serial number follows
        // out of place and Asn1SeqOrderException is thrown; the tag is only peeked, and other
        // leftover tags are not checked here.
        if (!context.expired()) {
            tag = decoder.peekTag();
            try {
                if (tag.equals((short) 0, (short) 0, 2)
                        ) {
                    throw new Asn1SeqOrderException();
                }
            } catch (Asn1Exception e) {
                throw e;
            }
        }

        try {
            // An explicit SEQUENCE of indefinite length ends with an end-of-contents marker that
            // must be consumed.
            if (explicit
                    && len == Asn1Type.INDEFINITE_LENGTH
                    )
                matchTag(decoder, Asn1Tag.EOC);
        } catch (Asn1Exception e) {
            throw e;
        }
    }

    /**
     * Returns the total bytes written; for example, a serial number encoding to 3 bytes and an
     * issuer to 20 give 23, and with explicit set a one-byte tag and a one-byte length raise it to
     * 25.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {

        int enc_len = 0;
        int vlen;

        try {
            if (serialNumber != null) {
                vlen = serialNumber.encode(buffer, true);
                enc_len += vlen;
            } else {
                throw new Asn1MissingRequiredException(elementNames[4]);
            }

            if (issuer != null) {
                vlen = issuer.encode(buffer, true);
                enc_len += vlen;
            } else {
                throw new Asn1MissingRequiredException(elementNames[3]);
            }

            if (explicit) {
                vlen = enc_len;
                enc_len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, vlen);
            }
        } catch (Asn1Exception e) {
            throw e;
        }
        return enc_len;
    }

    /**
     * Prints the variable name line, then each non-null field one level deeper, issuer before
     * serialNumber; missing fields are skipped rather than reported.
     */
    public void print(PrintStream _out, String _varName, int _level) {
        try {
            indent(_out, _level);
            _out.println(_varName + elementNames[1]);
            if (issuer != null)
                issuer.print(_out, elementNames[2], _level + 1);
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }

        try {
            if (serialNumber != null)
                serialNumber.print(_out, elementNames[0], _level + 1);
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }

        indent(_out, _level);
        _out.println("");
    }
}

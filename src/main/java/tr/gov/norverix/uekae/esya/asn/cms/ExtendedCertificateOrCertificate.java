/*
 * Holds one of two BER alternatives, a certificate or an extended certificate, and chooses between
 * them by the tag found on the wire. decode reads the tag and length once. For a Certificate it
 * then rewinds so that Certificate reads its own SEQUENCE header; for an extended certificate it
 * passes the content under a context-specific [0] header to ExtendedCertificate. encode mirrors
 * this by writing the chosen element and adding the [0] header itself for the extended case. The
 * choiceID set through setElement drives encode, getElemName and print.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.Certificate;

public class ExtendedCertificateOrCertificate extends Asn1Choice {

    private static final long serialVersionUID = 55L;
    /**
     * Choice ids that setElement stores in choiceID; encode and getElemName switch on them, and
     * encode rejects any other id with Asn1InvalidChoiceOptionException.
     */
    public static final byte _CERTIFICATE = 1;
    public static final byte _EXTENDEDCERTIFICATE = 2;
    /**
     * Labels for getElemName and print: indexes 0 and 1 name the two alternatives, 2 is the
     * fallback for an unknown id, and 3 follows the variable name in print.
     */
    private static final String[] elementNames = {
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString("")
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
                    mask = 14;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public ExtendedCertificateOrCertificate() {

    }

    public ExtendedCertificateOrCertificate(byte choiceId_, Asn1Type element_) {
        this.setElement(choiceId_, element_);
    }

    public String getElemName() {

        try {
            switch (choiceID) {
                case _CERTIFICATE:
                    return elementNames[0];
                case _EXTENDEDCERTIFICATE:
                    return elementNames[1];
                default:
                    return elementNames[2];
            }
        } catch (Asn1InvalidChoiceOptionException e) {
            throw e;
        }
    }

    public void set_certificate(Certificate value) {
        this.setElement(_CERTIFICATE, value);
    }

    public void set_extendedCertificate(ExtendedCertificate value) {
        this.setElement(_EXTENDEDCERTIFICATE, value);
    }

    public void decode(Asn1BerDecodeBuffer decoder, boolean explicit, int implLen)
            throws Asn1Exception, IOException {

        int elemCount = 0;

        Asn1Tag tag = new Asn1Tag();
        // Marks the position before the tag so that reset can rewind over the tag and length read
        // next, which the Certificate branch relies on.
        decoder.mark(8);

        Asn1Type element;

        int len = decoder.decodeTagAndLength(tag);
        elemCount = decoder.getByteCount();

        boolean b = false;

        try {
            // Universal class, constructed, number 16 is a plain SEQUENCE header, which is how an
            // untagged Certificate begins.
            b = tag.equals((short) 0, (short) 32, 16);
        } catch (Asn1Exception e2) {
            throw e2;
        }
        if (b) {
            // Rewinds to the mark so Certificate, decoded with explicit set, matches the SEQUENCE
            // tag and length itself.
            decoder.reset();
            element = new Certificate();

            try {
                ((Certificate) element).decode(decoder, true, len);
            } catch (Asn1Exception e) {
                throw e;
            }
            setElement(_CERTIFICATE, element);
        } else {
            try {
                // Context-specific class, constructed, number 0 is the [0] tag that stands in
                // place of ExtendedCertificate's own header, so its content is decoded with
                // explicit false and the length len taken from this header.
                b = tag.equals((short) 128, (short) 32, 0);
            } catch (Asn1Exception e2) {
                throw e2;
            }
            if (b) {
                element = new ExtendedCertificate();

                try {
                    ((ExtendedCertificate) element).decode(decoder, false, len);
                } catch (Asn1Exception e) {
                    throw e;
                }
                setElement(_EXTENDEDCERTIFICATE, element);

                // An indefinite-length [0] must be closed by an end-of-contents marker, which is
                // consumed here.
                if (len == Asn1Type.INDEFINITE_LENGTH) {
                    try {
                        this.matchTag(decoder, Asn1Tag.EOC);
                    } catch (Asn1Exception e) {
                        throw e;
                    }
                }
            } else {
                try {
                    throw new Asn1InvalidChoiceOptionException(decoder, tag);
                } catch (Asn1Exception e) {
                    throw e;
                }
            }
        }

        elemCount = decoder.getByteCount() - elemCount;

        // For a definite length the bytes consumed must equal len; for example, a header declaring
        // 10 bytes whose content decodes in 9 leaves elemCount at 9 and raises
        // Asn1InvalidLengthException.
        if (len != Asn1Type.INDEFINITE_LENGTH && len != elemCount)
            try {
                throw new Asn1InvalidLengthException();
            } catch (Asn1Exception e) {
                throw e;
            }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {

        int enc_len = 0;
        int vlen;

        try {
            switch (choiceID) {
                case _CERTIFICATE:
                    vlen = ((Certificate) this.getElement()).encode(buffer, true);
                    enc_len += vlen;
                    break;

                case _EXTENDEDCERTIFICATE:
                    vlen = ((ExtendedCertificate) this.getElement()).encode(buffer, false);
                    enc_len += vlen;
                    // The header is written after the content because the buffer is filled from
                    // the end; vlen, the content length just written, becomes the [0] length, and
                    // the header bytes are added to the total.
                    enc_len += buffer.encodeTagAndLength((short) 128, (short) 32, 0, vlen);
                    break;

                default:
                    throw new Asn1InvalidChoiceOptionException();
            }
        } catch (Asn1Exception e) {
            throw e;
        }

        return enc_len;
    }

    /**
     * Prints the variable name, then the selected element one level deeper under its alternative's
     * label; the element line is skipped while the element is null.
     */
    public void print(PrintStream _out, String _varName, int _level) {

        try {
            indent(_out, _level);
            _out.println(_varName + elementNames[3]);
            if (this.element != null) {
                this.element.print(_out, this.getElemName(), _level + 1);
            }
        } catch (Asn1InvalidChoiceOptionException e) {
            throw e;
        }
        indent(_out, _level);
        _out.println("");
    }
}

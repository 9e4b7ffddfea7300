/*
 * Converts a signing period to and from BER as an ASN.1 SEQUENCE of a required start time and an
 * optional end time, both GeneralizedTime. decode resets both fields and reads the start time. It
 * takes a second value only if the next tag is also GeneralizedTime, and it treats a third as an
 * ordering error. encode writes the fields last-first and requires only notBefore. The String
 * constructors wrap each argument in a new Asn1GeneralizedTime, and the one-argument constructors
 * leave notAfter null, which marks it absent.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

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

public class SigningPeriod extends Asn1Type {

    private static final long serialVersionUID = 55L;
    public Asn1GeneralizedTime notBefore;
    public Asn1GeneralizedTime notAfter;


    public SigningPeriod() {
        init();
    }

    public SigningPeriod(
            Asn1GeneralizedTime notBefore_,
            Asn1GeneralizedTime notAfter_) {
        notBefore = notBefore_;
        notAfter = notAfter_;
    }

    public SigningPeriod(
            Asn1GeneralizedTime notBefore_) {
        notBefore = notBefore_;
    }

    public SigningPeriod(
            String notBefore_,
            String notAfter_) {
        notBefore = new Asn1GeneralizedTime(notBefore_);
        notAfter = new Asn1GeneralizedTime(notAfter_);
    }

    public SigningPeriod(
            String notBefore_) {
        notBefore = new Asn1GeneralizedTime(notBefore_);
    }

    public void init() {
        notBefore = null;
        notAfter = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer per, boolean explicit, int tlen) throws
            Asn1Exception, IOException {
        int len;


        // When explicit is false, tlen is the content length of a header the caller has already
        // read.
        if (explicit) {
            len = matchTag(per, Asn1Tag.SEQUENCE);
        } else {
            len = tlen;
        }

        // Initialize any elements which need it
        init();

        // The context limits every following tag match to len bytes, so fields are searched only
        // inside this SEQUENCE.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(per, len);
        IntHolder ih = new IntHolder();

        // Universal class, primitive form, tag 24 is GeneralizedTime; if the first element has any
        // other tag, decoding fails with a missing-required error.
        if (context.matchElemTag((short) (0), (short) (0 << 7), 24, ih, false)) {
            notBefore = new Asn1GeneralizedTime(true);
            notBefore.decode(per, true, ih.value);
        } else {
            throw new Asn1MissingRequiredException(per, labels[3]);
        }

        // There is no else branch: if the next tag is not a GeneralizedTime, notAfter keeps the
        // null set by init and decoding goes on.
        if (context.matchElemTag((short) (0), (short) (0 << 7), 24, ih, false)) {
            notAfter = new Asn1GeneralizedTime(true);
            notAfter.decode(per, true, ih.value);
        }

        // For example, with three GeneralizedTime values, the first two fill notBefore and
        // notAfter and the tag of the third raises this ordering error.
        if (!context.expired()) {
            Asn1Tag next = per.peekTag();
            if (next.equals((short) (0), (short) (0 << 7), 24)) {
                throw new Asn1SeqOrderException();
            }
        }

    }

    @Override
    public int encode(Asn1BerEncodeBuffer per, boolean explicit) throws Asn1Exception {
        int bytes = 0;
        int len;

        // Encode each field (or component) of the sequence in reverse order
        if (notAfter != null) {
            // A null notAfter adds no bytes; notBefore is written next, so it ends up in front of
            // notAfter in the output.
            bytes += notAfter.encode(per, true);
        }
        if (notBefore != null) {
            bytes += notBefore.encode(per, true);
        } else {
            throw new Asn1MissingRequiredException(labels[4]);
        }

        len = bytes;

        // Without explicit, the result is just the content length, for callers that supply their
        // own tag.
        if (explicit) {
            bytes += per.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }

        return bytes;
    }

    private static final String[] labels;

    static {
        // Filled once at class load: decode uses index 3, encode uses index 4, and print uses
        // indices 0, 2 and 1.
        String[] encoded = {"", "", "", "", ""};
        labels = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            labels[i] = decodeLabel(encoded[i]);
        }
        setKey(KeyHolder.DecodeKey);
    }

    // Label strings are stored XOR-masked with a repeating five-value key
    private static String decodeLabel(String encoded) {
        // Position i takes the (i % 5)-th mask, so position 6 uses the second mask because 6 % 5
        // is 1; XOR makes the function its own inverse.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 103;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void print(PrintStream out, String varName, int level) {
        // Prints the heading at level and each non-null time one level deeper; a missing notAfter
        // just prints nothing.
        indent(out, level);
        out.println(varName + labels[0]);
        if (notBefore != null) {
            notBefore.print(out, labels[2], level + 1);
        }
        if (notAfter != null) {
            notAfter.print(out, labels[1], level + 1);
        }

        indent(out, level);
        out.println("");
    }
}

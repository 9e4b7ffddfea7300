/*
 * Holds the three parts of an extended certificate (the signed info, the signature algorithm and
 * the signature bits) and converts them to and from BER. decode reads the outer SEQUENCE header,
 * or takes a length from the caller, then decodes each component in schema order by delegating to
 * ExtendedCertificateInfo, AlgorithmIdentifier and Asn1BitString. encode calls the same types'
 * encoders in reverse order and then prefixes the SEQUENCE header. A missing component makes
 * either direction throw Asn1MissingRequiredException. The static fieldNames table, built once at
 * class load through unmask, supplies the labels used in those exceptions and in print.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/**
 * Syntax:
 * <p/>
 * <pre>
 *    ExtendedCertificate ::= SEQUENCE {
 *              extendedCertificateInfo ExtendedCertificateInfo,
 *              signatureAlgorithm AlgorithmIdentifier,
 *              signature BIT STRING}
 * </pre>
 */
public class ExtendedCertificate extends Asn1Type {
    private static final long serialVersionUID = 55L;

    /**
     * The three public components stay null until a constructor sets them or decode fills them,
     * and encode refuses to run while any of them is null.
     */
    public ExtendedCertificateInfo extendedCertificateInfo;

    public AlgorithmIdentifier signatureAlgorithm;

    public Asn1BitString signature;

    /**
     * Ten labels, looked up by fixed index in decode, encode and print, so the order of entries in
     * the initializer must not change.
     */
    private static final String[] fieldNames;

    // Field names are kept masked and unmasked when the class is loaded.
    static {
        fieldNames = new String[]{
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask("")};
        setKey(KeyHolder.DecodeKey);
    }

    /**
     * Reverses the masking one char at a time by XOR with a key that cycles through five constants
     * by position, so applying it twice returns the input.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The key index is the char position modulo 5; for example, position 7 gives 7 % 5 =
            // 2, so that char is XORed with 65.
            switch (i % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 26;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning lets every copy of a label share one String instance.
        return new String(chars).intern();
    }

    /**
     * Default constructor.
     */
    public ExtendedCertificate() {
        // Leaves all three components null, so the object is ready for decode.
        init();
    }

    /**
     * Constructor initializer.
     *
     * @param extendedCertificateInfo_
     * @param signatureAlgorithm_
     * @param signature_
     */
    public ExtendedCertificate(ExtendedCertificateInfo extendedCertificateInfo_, AlgorithmIdentifier signatureAlgorithm_, Asn1BitString signature_) {
        // Stores the given objects directly, without checking for null; a null argument only
        // surfaces later, when encode throws.
        extendedCertificateInfo = extendedCertificateInfo_;
        signatureAlgorithm = signatureAlgorithm_;
        signature = signature_;
    }

    /**
     * Also called at the start of decode so that a reused object never keeps components from an
     * earlier value.
     */
    public void init() {
        extendedCertificateInfo = null;
        signatureAlgorithm = null;
        signature = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
        int root = CMSVersion.runningInsideARootTag;

        int reqLen;

        try {
            // In explicit mode, matchTag consumes the SEQUENCE tag and length and returns the
            // content length; in implicit mode the caller has already read the header and passes
            // the length in.
            reqLen = explicit ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : implicitLength;
        } catch (Asn1Exception ex) {
            throw ex;
        }

        init();
        // The context bounds tag matching to the reqLen content bytes, so components are read only
        // from inside this SEQUENCE.
        Asn1BerDecodeContext decodeContext = new Asn1BerDecodeContext(decodeBuffer, reqLen);
        IntHolder elemLen = new IntHolder();

        try {
            // Universal class, constructed form, tag number 0x10 (SEQUENCE); the components must
            // arrive in schema order, and a non-matching tag here is reported as a missing field.
            if (decodeContext.matchElemTag((short) 0, (short) 0x20, 0x10, elemLen, false)) {
                extendedCertificateInfo = new ExtendedCertificateInfo();
                extendedCertificateInfo.decode(decodeBuffer, true, elemLen.value);
                if (root != 0) throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[0]);
            } else
                throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[0]);
        } catch (Asn1Exception ex) {
            throw ex;
        }

        try {
            if (decodeContext.matchElemTag((short) 0, (short) 0x20, 0x10, elemLen, false)) {
                signatureAlgorithm = new AlgorithmIdentifier();
                signatureAlgorithm.decode(decodeBuffer, true, elemLen.value);
                if (root != 0) throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[2]);
            } else
                throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[2]);
        } catch (Asn1Exception ex) {
            throw ex;
        }

        try {
            // Universal, primitive, tag number 3 is BIT STRING, the type of the signature
            // component.
            if (decodeContext.matchElemTag((short) 0, (short) 0, 3, elemLen, false)) {
                signature = new Asn1BitString();
                signature.decode(decodeBuffer, true, elemLen.value);
                if (root != 0) throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[1]);
            } else
                throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[1]);
        } catch (Asn1Exception ex) {
            throw ex;
        }

        // If bytes remain after the last component and the next tag is one of this SEQUENCE's
        // component tags, it is treated as a repeated or out-of-order component; other tags are
        // not rejected here.
        if (!decodeContext.expired()) {
            Asn1Tag tag = decodeBuffer.peekTag();
            try {
                if (tag.equals((short) 0, (short) 0x20, 0x10) || tag.equals((short) 0, (short) 0, 3))
                    throw new Asn1SeqOrderException();
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }

        try {
            // A length of -9999 marks the indefinite-length form, whose contents end with an
            // end-of-contents marker that must be consumed here so the caller's buffer is
            // positioned after this value.
            if (explicit && reqLen == -9999) matchTag(decodeBuffer, Asn1Tag.EOC);
        } catch (Asn1Exception ex) {
            throw ex;
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
        int root = CMSVersion.runningInsideARootTag;

        int bytes = 0;

        // The encode buffer is filled from the back, so components are written last to first,
        // which puts them in schema order in the output; bytes accumulates each component's full
        // encoded size.
        if (signature != null) {
            bytes += signature.encode(encodeBuffer, true);
            if (root != 0) throw new Asn1MissingRequiredException(fieldNames[9]);
        } else
            throw new Asn1MissingRequiredException(fieldNames[9]);

        if (signatureAlgorithm != null) {
            bytes += signatureAlgorithm.encode(encodeBuffer, true);
            if (root != 0) throw new Asn1MissingRequiredException(fieldNames[8]);
        } else
            throw new Asn1MissingRequiredException(fieldNames[8]);

        if (extendedCertificateInfo != null) {
            bytes += extendedCertificateInfo.encode(encodeBuffer, true);
            if (root != 0) throw new Asn1MissingRequiredException(fieldNames[7]);
        } else
            throw new Asn1MissingRequiredException(fieldNames[7]);

        // The SEQUENCE header goes in front of the contents; for example, 300 content bytes take a
        // tag byte plus a length of 0x82 0x01 0x2C, so 304 is returned.
        if (explicit) bytes += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, bytes);

        return bytes;
    }

    @Override
    public void print(PrintStream _out, String _varName, int level) {
        indent(_out, level);
        // Prints a heading line, then each non-null component one level deeper, skipping null
        // components silently.
        _out.println(_varName + fieldNames[5]);
        if (extendedCertificateInfo != null)
            extendedCertificateInfo.print(_out, fieldNames[4], level + 1);
        if (signatureAlgorithm != null)
            signatureAlgorithm.print(_out, fieldNames[6], level + 1);
        if (signature != null) signature.print(_out, fieldNames[3], level + 1);
        // Closes the block with an indented empty line at the same level as the heading.
        indent(_out, level);
        _out.println("");
    }

}

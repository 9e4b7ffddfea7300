/*
 * Holds the body of an extended certificate (a version number, an X.509 certificate and a SET of
 * attributes) and converts it to and from BER. decode reads the SEQUENCE header or takes a
 * caller-supplied length, then decodes the version, certificate and attributes in that order
 * through CMSVersion, Certificate and UnauthAttributes. encode writes them back in reverse order
 * and prefixes the SEQUENCE header. A missing component makes either direction throw
 * Asn1MissingRequiredException. Labels for errors and print come from a static table decoded at
 * class load.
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

import tr.gov.norverix.uekae.esya.asn.x509.Certificate;

/**
 * Syntax:
 * <pre>
 *    ExtendedCertificateInfo ::= SEQUENCE {
 *              version CMSVersion,
 *              certificate Certificate,
 *              attributes UnauthAttributes}
 * </pre>
 */
public class ExtendedCertificateInfo extends Asn1Type {
    private static final long serialVersionUID = 55L;

    /**
     * All three components start as null and must be set before encode, which throws on any that
     * are missing.
     */
    public CMSVersion version;

    public Certificate certificate;

    public UnauthAttributes attributes;

    /**
     * Ten labels, looked up by fixed index in decode, encode and print, so entries keep their
     * positions.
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
     * XORs each char with one of five constants chosen by its position modulo 5; for example,
     * position 9 gives 9 % 5 = 4, the default branch, so that char is XORed with 27.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 86;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal labels share one String instance.
        return new String(chars).intern();
    }

    /**
     * Default constructor.
     */
    public ExtendedCertificateInfo() {
        // Starts with every component null, ready to be filled by decode.
        init();
    }

    /**
     * Constructor initializer.
     *
     * @param version_
     * @param certificate_
     * @param attributes_
     */
    public ExtendedCertificateInfo(CMSVersion version_, Certificate certificate_, UnauthAttributes attributes_) {
        // Keeps the given references as they are; nulls are accepted here and only rejected when
        // encoding.
        version = version_;
        certificate = certificate_;
        attributes = attributes_;
    }

    /**
     * Convenience constructor for long type.
     *
     * @param version_
     * @param certificate_
     * @param attributes_
     */
    public ExtendedCertificateInfo(long version_, Certificate certificate_, UnauthAttributes attributes_) {
        // Wraps a plain number in a new CMSVersion so callers need not build one themselves.
        version = new CMSVersion(version_);
        certificate = certificate_;
        attributes = attributes_;
    }

    /**
     * Run again at the start of decode so a reused object cannot carry over old components.
     */
    public void init() {
        version = null;
        certificate = null;
        attributes = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
        int root = CMSVersion.runningInsideARootTag;

        int reqLen;

        try {
            // Explicit mode reads and checks the SEQUENCE tag and length here; implicit mode
            // relies on the length supplied by a caller that already consumed the header.
            reqLen = explicit ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : implicitLength;
        } catch (Asn1Exception ex) {
            throw ex;
        }

        init();
        // Limits matching to the reqLen content bytes of this SEQUENCE.
        Asn1BerDecodeContext decodeContext = new Asn1BerDecodeContext(decodeBuffer, reqLen);
        IntHolder elemLen = new IntHolder();

        try {
            // Universal, primitive, tag number 2 is INTEGER, which is the encoding that the
            // version is read from.
            if (decodeContext.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
                version = new CMSVersion();
                version.decode(decodeBuffer, true, elemLen.value);
                if (root != 0) throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[8]);
            } else
                throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[8]);
        } catch (Asn1Exception ex) {
            throw ex;
        }

        try {
            // Universal, constructed, tag 0x10 is SEQUENCE, which is the expected outer tag of the
            // certificate; any other tag here counts as a missing component.
            if (decodeContext.matchElemTag((short) 0, (short) 0x20, 0x10, elemLen, false)) {
                certificate = new Certificate();
                certificate.decode(decodeBuffer, true, elemLen.value);
                if (root != 0) throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[9]);
            } else
                throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[9]);
        } catch (Asn1Exception ex) {
            throw ex;
        }

        try {
            // Universal, constructed, tag 0x11 is SET, the expected tag of the attributes
            // component.
            if (decodeContext.matchElemTag((short) 0, (short) 0x20, 0x11, elemLen, false)) {
                attributes = new UnauthAttributes();
                attributes.decode(decodeBuffer, true, elemLen.value);
                if (root != 0) throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[7]);
            } else
                throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[7]);
        } catch (Asn1Exception ex) {
            throw ex;
        }

        // Any leftover element carrying one of the three component tags is rejected as a component
        // that is out of order or repeated; other leftover tags pass this check.
        if (!decodeContext.expired()) {
            Asn1Tag tag = decodeBuffer.peekTag();
            try {
                if (tag.equals((short) 0, (short) 0, 2) || tag.equals((short) 0, (short) 0x20, 0x10) || tag.equals((short) 0, (short) 0x20, 0x11))
                    throw new Asn1SeqOrderException();
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }

        try {
            // Only an explicit value using the indefinite-length form (-9999) ends with an
            // end-of-contents marker, which must be consumed before returning.
            if (explicit && reqLen == -9999) matchTag(decodeBuffer, Asn1Tag.EOC);
        } catch (Asn1Exception ex) {
            throw ex;
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
        int root = CMSVersion.runningInsideARootTag;

        int bytes = 0;

        // Encoding runs from the back of the buffer, so attributes are written first to land last
        // in the output, and each call's byte count is added to bytes.
        if (attributes != null) {
            bytes += attributes.encode(encodeBuffer, true);
            if (root != 0) throw new Asn1MissingRequiredException(fieldNames[4]);
        } else
            throw new Asn1MissingRequiredException(fieldNames[4]);

        if (certificate != null) {
            bytes += certificate.encode(encodeBuffer, true);
            if (root != 0) throw new Asn1MissingRequiredException(fieldNames[6]);
        } else
            throw new Asn1MissingRequiredException(fieldNames[6]);

        if (version != null) {
            bytes += version.encode(encodeBuffer, true);
            if (root != 0) throw new Asn1MissingRequiredException(fieldNames[5]);
        } else
            throw new Asn1MissingRequiredException(fieldNames[5]);

        // Prefixes the SEQUENCE tag and length for the accumulated content and adds the header
        // size to the returned total.
        if (explicit) bytes += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, bytes);

        return bytes;
    }

    @Override
    public void print(PrintStream _out, String _varName, int level) {
        indent(_out, level);
        // Prints a heading, then version, certificate and attributes one level deeper, omitting
        // any that are null.
        _out.println(_varName + fieldNames[1]);
        if (version != null) version.print(_out, fieldNames[2], level + 1);
        if (certificate != null) certificate.print(_out, fieldNames[3], level + 1);
        if (attributes != null) attributes.print(_out, fieldNames[0], level + 1);
        // Ends the block with an indented empty line at the heading's level.
        indent(_out, level);
        _out.println("");
    }

}

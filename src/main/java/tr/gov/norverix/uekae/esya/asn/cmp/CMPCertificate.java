/*
 * Holds one of three certificate forms, an X.509 certificate, a self-describing CVC or a
 * non-self-describing CVC with header, and converts it to and from BER. decode reads the outer
 * tag, rewinds, and lets the matching type read the whole encoding, recording which option was
 * chosen. encode and print then act on that recorded choice. Display names come from the elemNames
 * table, which is built once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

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

import tr.gov.norverix.uekae.esya.asn.cvc.NonSelfDescCVCwithHeader;
import tr.gov.norverix.uekae.esya.asn.cvc.SelfDescCVC;
import tr.gov.norverix.uekae.esya.asn.x509.Certificate;

/**
 * An ASN.1 CHOICE.
 */
public class CMPCertificate extends Asn1Choice {
    private static final long serialVersionUID = 55L;
    /**
     * These are the choice ids given to setElement. getElemName, encode and decode switch on them,
     * and encode throws for any other value.
     */
    public static final byte _X509V3PKCERT = 1;
    public static final byte _SELFDESCCVC = 2;
    public static final byte _NONSELFDESCCVCWITHHEADER = 3;
    /**
     * getElemName maps choices 1, 2 and 3 to indexes 2, 1 and 3, and an unset choice to index 4.
     * print uses index 0 as the header suffix.
     */
    private static final String[] elemNames;

    static {
        elemNames = new String[] {unmask(""), unmask(""), unmask(""), unmask(""), unmask("")};
        setKey(KeyHolder.DecodeKey);
    }

    // Element names are stored masked; each char is XORed with a five-value cycle.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            // The mask depends only on the position modulo 5, so the char at index 7 gets the same
            // mask as the char at index 2.
            switch (n % 5) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 90;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        // Interning makes equal names share one String instance.
        return new String(chars).intern();
    }

    /**
     * Creates a new, uninitialized <code><a href="#_CMPCertificate">.CMPCertificate</a></code>
     */
    public CMPCertificate() {
    }

    /**
     * Creates a new <code><a href="#_CMPCertificate">.CMPCertificate</a></code>
     * and initializes its value.
     *
     * @param _id   ID (index) of element chosen
     * @param _elem Element chosen
     */
    public CMPCertificate(byte _id, Asn1Type _elem) {
        // The id must match the element's class, because encode casts the element according to the
        // id.
        setElement(_id, _elem);
    }

    @Override
    public String getElemName() {
        switch (choiceID) {
            case _X509V3PKCERT:
                return elemNames[2];
            case _SELFDESCCVC:
                return elemNames[1];
            case _NONSELFDESCCVCWITHHEADER:
                return elemNames[3];
            default:
                return elemNames[4];
        }
    }

    /**
     * Each setter records both the value and its choice id, and replaces any option set before.
     */
    public void set_x509v3PKCert(Certificate value) {
        setElement(_X509V3PKCERT, value);
    }

    public void set_selfDescCVC(SelfDescCVC value) {
        setElement(_SELFDESCCVC, value);
    }

    public void set_nonSelfDescCVCwithHeader(NonSelfDescCVCwithHeader value) {
        setElement(_NONSELFDESCCVCWITHHEADER, value);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        Asn1Tag tag = new Asn1Tag();
        // The mark lets the header just read be rewound, so the chosen type can match its own tag.
        // Eight bytes of read-ahead are allowed for that tag and length.
        buffer.mark(8);
        int len = buffer.decodeTagAndLength(tag);
        int startCount = buffer.getByteCount();

        // Universal (0) constructed (32) tag 16 is a SEQUENCE, the outer form of an X.509
        // certificate.
        if (tag.equals((short) 0, (short) 32, 16)) {
            buffer.reset();
            Certificate certificate = new Certificate();
            certificate.decode(buffer, true, len);
            setElement(_X509V3PKCERT, certificate);
        } else if (tag.equals((short) 64, (short) 32, 33)) {
            buffer.reset();
            SelfDescCVC passportCvc = new SelfDescCVC();
            passportCvc.decode(buffer, true, len);
            setElement(_SELFDESCCVC, passportCvc);
        } else if (tag.equals((short) 64, (short) 32, 34)) {
            buffer.reset();
            NonSelfDescCVCwithHeader header = new NonSelfDescCVCwithHeader();
            header.decode(buffer, true, len);
            setElement(_NONSELFDESCCVCWITHHEADER, header);
        } else {
            // Any other tag is rejected, not skipped, so an unknown certificate kind fails the
            // whole decode.
            throw new Asn1InvalidChoiceOptionException(buffer, tag);
        }

        // -9999 marks an indefinite length
        int consumed = buffer.getByteCount() - startCount;
        // With a definite length, the bytes counted since the header must equal that length, or
        // the decode fails.
        if (len != -9999 && len != consumed) {
            throw new Asn1InvalidLengthException();
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int len = 0;
        switch (choiceID) {
            case _X509V3PKCERT:
                // No outer tag is added and explicit is ignored, because each option carries its
                // own distinct tag, and that tag is what decode uses to tell them apart.
                len += ((Certificate) getElement()).encode(buffer, true);
                return len;
            case _SELFDESCCVC:
                len += ((SelfDescCVC) getElement()).encode(buffer, true);
                return len;
            case _NONSELFDESCCVCWITHHEADER:
                len += ((NonSelfDescCVCwithHeader) getElement()).encode(buffer, true);
                return len;
            default:
                // Reached when no option has been set.
                throw new Asn1InvalidChoiceOptionException();
        }
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + elemNames[0]);
        // An unset choice prints only the header line and the closing line.
        if (element != null) {
            element.print(_out, getElemName(), _level + 1);
        }
        indent(_out, _level);
        _out.println("");
    }
}

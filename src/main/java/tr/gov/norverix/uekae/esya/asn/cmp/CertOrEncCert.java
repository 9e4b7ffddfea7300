/*
 * Holds either a certificate, which is itself a CMPCertificate choice, or an encrypted value, each
 * wrapped in its own context tag, [0] or [1]. decode reads the wrapper header, hands the content
 * to the matching type and then checks the byte count. encode writes the element and then the
 * wrapper header, whose length is the element's size. getElemName and print report the option
 * recorded by setElement.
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

import tr.gov.norverix.uekae.esya.asn.crmf.EncryptedValue;

/**
 * An ASN.1 CHOICE.
 */
public class CertOrEncCert extends Asn1Choice {
    private static final long serialVersionUID = 55L;
    /**
     * Choice 1 selects the certificate under [0], and choice 2 selects the encrypted value under
     * [1].
     */
    public static final byte _CERTIFICATE = 1;
    public static final byte _ENCRYPTEDCERT = 2;
    /**
     * getElemName maps choice 1 to index 3, choice 2 to index 2 and an unset choice to index 1.
     * print uses index 0.
     */
    private static final String[] elemNames;

    static {
        elemNames = new String[] {unmask(""), unmask(""), unmask(""), unmask("")};
        setKey(KeyHolder.DecodeKey);
    }

    // Element names are stored masked; each char is XORed with a five-value cycle.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            // The mask cycles with the position modulo 5, so the chars at indexes 0 and 5 share
            // one mask.
            switch (n % 5) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a new, uninitialized <code><a href="#_CertOrEncCert">.CertOrEncCert</a></code>
     */
    public CertOrEncCert() {
    }

    /**
     * Creates a new <code><a href="#_CertOrEncCert">.CertOrEncCert</a></code>
     * and initializes its value.
     *
     * @param _id   ID (index) of element chosen
     * @param _elem Element chosen
     */
    public CertOrEncCert(byte _id, Asn1Type _elem) {
        // The id must match the element's class, since encode casts getElement() according to the
        // id.
        setElement(_id, _elem);
    }

    @Override
    public String getElemName() {
        switch (choiceID) {
            case _CERTIFICATE:
                return elemNames[3];
            case _ENCRYPTEDCERT:
                return elemNames[2];
            default:
                return elemNames[1];
        }
    }

    /**
     * Sets the actual data type for <code><a href="#_certificate">._certificate</a></code>
     *
     * @param value New value for <code>_certificate</code>
     */
    public void set_certificate(CMPCertificate value) {
        // A CMPCertificate is taken here, not a bare X.509 Certificate, so any of its three forms
        // can be carried.
        setElement(_CERTIFICATE, value);
    }

    /**
     * Sets the actual data type for <code><a href="#_encryptedCert">._encryptedCert</a></code>
     *
     * @param value New value for <code>_encryptedCert</code>
     */
    public void set_encryptedCert(EncryptedValue value) {
        setElement(_ENCRYPTEDCERT, value);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        Asn1Tag tag = new Asn1Tag();
        // There is no reset here, unlike CMPCertificate.decode. The context tag just read is only
        // a wrapper, and the inner type starts at its own tag.
        buffer.mark(8);
        int len = buffer.decodeTagAndLength(tag);
        int startCount = buffer.getByteCount();

        // Context-specific (128) constructed (32) tag 0 wraps the certificate, and tag 1 below
        // wraps the encrypted value.
        if (tag.equals((short) 128, (short) 32, 0)) {
            CMPCertificate certificate = new CMPCertificate();
            // len is the wrapper's content length and is passed on as the inner length.
            certificate.decode(buffer, true, len);
            setElement(_CERTIFICATE, certificate);
        } else if (tag.equals((short) 128, (short) 32, 1)) {
            EncryptedValue value = new EncryptedValue();
            value.decode(buffer, true, len);
            setElement(_ENCRYPTEDCERT, value);
        } else {
            throw new Asn1InvalidChoiceOptionException(buffer, tag);
        }

        // -9999 marks an indefinite length
        int consumed = buffer.getByteCount() - startCount;
        // With a definite length, the inner decode must end exactly at the wrapper's end. For
        // example, len 300 with only 298 bytes consumed throws.
        if (len != -9999 && len != consumed) {
            throw new Asn1InvalidLengthException();
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int len = 0;
        switch (choiceID) {
            case _CERTIFICATE: {
                // The wrapper header needs the element's length, so the element is encoded first.
                // For a 300-byte element the header is one tag byte plus three length bytes (0x82
                // 0x01 0x2C), so 304 is returned.
                int elemLen = ((CMPCertificate) getElement()).encode(buffer, true);
                len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 0, elemLen);
                return len;
            }
            case _ENCRYPTEDCERT: {
                int elemLen = ((EncryptedValue) getElement()).encode(buffer, true);
                len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 1, elemLen);
                return len;
            }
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

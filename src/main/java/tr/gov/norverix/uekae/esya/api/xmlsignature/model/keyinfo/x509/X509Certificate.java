/*
 * Wraps a certificate child element and keeps three views in step: the raw encoded bytes, the
 * base64 text of the DOM element, and a parsed ECertificate. The byte-array constructor and the
 * DOM constructor parse the bytes themselves. Any failure there is logged and rethrown as
 * XMLSignatureException. The ECertificate constructor and setCertificateBytes take the encoding
 * from the given object, so they do no parsing.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.c14n.core.utils.I18n;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * Class to represent X509Certificate element.
 *
 */
public class X509Certificate extends X509DataElement {
    private static final Logger logger = LoggerFactory.getLogger(X509Certificate.class);

    private byte[] certificateBytes;
    private ECertificate certificate;

    public X509Certificate(Context aBaglam, byte[] aCertificateBytes) throws XMLSignatureException {
        super(aBaglam);

        this.certificateBytes = aCertificateBytes;

        //set the element text as an inner text of the element
        XmlUtil.setBase64EncodedText(mElement, aCertificateBytes);

        try {
            certificate = new ECertificate(this.certificateBytes);
        } catch (Exception e) {
			logger.error(strings[5], e);
            throw new XMLSignatureException(
				e,
				strings[7],
				strings[6],
				I18n.translate(strings[4]));
        }
    }

    public X509Certificate(Context aBaglam, ECertificate aCertificate) {
        super(aBaglam);

        this.certificate = aCertificate;

        // The bytes come from getEncoded, so a null certificate fails here with a
        // NullPointerException.
        this.certificateBytes = aCertificate.getEncoded();

        //set the element text as an inner text of the element
        XmlUtil.setBase64EncodedText(mElement, certificateBytes);
    }

    public X509Certificate(Element aElement, Context aBaglam) throws XMLSignatureException {
        super(aElement, aBaglam);

		// The certificate is rebuilt only from the element's base64 text. On failure, the
		// element's tag name goes into the exception.
		this.certificateBytes = XmlUtil.getBase64DecodedText(mElement);
        try {
            certificate = new ECertificate(this.certificateBytes);
        } catch (Exception e) {
			logger.error(strings[2], e);
            throw new XMLSignatureException(
				e,
				strings[1],
				aElement.getTagName(),
				I18n.translate(strings[3]));
        }
    }
    public byte[] getCertificateBytes() {
        return this.certificateBytes;
    }

    public ECertificate getCertificate() {
        return this.certificate;
    }

    @Override
    public String getLocalName() {
        return strings[0];
    }

    /**
     * Replaces all three views in turn: the parsed object, the element text, and the stored bytes.
     * The bytes field changes only after the DOM write has returned.
     */
    public void setCertificateBytes(ECertificate aCertificate)
    {
        certificate = aCertificate;
        byte[] certArr = certificate.getEncoded();
        XmlUtil.setBase64EncodedText(mElement, certArr);
        certificateBytes = certArr;
    }
    @Override
    public String toString() {
    	// Delegates to the parsed certificate, so the output describes the certificate and not the
    	// XML.
    	return certificate.toString();
    }

    private static final String[] strings;

    static {
        // XOR-masked strings, unmasked once at class load
        String[] encoded = {"", "", "", "", "", "", "", ""};
        int[] key = {36, 91, 71, 112, 126};
        String[] strs = new String[8];
        for (int n = 0; n < encoded.length; n++) {
            char[] chrs = encoded[n].toCharArray();
            int length = chrs.length;
            int index = 0;
            if (length == 1) {
                chrs[index] = (char) (chrs[index] ^ key[index % 5]);
                index++;
            }
            while (index < length) {
                // Each character is XORed with key[index % 5]; for example, index 6 uses key[1],
                // which is 91.
                chrs[index] = (char) (chrs[index] ^ key[index % 5]);
                index++;
            }
            strs[n] = new String(chrs).intern();
        }
        strings = strs;
    }
}

package tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * Class to represent X509CRL element.
 */
public class X509CRL extends X509DataElement {
    private byte[] crlBytes;

    /**
     * Constructor.
     *
     * @param aBaglam the context.
     * @param aCRLBytes DER encoding of the CRL as a byte array.
     */
    public X509CRL(Context aBaglam, byte[] aCRLBytes) {
        super(aBaglam);

        this.crlBytes = aCRLBytes;

        //set the element text as an inner text of the element
        XmlUtil.setBase64EncodedText(mElement, aCRLBytes);
    }

    /**
     * Constructor.
     *
     * @param aElement element.
     * @param aBaglam the context.
     * @throws XMLSignatureException
     */
    public X509CRL(Element aElement, Context aBaglam) throws XMLSignatureException {
        super(aElement, aBaglam);

        this.crlBytes = XmlUtil.getBase64DecodedText(mElement);
    }

    public byte[] getCRLBytes() {
        return this.crlBytes;
    }

    @Override
    public String getLocalName() {
        return localName;
    }

    private static final String localName;

    static {
        // XOR-masked string, unmasked once at class load
        char[] chrs = "".toCharArray();
        int[] key = {65, 7, 17, 40, 117};
        int length = chrs.length;
        int index = 0;
        if (length == 1) {
            chrs[index] = (char) (chrs[index] ^ key[index % 5]);
            index++;
        }
        while (index < length) {
            chrs[index] = (char) (chrs[index] ^ key[index % 5]);
            index++;
        }
        localName = new String(chrs).intern();
    }
}

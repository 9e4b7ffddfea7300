package tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;

/**
 * Base class for X509Data elements.
 *
 */
public abstract class X509DataElement extends BaseElement {
    /**
     * Bean constructor.
     *
     * @param aBaglam the context.
     */
    protected X509DataElement(Context aBaglam) {
        super(aBaglam);
    }

    /**
     * Constructor.
     *
     * @param aElement element.
     * @param aBaglam the context.
     * @throws XMLSignatureException
     */
    protected X509DataElement(Element aElement, Context aBaglam) throws XMLSignatureException {
        super(aElement, aBaglam);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNamespace() {
        return namespaceUri;
    }

    private static final String namespaceUri;

    static {
        // XOR-masked string, unmasked once at class load
        char[] chrs = "".toCharArray();
        int[] key = {40, 100, 27, 2, 4};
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
        namespaceUri = new String(chrs).intern();
    }

    public static int counter = 0;
}

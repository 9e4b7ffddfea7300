package tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509.X509DataElement;

/**
 * A child of ds:X509Data that is none of the kinds known, kept as it is.
 */
public class UnknownX509DataElement extends X509DataElement {

    /**
     * @param aParent the X509Data it is in
     * @param aElement the element
     * @param aBaglam the context
     * @param aOriginal the element as it was found (the same as aElement for a parsed X509Data)
     */
    public UnknownX509DataElement(X509Data aParent, Element aElement, Context aBaglam, Element aOriginal) throws XMLSignatureException {
        // aParent and aOriginal are not kept; only aElement is wrapped.
        super(aElement, aBaglam);
    }

    @Override
    public String getLocalName() {
        // The element's own local name, whatever unknown child of X509Data was found.
        return mElement.getLocalName();
    }
}

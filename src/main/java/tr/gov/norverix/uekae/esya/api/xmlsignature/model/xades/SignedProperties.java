package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;

/**
 * xades:SignedProperties, the properties a reference of the signature covers.
 */
public class SignedProperties extends BaseElement {

    /** A new one with an Id and empty SignedSignatureProperties. */
    public SignedProperties(Context aContext) {
        // Only SignedSignatureProperties is made, so getSignedDataObjectProperties returns null on
        // a new one until that element is added.
        super(aContext);
        setNewId("Signed-Properties");
        addChild(mElement, QualifyingProperties.NS_XADES, "SignedSignatureProperties");
    }

    public SignedProperties(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** @return null if there are none */
    public SignedSignatureProperties getSignedSignatureProperties() {
        Element element = getChild("SignedSignatureProperties");
        return element == null ? null : new SignedSignatureProperties(element, mContext);
    }

    /** @return null if there are none */
    public SignedDataObjectProperties getSignedDataObjectProperties() {
        Element element = getChild("SignedDataObjectProperties");
        return element == null ? null : new SignedDataObjectProperties(element, mContext);
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "SignedProperties";
    }
}

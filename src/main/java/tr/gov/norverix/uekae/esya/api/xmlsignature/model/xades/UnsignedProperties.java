/*
 * Wraps xades:UnsignedProperties, whose only accessor here reaches the UnsignedSignatureProperties
 * child; QualifyingProperties chains through it to get from the qualifying properties to the
 * unsigned signature ones.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;

/**
 * xades:UnsignedProperties.
 */
public class UnsignedProperties extends BaseElement {

    public UnsignedProperties(Context aContext) {
        super(aContext);
    }

    public UnsignedProperties(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** @return null if there are none */
    public UnsignedSignatureProperties getUnsignedSignatureProperties() {
        // Looked up again on each call, returning a new wrapper over the same element, or null
        // when getChild finds none.
        Element element = getChild("UnsignedSignatureProperties");
        return element == null ? null : new UnsignedSignatureProperties(element, mContext);
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "UnsignedProperties";
    }
}

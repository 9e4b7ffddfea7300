package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;

/**
 * xades:QualifyingProperties (ETSI TS 101 903 v1.3.2), its Target the signature's Id.
 */
public class QualifyingProperties extends BaseElement {

    /** ETSI TS 101 903 v1.3.2; v1.4.1 keeps the elements of v1.3.2 in it */
    public static final String NS_XADES = "http://uri.etsi.org/01903/v1.3.2#";
    /** ETSI TS 101 903 v1.4.1, for the elements it adds */
    public static final String NS_XADES_141 = "http://uri.etsi.org/01903/v1.4.1#";

    public QualifyingProperties(Context aContext, String aTarget) {
        super(aContext);
        // Target goes in no namespace, as the schema has it. aTarget is written as given, with no
        // check.
        mElement.setAttributeNS(null, "Target", aTarget);
    }

    public QualifyingProperties(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** @return null if there are none */
    public SignedProperties getSignedProperties() {
        Element element = getChild("SignedProperties");
        return element == null ? null : new SignedProperties(element, mContext);
    }

    /** @return null if there are none */
    public UnsignedProperties getUnsignedProperties() {
        Element element = getChild("UnsignedProperties");
        return element == null ? null : new UnsignedProperties(element, mContext);
    }

    /** @return null if there are none */
    public SignedDataObjectProperties getSignedDataObjectProperties() {
        // Null when either SignedProperties or its SignedDataObjectProperties is absent. Each call
        // wraps the elements anew.
        SignedProperties signedProperties = getSignedProperties();
        return signedProperties == null ? null : signedProperties.getSignedDataObjectProperties();
    }

    /** @return null if there are none */
    public UnsignedSignatureProperties getUnsignedSignatureProperties() {
        // Null when either UnsignedProperties or its UnsignedSignatureProperties is absent. Each
        // call wraps the elements anew.
        UnsignedProperties unsignedProperties = getUnsignedProperties();
        return unsignedProperties == null ? null : unsignedProperties.getUnsignedSignatureProperties();
    }

    @Override
    public String getNamespace() {
        return NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "QualifyingProperties";
    }
}

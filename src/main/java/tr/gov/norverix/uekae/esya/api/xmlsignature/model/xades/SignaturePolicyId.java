/*
 * Wraps an existing xades:SignaturePolicyId element for reading only; it has no constructor that
 * builds a new one, and SignaturePolicyIdentifier creates one whenever an explicit policy child is
 * present.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;

/**
 * xades:SignaturePolicyId, the explicit signature policy (ETSI TS 101 903 v1.3.2 section 7.2.3).
 */
public class SignaturePolicyId extends BaseElement {

    public SignaturePolicyId(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "SignaturePolicyId";
    }
}

/*
 * Reads a xades:SignaturePolicyIdentifier and tells the explicit policy apart from the implied one
 * by whether a SignaturePolicyId child is found.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;

/**
 * xades:SignaturePolicyIdentifier (ETSI TS 101 903 v1.3.2 section 7.2.3): an explicit policy
 * (SignaturePolicyId), or SignaturePolicyImplied.
 */
public class SignaturePolicyIdentifier extends BaseElement {

    public SignaturePolicyIdentifier(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** @return null if the policy is implied */
    public SignaturePolicyId getSignaturePolicyId() {
        // Each call looks the child up again and returns a new SignaturePolicyId over the same
        // element, so later DOM changes are seen; null here means the policy is implied.
        Element element = getChild("SignaturePolicyId");
        return element == null ? null : new SignaturePolicyId(element, mContext);
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "SignaturePolicyIdentifier";
    }
}

package tr.gov.norverix.uekae.esya.api.xmlsignature.model;

import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.C14nMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.SignatureMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * ds:SignedInfo (XMLDSig 1.0 section 4.3): canonicalization and signature methods, then the references.
 */
public class SignedInfo extends BaseElement {

    /** A new one with Canonical XML 1.0 and RSA-SHA256, and no reference yet. */
    public SignedInfo(Context aContext) {
        super(aContext);
        // CanonicalizationMethod comes before SignatureMethod, and both come before every
        // Reference, as the schema orders them. References are therefore only appended later.
        addChild(mElement, NS_XMLDSIG, "CanonicalizationMethod").setAttributeNS(null, "Algorithm", C14nMethod.INCLUSIVE.getUrl());
        addChild(mElement, NS_XMLDSIG, "SignatureMethod").setAttributeNS(null, "Algorithm", SignatureMethod.RSA_SHA256.getUrl());
    }

    public SignedInfo(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** @return the signature method, null if it is missing or not known */
    public SignatureMethod getSignatureMethod() {
        Element method = getChild("SignatureMethod");
        return method == null ? null : SignatureMethod.resolve(method.getAttribute("Algorithm"));
    }

    public void setSignatureMethod(SignatureMethod aSignatureMethod) {
        // Needs a SignatureMethod child. Only an element built by the first constructor is sure to
        // have one.
        getChild("SignatureMethod").setAttributeNS(null, "Algorithm", aSignatureMethod.getUrl());
    }

    /** @return the canonicalization method, null if it is missing or not known */
    public C14nMethod getCanonicalizationMethod() {
        Element method = getChild("CanonicalizationMethod");
        return method == null ? null : C14nMethod.resolve(method.getAttribute("Algorithm"));
    }

    public void setCanonicalizationMethod(C14nMethod aC14nMethod) {
        getChild("CanonicalizationMethod").setAttributeNS(null, "Algorithm", aC14nMethod.getUrl());
    }

    public void addReference(Reference aReference) {
        // Appended after the methods and in call order, which is the order the references are read
        // back.
        mElement.appendChild(aReference.getElement());
    }

    public int getReferenceCount() {
        return references().size();
    }

    public Reference getReference(int aIndex) {
        return new Reference(references().get(aIndex), mContext);
    }

    /** What is signed: this element in its canonicalization method's form. */
    public byte[] getCanonicalizedBytes() throws XMLSignatureException {
        C14nMethod method = getCanonicalizationMethod();
        // An unknown method is refused rather than replaced by a default, since other bytes would
        // give another signature value.
        if (method == null)
            throw new XMLSignatureException("Desteklenmeyen kanonikleştirme yöntemi: {0}",
                    getChild("CanonicalizationMethod").getAttribute("Algorithm"));
        // The signature value is computed over these bytes, so any change to this element after
        // signing invalidates it.
        return XmlUtil.outputDOM(mElement, method);
    }

    private List<Element> references() {
        return XmlUtil.selectChildElements(mElement, NS_XMLDSIG, "Reference");
    }

    @Override
    public String getLocalName() {
        return "SignedInfo";
    }
}

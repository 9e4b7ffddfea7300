package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * xades:CounterSignature (ETSI TS 101 903 v1.3.2 section 7.2.4): holds the ds:Signature that
 * counter-signs the enclosing signature.
 */
public class CounterSignature extends BaseElement implements UnsignedSignaturePropertyElement {

    public CounterSignature(Context aContext, Element aSignature) {
        super(aContext);
        // aSignature is appended as it is, so it must belong to this element's document.
        // appendChild does not adopt a node from another document.
        mElement.appendChild(aSignature);
    }

    public CounterSignature(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** @return the ds:Signature inside, null if there is none */
    public Element getSignatureElement() {
        // Only a direct ds:Signature child counts.
        return XmlUtil.selectChildElement(mElement, NS_XMLDSIG, "Signature");
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "CounterSignature";
    }
}

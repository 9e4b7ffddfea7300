package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.CertID;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;

/**
 * xades:CompleteCertificateRefs (ETSI TS 101 903 v1.3.2 section 7.4.1): CertRefs, one Cert for each
 * certificate of the signer's path but the signer's own.
 */
public class CompleteCertificateRefs extends BaseElement implements UnsignedSignaturePropertyElement {

    /** A new one with no reference yet. */
    public CompleteCertificateRefs(Context aContext) {
        super(aContext);
        // CertRefs is made at once, so a new element already holds the container even before any
        // Cert is added.
        addChild(mElement, QualifyingProperties.NS_XADES, "CertRefs");
    }

    public CompleteCertificateRefs(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    public int getCertificateReferenceCount() {
        // Each call reads CertRefs again, so changes made to the DOM show up immediately.
        return getListItems("CertRefs", "Cert").size();
    }

    public CertID getCertificateReference(int aIndex) {
        // aIndex must lie in 0 to count-1. Outside that range List.get throws
        // IndexOutOfBoundsException.
        return new CertID(getListItems("CertRefs", "Cert").get(aIndex), mContext);
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "CompleteCertificateRefs";
    }
}

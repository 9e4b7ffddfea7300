package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;

/**
 * xades:CompleteRevocationRefs (ETSI TS 101 903 v1.3.2 section 7.4.2): references to the CRLs
 * (CRLRefs/CRLRef) and OCSP responses (OCSPRefs/OCSPRef) that validate the signer's path.
 */
public class CompleteRevocationRefs extends BaseElement implements UnsignedSignaturePropertyElement {

    /** A new one with no reference yet. */
    public CompleteRevocationRefs(Context aContext) {
        // Unlike CompleteCertificateRefs, no CRLRefs or OCSPRefs child is made here.
        super(aContext);
    }

    public CompleteRevocationRefs(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    public int getCRLReferenceCount() {
        // Each count and get reads the DOM again. aIndex must be below the matching count, because
        // List.get throws otherwise.
        return getListItems("CRLRefs", "CRLRef").size();
    }

    public CRLReference getCRLReference(int aIndex) {
        return new CRLReference(getListItems("CRLRefs", "CRLRef").get(aIndex), mContext);
    }

    public int getOCSPReferenceCount() {
        return getListItems("OCSPRefs", "OCSPRef").size();
    }

    public OCSPReference getOCSPReference(int aIndex) {
        return new OCSPReference(getListItems("OCSPRefs", "OCSPRef").get(aIndex), mContext);
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "CompleteRevocationRefs";
    }
}

package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * xades:CompleteRevocationRefs (ETSI TS 101 903 v1.3.2 section 7.4.2): references to the CRLs
 * (CRLRefs/CRLRef) and OCSP responses (OCSPRefs/OCSPRef) that validate the signer's path.
 */
public class CompleteRevocationRefs extends BaseElement implements UnsignedSignaturePropertyElement {

    /** A new one with no reference yet. */
    public CompleteRevocationRefs(Context aContext) {
        super(aContext);
    }

    public CompleteRevocationRefs(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    public int getCRLReferenceCount() {
        return references("CRLRefs", "CRLRef").size();
    }

    public CRLReference getCRLReference(int aIndex) {
        return new CRLReference(references("CRLRefs", "CRLRef").get(aIndex), mContext);
    }

    public int getOCSPReferenceCount() {
        return references("OCSPRefs", "OCSPRef").size();
    }

    public OCSPReference getOCSPReference(int aIndex) {
        return new OCSPReference(references("OCSPRefs", "OCSPRef").get(aIndex), mContext);
    }

    private List<Element> references(String aListName, String aLocalName) {
        Element list = getChild(aListName);
        return list == null ? new ArrayList<Element>() : XmlUtil.selectChildElements(list, QualifyingProperties.NS_XADES, aLocalName);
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

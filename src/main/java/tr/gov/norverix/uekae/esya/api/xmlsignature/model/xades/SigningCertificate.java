/*
 * Collects the signer's certificate identifiers as xades:Cert children, appended by addCertID and
 * read back in document order as CertID wrappers.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * xades:SigningCertificate (ETSI TS 101 903 v1.3.2 section 7.2.2), one Cert for each certificate.
 */
public class SigningCertificate extends BaseElement {

    public SigningCertificate(Context aContext) {
        super(aContext);
    }

    public SigningCertificate(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    public void addCertID(CertID aCertID) {
        // Appends, so CertIDs keep the order of the calls, after any already present.
        mElement.appendChild(aCertID.getElement());
    }

    public List<CertID> getCertIDListCopy() {
        // A new list on each call; adding to it or removing from it changes nothing in the DOM,
        // though each CertID wraps the live element.
        List<CertID> list = new ArrayList<CertID>();
        for (Element element : XmlUtil.selectChildElements(mElement, QualifyingProperties.NS_XADES, "Cert"))
            list.add(new CertID(element, mContext));
        return list;
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "SigningCertificate";
    }
}

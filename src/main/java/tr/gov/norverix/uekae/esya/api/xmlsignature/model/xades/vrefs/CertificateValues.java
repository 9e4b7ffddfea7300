package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;

/**
 * xades:CertificateValues (ETSI TS 101 903 v1.3.2 section 7.6.1): the certificates of the signer's
 * path, and of time-stamps' paths in TimeStampValidationData.
 */
public class CertificateValues extends CertificateValuesType implements UnsignedSignaturePropertyElement {

    /**
     * Each certificate's getEncoded bytes go into one EncapsulatedX509Certificate, in list order.
     * An empty list gives an element with no child.
     */
    public CertificateValues(Context aContext, List<ECertificate> aCertificates) {
        super(aContext);
        for (ECertificate certificate : aCertificates)
            addEncapsulatedCertificate(certificate.getEncoded());
    }

    public CertificateValues(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    @Override
    public String getLocalName() {
        return "CertificateValues";
    }
}

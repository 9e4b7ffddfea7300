package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;

/**
 * xades:RevocationValues (ETSI TS 101 903 v1.3.2 section 7.6.2): the revocation data of the signer's
 * path, and of time-stamps' paths in TimeStampValidationData.
 */
public class RevocationValues extends RevocationValuesType implements UnsignedSignaturePropertyElement {

    /** A new one with aCRLs, then aOCSPResponses (the schema's order). */
    public RevocationValues(Context aContext, List<ECRL> aCRLs, List<EOCSPResponse> aOCSPResponses) {
        super(aContext);
        // CRLs are added first, so CRLValues comes before OCSPValues. An empty list adds no
        // CRLValues or OCSPValues element at all.
        for (ECRL crl : aCRLs)
            addValue("CRLValues", "EncapsulatedCRLValue", crl.getEncoded());
        for (EOCSPResponse response : aOCSPResponses)
            addValue("OCSPValues", "EncapsulatedOCSPValue", response.getEncoded());
    }

    public RevocationValues(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    @Override
    public String getLocalName() {
        return "RevocationValues";
    }
}

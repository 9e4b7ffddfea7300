package tr.gov.norverix.uekae.esya.api.certificate.validation.find.ocsp;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.BaseFinder;

/** Base of the finders that find an OCSP response for a certificate. */
public abstract class OCSPResponseFinder extends BaseFinder {

    // flow flag read by the OCSP finders; stays 0
    protected static int controlFlag;

    /**
     * aIssuerCert is needed because an OCSP request names the certificate by hashes of its
     * issuer's name and key together with its serial number.
     */
    protected abstract EOCSPResponse _findOCSPResponse(ECertificate aCertificate, ECertificate aIssuerCert);

    public EOCSPResponse findOCSPResponse(ECertificate aCertificate, ECertificate aIssuerCert) {
        return _findOCSPResponse(aCertificate, aIssuerCert);
    }
}

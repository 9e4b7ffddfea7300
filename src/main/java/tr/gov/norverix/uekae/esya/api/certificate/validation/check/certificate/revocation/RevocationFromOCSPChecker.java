package tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.revocation;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;

/**
 * Revocation check through OCSP (RFC 6960): the response comes from the OCSP finders of the validation system
 * (online or stored), is checked by OCSPResponseController, and its certStatus decides: the checks of
 * RevocationFromInitialOCSPChecker, on the response the finders give.
 */
public class RevocationFromOCSPChecker extends RevocationFromInitialOCSPChecker {

    /**
     * CERTIFICATE_VALID means the response shows the certificate as not revoked, not that every
     * check passed.
     */
    public enum RevocationFromOCSPCheckStatus implements CheckStatus {
        OCSP_RESPONSE_NOT_FOUND("OCSP yanıtı bulunamadı"),
        CERTIFICATE_VALID("Sertifika iptal edilmemiş"),
        CERTIFICATE_INVALID("Sertifika iptal edilmiş"),
        INVALID_OCSP_RESPONSE("OCSP yanıtı geçersiz");

        private final String mText;

        RevocationFromOCSPCheckStatus(String aText) {
            mText = aText;
        }

        public String getText() {
            return mText;
        }
    }

    // the finders of the validation system, online or stored, instead of the initial responses
    @Override
    protected EOCSPResponse findOCSPResponse(ECertificate aIssuerCertificate, CertificateStatusInfo aCertificateStatusInfo) {
        // Gives null when no finder has a response. Finders that throw are passed over, so an
        // unreachable responder looks the same as no response.
        return mParentSystem.getFindSystem().findOCSPResponse(aCertificateStatusInfo.getCertificate(), aIssuerCertificate);
    }
}

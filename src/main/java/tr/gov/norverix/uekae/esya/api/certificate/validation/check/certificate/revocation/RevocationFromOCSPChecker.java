package tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.revocation;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.ESingleResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl.RevokeCheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseController;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseStatusInfo;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.bundle.cert.CertI18n;

/**
 * Revocation check through OCSP (RFC 6960): the response comes from the OCSP finders of the validation system
 * (online or stored), is checked by OCSPResponseController, and its certStatus decides.
 */
public class RevocationFromOCSPChecker extends RevocationChecker {

    private static final Logger logger = LoggerFactory.getLogger(RevocationFromOCSPChecker.class);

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

    @Override
    protected RevokeCheckStatus _check(ECertificate aIssuerCertificate, CertificateStatusInfo aCertificateStatusInfo) throws ESYAException {
        ECertificate cert = aCertificateStatusInfo.getCertificate();
        EOCSPResponse response = mParentSystem.getFindSystem().findOCSPResponse(cert, aIssuerCertificate);
        if (response == null) {
            logger.debug("OCSP yanıtı bulunamadı: " + cert.getSubject().stringValue());
            aCertificateStatusInfo.addRevocationCheckDetail(this, RevocationFromOCSPCheckStatus.OCSP_RESPONSE_NOT_FOUND, RevokeCheckStatus.CANT_CHECK);
            return RevokeCheckStatus.CANT_CHECK;
        }

        OCSPResponseStatusInfo ocspCheck = new OCSPResponseController().check(mParentSystem, response);
        aCertificateStatusInfo.addOCSPResponseInfo(ocspCheck);
        if (ocspCheck.getOCSPResponseStatus() != OCSPResponseStatusInfo.OCSPResponseStatus.VALID) {
            aCertificateStatusInfo.addRevocationCheckDetail(this, RevocationFromOCSPCheckStatus.INVALID_OCSP_RESPONSE, RevokeCheckStatus.CANT_CHECK);
            return RevokeCheckStatus.CANT_CHECK;
        }

        // certStatus choice: 1 good, 2 revoked, 3 unknown (RFC 6960 4.2.1)
        ESingleResponse singleResponse = response.getSingleResponse();
        int certStatus = singleResponse.getCertificateStatus();
        if (certStatus == 2) {
            Calendar revocationTime = singleResponse.getRevocationTime();
            // revoked only from the revocation time on
            if (!mParentSystem.getBaseValidationTime().after(revocationTime)) {
                aCertificateStatusInfo.addRevocationCheckDetail(this, RevocationFromOCSPCheckStatus.CERTIFICATE_VALID, RevokeCheckStatus.NOT_REVOKED);
                return RevokeCheckStatus.NOT_REVOKED;
            }
            RevocationStatusInfo revocationInfo = new RevocationStatusInfo();
            revocationInfo.setRevocationDate(revocationTime.getTime());
            revocationInfo.setRevocationCause(singleResponse.getRevokationReason());
            aCertificateStatusInfo.setRevocationInfo(revocationInfo);
            aCertificateStatusInfo.addRevocationCheckDetail(this, RevocationFromOCSPCheckStatus.CERTIFICATE_INVALID, RevokeCheckStatus.REVOKED);
            return RevokeCheckStatus.REVOKED;
        }
        if (certStatus == 1) {
            aCertificateStatusInfo.addRevocationCheckDetail(this, RevocationFromOCSPCheckStatus.CERTIFICATE_VALID, RevokeCheckStatus.NOT_REVOKED);
            return RevokeCheckStatus.NOT_REVOKED;
        }
        aCertificateStatusInfo.addRevocationCheckDetail(this, RevocationFromOCSPCheckStatus.INVALID_OCSP_RESPONSE, RevokeCheckStatus.CANT_CHECK);
        return RevokeCheckStatus.CANT_CHECK;
    }

    @Override
    public String getCheckText() {
        return CertI18n.message(CertI18n.OCSPDEN_IPTAL_KONTROLU);
    }
}

/*
 * Collects what validation learns about one certificate and links to its issuer's record, forming
 * a chain up to the trust anchor. Checkers add CheckResult records through addDetail or
 * addRevocationCheckDetail, which take the text from the checker's getCheckText and the status's
 * getText. A revocation record counts as passed only for NOT_REVOKED. getDetailedMessage walks the
 * chain to explain a failure.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate;

import java.util.ArrayList;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CertificateStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckResult;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.Checker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.revocation.RevocationStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl.RevocationCheckResult;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl.RevokeCheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseStatusInfo;

/**
 * Result of validating one certificate: its status, the details of every check, the OCSP responses used, and the
 * result of its issuer (up to the trust anchor, whose issuer result is null).
 */
public class CertificateStatusInfo {

    private final ECertificate mCertificate;
    /**
     * Stays NOT_CHECKED until some check sets it, and a message built from an unchecked record
     * shows that value.
     */
    private CertificateStatus mCertificateStatus = CertificateStatus.NOT_CHECKED;
    /**
     * Null at the top of the chain, which is where the recursion in getDetailedMessage stops.
     */
    private CertificateStatusInfo mIssuerCertificateStatusInfo;
    private RevocationStatusInfo mRevocationInfo;
    /**
     * Records stay in the order checks add them, and failed ones are printed in that order.
     */
    private final List<CheckResult> mDetails = new ArrayList<CheckResult>();
    private final List<OCSPResponseStatusInfo> mOCSPResponseInfoList = new ArrayList<OCSPResponseStatusInfo>();

    public CertificateStatusInfo(ECertificate aCertificate) {
        mCertificate = aCertificate;
    }

    public ECertificate getCertificate() {
        return mCertificate;
    }

    public CertificateStatus getCertificateStatus() {
        return mCertificateStatus;
    }

    public void setCertificateStatus(CertificateStatus aCertificateStatus) {
        mCertificateStatus = aCertificateStatus;
    }

    public CertificateStatusInfo getIssuerCertificateStatusInfo() {
        return mIssuerCertificateStatusInfo;
    }

    public void setIssuerCertificateStatusInfo(CertificateStatusInfo aIssuerCertificateStatusInfo) {
        mIssuerCertificateStatusInfo = aIssuerCertificateStatusInfo;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<OCSPResponseStatusInfo> getOCSPResponseInfoList() {
        return mOCSPResponseInfoList;
    }

    public void addDetail(CheckResult aCheckResult) {
        mDetails.add(aCheckResult);
    }

    public void addDetail(Checker aChecker, CheckStatus aStatus, boolean aSuccess) {
        // The record text is the status's own text; for example, DateCheckStatus.INVALID_DATE
        // gives "Tarih geçersiz", and the check text is by default the checker's simple class
        // name.
        mDetails.add(new CheckResult(aChecker.getCheckText(), aStatus.getText(), aStatus, aSuccess));
    }

    public void addRevocationCheckDetail(RevocationCheckResult aCheckResult) {
        mDetails.add(aCheckResult);
    }

    public void addRevocationCheckDetail(Checker aChecker, CheckStatus aStatus, RevokeCheckStatus aRevokeCheckStatus) {
        // RevocationCheckResult sets success, so REVOKED and CANT_CHECK both give a failed record.
        mDetails.add(new RevocationCheckResult(aChecker.getCheckText(), aStatus.getText(), aStatus, aRevokeCheckStatus));
    }

    public void addOCSPResponseInfo(OCSPResponseStatusInfo aOCSPResponseInfo) {
        mOCSPResponseInfoList.add(aOCSPResponseInfo);
    }

    public void setRevocationInfo(RevocationStatusInfo aRevocationInfo) {
        mRevocationInfo = aRevocationInfo;
    }

    /** The status, followed by the checks that failed, here and in the issuers above. */
    public String getDetailedMessage() {
        StringBuilder message = new StringBuilder();
        // The message starts with the subject string, then a colon and the status's toString.
        message.append(mCertificate.getSubject().stringValue()).append(": ").append(mCertificateStatus);
        for (CheckResult detail : mDetails) {
            // Passed checks are left out, so the message lists only causes.
            if (!detail.isSuccess())
                message.append("; ").append(detail);
        }
        // Revocation info is appended whenever it was set, whatever the status.
        if (mRevocationInfo != null)
            message.append("; ").append(mRevocationInfo);
        // The issuer part is added only when the issuer is not VALID. A leaf whose issuer is still
        // NOT_CHECKED gets " <- " and the issuer's whole message, which may in turn append its own
        // issuer.
        if (mIssuerCertificateStatusInfo != null && mIssuerCertificateStatusInfo.getCertificateStatus() != CertificateStatus.VALID)
            message.append(" <- ").append(mIssuerCertificateStatusInfo.getDetailedMessage());
        return message.toString();
    }
}

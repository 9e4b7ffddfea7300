package tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl;

import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckResult;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckStatus;

/** One revocation-check record; it counts as passed when the certificate was found not revoked. */
public class RevocationCheckResult extends CheckResult {

    public RevocationCheckResult(String aCheckText, String aResultText, CheckStatus aResultStatus,
                                 RevokeCheckStatus aRevokeCheckStatus) {
        // CANT_CHECK and REVOKED both count as failed, so getDetailedMessage lists them.
        super(aCheckText, aResultText, aResultStatus, aRevokeCheckStatus == RevokeCheckStatus.NOT_REVOKED);
    }
}

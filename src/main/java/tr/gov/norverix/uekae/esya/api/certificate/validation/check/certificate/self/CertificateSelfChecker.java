/*
 * Template for checkers that look at one certificate on its own: check passes straight to _check
 * and returns its PathValidationResult.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.self;

import tr.gov.norverix.uekae.esya.api.certificate.validation.check.Checker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.PathValidationResult;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;

/** Base of the checkers that check a certificate by itself (dates, extensions). */
public abstract class CertificateSelfChecker extends Checker {

    /**
     * Neither set nor read by the code here; only subclasses can give it meaning.
     */
    protected boolean shortCircuit;

    protected abstract PathValidationResult _check(CertificateStatusInfo aCertStatusInfo);

    public PathValidationResult check(CertificateStatusInfo aCertStatusInfo) {
        return _check(aCertStatusInfo);
    }
}

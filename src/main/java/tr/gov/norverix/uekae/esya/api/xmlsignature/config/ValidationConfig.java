package tr.gov.norverix.uekae.esya.api.xmlsignature.config;

import tr.gov.norverix.uekae.esya.api.signature.certval.CertValidationPolicies;

/**
 * Settings of signature validation. The configuration file sets none of them yet, so they keep their
 * defaults: references and values need not match one to one, no grace period or revocation period
 * is given, and no certificate validation policy is registered.
 */
public class ValidationConfig {

    /**
     * The same instance is returned on every call, and no policy is added to it here.
     */
    private final CertValidationPolicies mCertValidationPolicies = new CertValidationPolicies();

    /** Whether a revocation reference and value that do not match make a signature invalid rather than give a warning. */
    public boolean isForceStrictReferences() {
        // Always false, so a mismatch gives only a warning.
        return false;
    }

    public CertValidationPolicies getCertValidationPolicies() {
        return mCertValidationPolicies;
    }

    public long getGracePeriodInSeconds() {
        // Always 0, so no grace period is given.
        return 0;
    }

    public long getLastRevocationPeriodInSeconds() {
        // Always 0, so no last revocation period is given.
        return 0;
    }
}

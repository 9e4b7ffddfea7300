package tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl;

/** What a revocation checker could tell about the certificate. */
public enum RevokeCheckStatus {
    /**
     * Not a pass: RevocationCheckResult counts it as failed.
     */
    CANT_CHECK,
    NOT_REVOKED,
    REVOKED
}

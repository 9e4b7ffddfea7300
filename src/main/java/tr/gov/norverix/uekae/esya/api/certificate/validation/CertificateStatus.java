/*
 * Lists the outcomes set on a certificate's status info; the path walk treats anything but VALID
 * from an issuer as a failure.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation;

/** Overall result of validating one certificate. */
public enum CertificateStatus {
    VALID,
    NOT_CHECKED,
    NO_TRUSTED_CERT_FOUND,
    CERTIFICATE_SELF_CHECK_FAILURE,
    ISSUER_CHECK_FAILURE,
    REVOCATION_CHECK_FAILURE,
    REVOKED,
    PATH_VALIDATION_FAILURE
}

/*
 * Codes the checkers return: SUCCESS when a check passes, otherwise one code naming the
 * certificate, CRL or OCSP check that failed.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check;

/** Result code of one check. */
public enum PathValidationResult {
    SUCCESS,
    CERTIFICATE_EXPIRED,
    CERTIFICATE_EXTENSIONS_FAILURE,
    KEY_USAGE_FAILURE,
    CRL_INVALID,
    CRL_SIGNATURE_INVALID,
    OCSP_RESPONSESTATUS_CONTROL_FAILURE,
    OCSP_RESPONSEDATE_INVALID,
    OCSP_RESPONSE_SIGNATURE_INVALID,
    OCSP_RESPONSE_CERTID_MISMATCH
}

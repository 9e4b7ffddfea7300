/*
 * States a checked CRL can be given through CRLStatusInfo.setCRLStatus.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl;

public enum CRLStatus {
    VALID,
    ISSUING_CERTIFICATE_INVALID,
    CRL_INVALID
}

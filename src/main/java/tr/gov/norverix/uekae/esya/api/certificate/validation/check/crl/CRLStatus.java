package tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl;

public enum CRLStatus {
    NOT_CHECKED,
    VALID,
    ISSUING_CERTIFICATE_INVALID,
    CRL_INVALID
}

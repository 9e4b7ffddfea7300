package tr.gov.norverix.uekae.esya.api.xmlsignature;

/**
 * T treats every type other than VALID, WARNING included, as a failure.
 */
public enum ValidationResultType {
    VALID,
    INVALID,
    WARNING,
    /** the check could not be completed */
    INCOMPLETE
}

package tr.gov.norverix.uekae.esya.api.certificate.validation;

/** The outcome of one check, as a constant with a readable text. */
public interface CheckStatus {

    /**
     * This text is what addPathDetail stores as the result text of a CheckResult.
     */
    String getText();
}

package tr.gov.norverix.uekae.esya.api.certificate.validation;

/** One check-detail record: which check, what it found, and whether it passed. */
public class CheckResult {

    private final String mCheckText;
    private final String mResultText;
    private final boolean mSuccess;

    /**
     * The details built by CheckSystem.addPathDetail always pass aSuccess as false.
     */
    public CheckResult(String aCheckText, String aResultText, CheckStatus aResultStatus, boolean aSuccess) {
        mCheckText = aCheckText;
        mResultText = aResultText;
        mSuccess = aSuccess;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String toString() {
        return mCheckText + ": " + mResultText;
    }
}

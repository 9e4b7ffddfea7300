package tr.gov.norverix.uekae.esya.api.xmlsignature;

/**
 * The outcome of one check of a signature: its type, a message, a detail, further information (may be
 * null) and the class that checked.
 */
public class ValidationResult {

    private final Class<?> mChecker;
    private ValidationResultType mType;
    private String mMessage;
    private String mDetail;
    private String mInfo;

    public ValidationResult(ValidationResultType aType, String aMessage, String aDetail, String aInfo, Class<?> aChecker) {
        mChecker = aChecker;
        setStatus(aType, aMessage, aDetail, aInfo);
    }

    /** A result whose status is set later; until then it has no type. */
    public ValidationResult(Class<?> aChecker) {
        // Until setStatus runs, getType returns null and toString prints "null" for the type,
        // message and detail.
        mChecker = aChecker;
    }

    public void setStatus(ValidationResultType aType, String aMessage, String aDetail, String aInfo) {
        mType = aType;
        mMessage = aMessage;
        mDetail = aDetail;
        mInfo = aInfo;
    }

    public ValidationResultType getType() {
        return mType;
    }

    @Override
    public String toString() {
        // Info is left out when null, but a null type, message or detail is printed as "null". A
        // null checker makes this throw NullPointerException.
        return mChecker.getSimpleName() + ": " + mType + ", " + mMessage + ", " + mDetail + (mInfo == null ? "" : ", " + mInfo);
    }
}

package tr.gov.norverix.uekae.esya.api.xmlsignature;

/**
 * Canonicalization algorithms: Canonical XML 1.0 (W3C REC-xml-c14n-20010315) and Exclusive XML
 * Canonicalization 1.0 (W3C REC-xml-exc-c14n-20020718), with and without comments.
 */
public enum C14nMethod {
    /**
     * A constructor argument may only name constants declared earlier, so each plain method comes
     * before its with-comments form.
     */
    INCLUSIVE("http://www.w3.org/TR/2001/REC-xml-c14n-20010315", null),
    INCLUSIVE_WITH_COMMENTS("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments", INCLUSIVE),
    EXCLUSIVE("http://www.w3.org/2001/10/xml-exc-c14n#", null),
    EXCLUSIVE_WITH_COMMENTS("http://www.w3.org/2001/10/xml-exc-c14n#WithComments", EXCLUSIVE);

    private final String mUrl;
    private final C14nMethod mWithoutComments;

    C14nMethod(String aUrl, C14nMethod aWithoutComments) {
        mUrl = aUrl;
        mWithoutComments = aWithoutComments;
    }

    public String getUrl() {
        return mUrl;
    }

    /** The same algorithm omitting comments. */
    public C14nMethod withoutComments() {
        return mWithoutComments == null ? this : mWithoutComments;
    }

    /** @return the method with this algorithm URI, null if unknown */
    public static C14nMethod resolve(String aUrl) {
        // URIs must match exactly and case-sensitively. A null aUrl matches nothing and gives
        // null.
        for (C14nMethod method : values())
            if (method.mUrl.equals(aUrl))
                return method;
        return null;
    }
}

package tr.gov.norverix.uekae.esya.api.xmlsignature;

/**
 * Transform algorithms other than canonicalization (those are {@link C14nMethod}).
 */
public enum TransformType {
    /** XMLDSig 1.0 section 6.6.4 */
    ENVELOPED("http://www.w3.org/2000/09/xmldsig#enveloped-signature");

    /**
     * This is the only transform URI here. Canonicalization URIs come from C14nMethod.
     */
    private final String mUrl;

    TransformType(String aUrl) {
        mUrl = aUrl;
    }

    public String getUrl() {
        return mUrl;
    }
}

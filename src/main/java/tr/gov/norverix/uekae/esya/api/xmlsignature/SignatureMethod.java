package tr.gov.norverix.uekae.esya.api.xmlsignature;

/**
 * RSA PKCS#1 v1.5 signature algorithms by their URIs: XMLDSig 1.0 section 6.4.2 (SHA-1),
 * RFC 6931 section 2.3 (SHA-256, SHA-384, SHA-512).
 */
public enum SignatureMethod {
    /**
     * Only RSA PKCS#1 v1.5 URIs are listed, so any other key type resolves to null.
     */
    RSA_SHA1("http://www.w3.org/2000/09/xmldsig#rsa-sha1"),
    RSA_SHA256("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256"),
    RSA_SHA384("http://www.w3.org/2001/04/xmldsig-more#rsa-sha384"),
    RSA_SHA512("http://www.w3.org/2001/04/xmldsig-more#rsa-sha512");

    private final String mUrl;

    SignatureMethod(String aUrl) {
        mUrl = aUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    /** @return the method with this algorithm URI, null if unknown */
    public static SignatureMethod resolve(String aUrl) {
        // The URI must match exactly, case included. A null aUrl gives null, because equals(null)
        // is false.
        for (SignatureMethod method : values())
            if (method.mUrl.equals(aUrl))
                return method;
        return null;
    }
}

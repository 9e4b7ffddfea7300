package tr.gov.norverix.uekae.esya.api.xmlsignature;

import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;

/**
 * Digest algorithms by their URIs: XMLDSig 1.0 section 6.2 (SHA-1), XML Encryption 1.0 section 5.7
 * (SHA-256, SHA-512), RFC 6931 section 2.1 (SHA-384).
 */
public enum DigestMethod {
    /**
     * Each name below must be one that DigestAlg.fromName accepts, since getAlgorithm looks it up
     * on every call.
     */
    SHA_1("http://www.w3.org/2000/09/xmldsig#sha1", "SHA-1"),
    SHA_256("http://www.w3.org/2001/04/xmlenc#sha256", "SHA-256"),
    SHA_384("http://www.w3.org/2001/04/xmldsig-more#sha384", "SHA-384"),
    SHA_512("http://www.w3.org/2001/04/xmlenc#sha512", "SHA-512");

    private final String mUrl;
    private final String mAlgorithmName;

    DigestMethod(String aUrl, String aAlgorithmName) {
        mUrl = aUrl;
        mAlgorithmName = aAlgorithmName;
    }

    public String getUrl() {
        return mUrl;
    }

    public DigestAlg getAlgorithm() {
        return DigestAlg.fromName(mAlgorithmName);
    }

    /** @return the method with this algorithm URI, null if unknown */
    public static DigestMethod resolve(String aUrl) {
        // The URI must match exactly, case included. A null or unlisted aUrl gives null, because
        // equals(null) is false for the stored URIs.
        for (DigestMethod method : values())
            if (method.mUrl.equals(aUrl))
                return method;
        return null;
    }
}

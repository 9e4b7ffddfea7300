package tr.gov.norverix.uekae.esya.api.crypto.alg;

import java.util.Arrays;

import tr.gov.norverix.uekae.esya.api.asn.x509.EAlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;

/**
 * Digest algorithms, one instance each (callers compare them with ==).
 * Names are JCA MessageDigest names; OIDs from RFC 3370 section 2.1 (SHA-1) and RFC 5754 section 2 (SHA-2).
 */
public final class DigestAlg
{
    public static final DigestAlg SHA1 = new DigestAlg(Algorithms.DIGEST_SHA1, new int[]{1, 3, 14, 3, 2, 26});
    public static final DigestAlg SHA256 = new DigestAlg(Algorithms.DIGEST_SHA256, new int[]{2, 16, 840, 1, 101, 3, 4, 2, 1});
    /**
     * SHA-384 and SHA-512 are private and can only be reached through the from* lookups.
     */
    private static final DigestAlg SHA384 = new DigestAlg(Algorithms.DIGEST_SHA384, new int[]{2, 16, 840, 1, 101, 3, 4, 2, 2});
    private static final DigestAlg SHA512 = new DigestAlg(Algorithms.DIGEST_SHA512, new int[]{2, 16, 840, 1, 101, 3, 4, 2, 3});

    private static final DigestAlg[] ALL = {SHA1, SHA256, SHA384, SHA512};

    private final String mName;
    private final int[] mOID;

    private DigestAlg(String aName, int[] aOID)
    {
        mName = aName;
        mOID = aOID;
    }

    public String getName()
    {
        return mName;
    }

    public int[] getOID()
    {
        // A copy is returned, so callers cannot change the OIDs that fromOID searches.
        return mOID.clone();
    }

    /** @return the digest algorithm with this JCA name, null if unknown */
    public static DigestAlg fromName(String aName)
    {
        // The name must match exactly, e.g. "SHA-256" and not "SHA256". A null name gives null.
        for (DigestAlg alg : ALL)
            if (alg.mName.equals(aName))
                return alg;
        return null;
    }

    /** @return the digest algorithm with this OID, null if unknown */
    public static DigestAlg fromOID(int[] aOID)
    {
        // A null OID matches nothing and gives null.
        for (DigestAlg alg : ALL)
            if (Arrays.equals(alg.mOID, aOID))
                return alg;
        return null;
    }

    /** @return the digest algorithm whose digests are aLength bytes long, null if none */
    public static DigestAlg fromDigestLength(int aLength)
    {
        // Makes a MessageDigest per entry on each call. The lengths 20, 32, 48 and 64 are
        // distinct, so at most one entry matches.
        for (DigestAlg alg : ALL)
            if (Algorithms.getLengthofDigestAlg(alg.mName) == aLength)
                return alg;
        return null;
    }

    /** @return the digest algorithm the identifier names, null if unknown */
    public static DigestAlg fromAlgorithmIdentifier(EAlgorithmIdentifier aAlgorithmIdentifier)
    {
        return fromOID(aAlgorithmIdentifier.getAlgorithm().value);
    }
}

package tr.gov.norverix.uekae.esya.api.crypto.alg;

import java.util.Arrays;

import tr.gov.norverix.uekae.esya.api.asn.x509.EAlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.common.util.bag.Pair;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;

/**
 * Signature algorithms, one instance each (callers compare them with ==).
 * Names are JCA Signature names; OIDs from RFC 8017 appendix C (rsaEncryption, sha*WithRSAEncryption).
 * RSA_NONE is what an identifier of plain rsaEncryption gives: the digest comes from elsewhere (RFC 3370 section 3.2).
 */
public final class SignatureAlg
{
    /**
     * Public so callers can compare a lookup result with == against it. It shares the
     * rsaEncryption OID with CipherAlg.
     */
    public static final SignatureAlg RSA_NONE = new SignatureAlg(Algorithms.SIGNATURE_RSA, AsymmetricAlg.RSA, CipherAlg.OID_RSA_ENCRYPTION);
    private static final SignatureAlg RSA_SHA1 = new SignatureAlg(Algorithms.SIGNATURE_RSA_SHA1, AsymmetricAlg.RSA, new int[]{1, 2, 840, 113549, 1, 1, 5});
    private static final SignatureAlg RSA_SHA256 = new SignatureAlg(Algorithms.SIGNATURE_RSA_SHA256, AsymmetricAlg.RSA, new int[]{1, 2, 840, 113549, 1, 1, 11});
    private static final SignatureAlg RSA_SHA384 = new SignatureAlg(Algorithms.SIGNATURE_RSA_SHA384, AsymmetricAlg.RSA, new int[]{1, 2, 840, 113549, 1, 1, 12});
    private static final SignatureAlg RSA_SHA512 = new SignatureAlg(Algorithms.SIGNATURE_RSA_SHA512, AsymmetricAlg.RSA, new int[]{1, 2, 840, 113549, 1, 1, 13});

    /**
     * The OIDs and names are distinct, so the order of the table does not change any result.
     */
    private static final SignatureAlg[] ALL = {RSA_NONE, RSA_SHA1, RSA_SHA256, RSA_SHA384, RSA_SHA512};

    private final String mName;
    private final AsymmetricAlg mAsymmetricAlg;
    private final int[] mOID;

    private SignatureAlg(String aName, AsymmetricAlg aAsymmetricAlg, int[] aOID)
    {
        mName = aName;
        mAsymmetricAlg = aAsymmetricAlg;
        mOID = aOID;
    }

    public String getName()
    {
        return mName;
    }

    public AsymmetricAlg getAsymmetricAlg()
    {
        return mAsymmetricAlg;
    }

    /** @return the signature algorithm with this name, null if unknown */
    public static SignatureAlg fromName(String aName)
    {
        // Exact JCA name, e.g. "SHA256withRSA"; a null name gives null.
        for (SignatureAlg alg : ALL)
            if (alg.mName.equals(aName))
                return alg;
        return null;
    }

    /**
     * @return the signature algorithm the identifier names (null if unknown) and its parameters (null: none of
     * these algorithms takes any)
     */
    public static Pair<SignatureAlg, AlgorithmParams> fromAlgorithmIdentifier(EAlgorithmIdentifier aAlgorithmIdentifier)
    {
        // Parameters are never read from the identifier; every result carries null.
        int[] oid = aAlgorithmIdentifier.getAlgorithm().value;
        for (SignatureAlg alg : ALL)
            if (Arrays.equals(alg.mOID, oid))
                return new Pair<SignatureAlg, AlgorithmParams>(alg, null);
        // An unknown OID gives a Pair whose first() is null, never a null Pair, so callers must
        // test first().
        return new Pair<SignatureAlg, AlgorithmParams>(null, null);
    }
}

package tr.gov.norverix.uekae.esya.api.crypto.alg;

import java.util.Arrays;

import tr.gov.norverix.uekae.esya.api.asn.x509.EAlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.api.common.util.bag.Pair;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;

/** Cipher algorithms, one instance each. Names are JCA Cipher transformations. */
public final class CipherAlg
{
    public static final CipherAlg RSA_PKCS1 = new CipherAlg("RSA/ECB/PKCS1Padding");
    /**
     * OAEP with SHA-256 and MGF1; it has no mapping from an AlgorithmIdentifier.
     */
    public static final CipherAlg RSA_OAEP_SHA256 = new CipherAlg("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");

    // rsaEncryption as a key transport algorithm: RFC 3370 section 4.2.1, OID from RFC 8017 appendix C;
    // also the public key algorithm (RFC 3279 section 2.3.1) and plain RSA signing (SignatureAlg.RSA_NONE)
    public static final int[] OID_RSA_ENCRYPTION = {1, 2, 840, 113549, 1, 1, 1};

    private final String mName;

    private CipherAlg(String aName)
    {
        mName = aName;
    }

    public String getName()
    {
        return mName;
    }

    /**
     * @return the cipher algorithm the identifier names and its parameters (null: it takes none)
     * @throws CryptoException if the algorithm is not known
     */
    public static Pair<CipherAlg, AlgorithmParams> fromAlgorithmIdentifier(EAlgorithmIdentifier aAlgorithmIdentifier)
            throws CryptoException
    {
        // Only rsaEncryption is known, as PKCS#1 v1.5 with no parameters, so RSA_OAEP_SHA256 never
        // comes from here.
        if (Arrays.equals(OID_RSA_ENCRYPTION, aAlgorithmIdentifier.getAlgorithm().value))
            return new Pair<CipherAlg, AlgorithmParams>(RSA_PKCS1, null);
        throw new CryptoException("Desteklenmeyen şifreleme algoritması: " + aAlgorithmIdentifier);
    }
}

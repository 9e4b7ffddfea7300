package tr.gov.norverix.uekae.esya.api.smartcard.util;

import sun.security.pkcs11.wrapper.PKCS11Constants;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;

/**
 * Maps digest algorithm names to PKCS#11 constants (PKCS#11 v2.40, sections 2.1.8 and 12).
 */
public class ConstantsUtil
{
    private ConstantsUtil()
    {
    }

    /**
     * @param aDigestAlg a digest name as in {@code Algorithms.DIGEST_*}
     * @return the CKM_SHA* mechanism of that digest
     */
    public static long convertHashAlgToPKCS11Constant(String aDigestAlg) throws ESYAException
    {
        // A null or unknown name matches no branch and ends in the ESYAException below.
        if (Algorithms.DIGEST_SHA1.equals(aDigestAlg))
            return PKCS11Constants.CKM_SHA_1;
        if (Algorithms.DIGEST_SHA256.equals(aDigestAlg))
            return PKCS11Constants.CKM_SHA256;
        if (Algorithms.DIGEST_SHA384.equals(aDigestAlg))
            return PKCS11Constants.CKM_SHA384;
        if (Algorithms.DIGEST_SHA512.equals(aDigestAlg))
            return PKCS11Constants.CKM_SHA512;
        throw new ESYAException("PKCS#11 karşılığı olmayan özet algoritması: " + aDigestAlg);
    }

    /**
     * @param aHashMechanism a CKM_SHA* mechanism
     * @return the CKG_MGF1_* generator that uses the same digest
     */
    public static long getMGFAlgorithm(long aHashMechanism) throws ESYAException
    {
        // Pairs each hash mechanism with the MGF1 generator of the same digest, as a
        // CKM_RSA_PKCS_PSS parameter set names both.
        if (aHashMechanism == PKCS11Constants.CKM_SHA_1)
            return PKCS11Constants.CKG_MGF1_SHA1;
        if (aHashMechanism == PKCS11Constants.CKM_SHA256)
            return PKCS11Constants.CKG_MGF1_SHA256;
        if (aHashMechanism == PKCS11Constants.CKM_SHA384)
            return PKCS11Constants.CKG_MGF1_SHA384;
        if (aHashMechanism == PKCS11Constants.CKM_SHA512)
            return PKCS11Constants.CKG_MGF1_SHA512;
        throw new ESYAException("MGF1 karşılığı olmayan özet mekanizması: " + aHashMechanism);
    }
}

/*
 * Turns a SubjectPublicKeyInfo into a JCA PublicKey, accepting only RSA keys. The algorithm OID is
 * checked first, then the DER encoding of the whole structure is handed to the JCA RSA KeyFactory.
 */
package tr.gov.norverix.uekae.esya.api.crypto.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import tr.gov.norverix.uekae.esya.api.asn.x509.ESubjectPublicKeyInfo;
import tr.gov.norverix.uekae.esya.api.crypto.alg.CipherAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;

public class KeyUtil
{
    // Flow flag read by CipherUtil's stream loops; keeps its default (false).
    public static boolean singleChunk;

    public static PublicKey decodePublicKey(ESubjectPublicKeyInfo aSubjectPublicKeyInfo)
            throws CryptoException
    {
        int[] oid = aSubjectPublicKeyInfo.getObject().algorithm.algorithm.value;
        // The OID is compared as an int array, element by element, so any algorithm but RSA is
        // refused before a KeyFactory is asked.
        if (!Arrays.equals(CipherAlg.OID_RSA_ENCRYPTION, oid))
            throw new CryptoException("Desteklenmeyen açık anahtar algoritması: " + aSubjectPublicKeyInfo.getObject().algorithm.algorithm);
        try {
            // Any failure here, such as an encoding the factory cannot parse, is wrapped in a
            // CryptoException with its cause.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(aSubjectPublicKeyInfo.getEncoded()));
        }
        catch (Exception e) {
            throw new CryptoException("Açık anahtar çözülemedi", e);
        }
    }
}

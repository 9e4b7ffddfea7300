/*
 * Verifies one signature over a whole byte array in a single call. It gets a Verifier for the
 * algorithm from Crypto, initializes it with the key and parameters, feeds it all the data, then
 * checks the signature.
 */
package tr.gov.norverix.uekae.esya.api.crypto.util;

import java.security.PublicKey;

import tr.gov.norverix.uekae.esya.api.crypto.Crypto;
import tr.gov.norverix.uekae.esya.api.crypto.Verifier;
import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;

public class SignUtil
{
    public static boolean verify(SignatureAlg aSignatureAlg, AlgorithmParams aParams, byte[] aData, byte[] aSignature,
            PublicKey aPublicKey)
            throws CryptoException
    {
        Verifier verifier = Crypto.getVerifier(aSignatureAlg);
        verifier.init(aPublicKey, aParams);
        verifier.update(aData);
        // The verdict of the Verifier is returned unchanged.
        return verifier.verifySignature(aSignature);
    }
}

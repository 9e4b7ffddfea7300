/*
 * Calls go init with a public key and optional parameters, then update with the data, then
 * verifySignature; reset starts a new verification.
 */
package tr.gov.norverix.uekae.esya.api.crypto;

import java.security.PublicKey;

import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;

/** Verifies a signature over the data given with update. */
public interface Verifier
{
    void init(PublicKey aPublicKey) throws CryptoException;

    /**
     * aParams carries algorithm parameters such as RSAPSSParams.
     */
    void init(PublicKey aPublicKey, AlgorithmParams aParams) throws CryptoException;

    void reset() throws CryptoException;

    void update(byte[] aData);

    void update(byte[] aData, int aOffset, int aLength);

    boolean verifySignature(byte[] aSignature);
}

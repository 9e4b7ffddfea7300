package tr.gov.norverix.uekae.esya.api.crypto;

import java.security.Key;

import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;

/** An encryptor or decryptor that keeps all output until doFinal. */
public interface BufferedCipher
{
    /**
     * The implementation turns raw key bytes into a key of its own algorithm. Calling init again
     * starts over.
     */
    void init(byte[] aKey, AlgorithmParams aParams) throws CryptoException;

    void init(Key aKey, AlgorithmParams aParams) throws CryptoException;

    /** Takes more input; its output is kept and returned by doFinal. */
    void process(byte[] aData, int aOffset, int aLength) throws CryptoException;

    /** Takes the last input (may be null) and returns the whole output since init. */
    byte[] doFinal(byte[] aData) throws CryptoException;
}

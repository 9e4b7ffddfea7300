/*
 * The constructor fixes the transformation and the direction. init binds a key and empties the
 * buffer, process appends whatever the cipher emits, and doFinal appends the final output and
 * returns everything since init. Calls must come in the order init, any number of process calls,
 * then doFinal. After doFinal the buffer is empty and the JCA Cipher is back in its initialized
 * state, ready for another run with the same key.
 */
package tr.gov.norverix.uekae.esya.api.crypto.provider.sun;

import java.io.ByteArrayOutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import tr.gov.norverix.uekae.esya.api.crypto.BufferedCipher;
import tr.gov.norverix.uekae.esya.api.crypto.alg.CipherAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;

/** A JCA Cipher that keeps its output until doFinal. */
public class SUNBufferedCipher
        implements BufferedCipher
{
    private final Cipher mCipher;
    /**
     * Used only when init gets raw key bytes, to name the SecretKeySpec.
     */
    private final String mKeyAlgorithm;
    private final int mMode;
    private final ByteArrayOutputStream mOutput = new ByteArrayOutputStream();

    public SUNBufferedCipher(CipherAlg aCipherAlg, boolean aEncrypt)
            throws CryptoException
    {
        try {
            mCipher = Cipher.getInstance(aCipherAlg.getName());
        }
        catch (Exception e) {
            throw new CryptoException("Cipher oluşturulamadı: " + aCipherAlg.getName(), e);
        }
        // the key algorithm is the first part of the transformation ("AES/CBC/PKCS5Padding" -> "AES")
        mKeyAlgorithm = aCipherAlg.getName().split("/")[0];
        mMode = aEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
    }

    @Override
    public void init(byte[] aKey, AlgorithmParams aParams)
            throws CryptoException
    {
        // Raw bytes become a SecretKeySpec named by mKeyAlgorithm, for example "RSA" for the
        // transformation "RSA/ECB/PKCS1Padding".
        init(new SecretKeySpec(aKey, mKeyAlgorithm), aParams);
    }

    @Override
    public void init(Key aKey, AlgorithmParams aParams)
            throws CryptoException
    {
        try {
            // Null parameters use the key-only init; otherwise aParams goes to the JCA as an
            // AlgorithmParameterSpec.
            if (aParams == null)
                mCipher.init(mMode, aKey);
            else
                mCipher.init(mMode, aKey, aParams);
        }
        catch (Exception e) {
            throw new CryptoException("Cipher başlatılamadı", e);
        }
        // The buffer is cleared only after a successful init, which drops output from an
        // unfinished earlier run; if init throws, the buffer is left as it was.
        mOutput.reset();
    }

    @Override
    public void process(byte[] aData, int aOffset, int aLength)
            throws CryptoException
    {
        try {
            byte[] out = mCipher.update(aData, aOffset, aLength);
            // update returns null when the input does not complete an output block, or when the
            // cipher holds all input until doFinal, as RSA does; null is skipped.
            if (out != null)
                mOutput.write(out, 0, out.length);
        }
        catch (Exception e) {
            throw new CryptoException("Cipher işlemi başarısız", e);
        }
    }

    @Override
    public byte[] doFinal(byte[] aData)
            throws CryptoException
    {
        // The last input goes through process first, so it follows the earlier chunks, and its
        // errors surface from process.
        if (aData != null)
            process(aData, 0, aData.length);
        try {
            byte[] out = mCipher.doFinal();
            mOutput.write(out, 0, out.length);
            return mOutput.toByteArray();
        }
        catch (Exception e) {
            throw new CryptoException("Cipher işlemi tamamlanamadı", e);
        }
        finally {
            // The buffer is cleared even on failure, so a failed doFinal drops all output since
            // init; on success, toByteArray has already copied the result.
            mOutput.reset();
        }
    }
}

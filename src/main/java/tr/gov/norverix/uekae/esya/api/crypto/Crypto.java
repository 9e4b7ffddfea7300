/*
 * Hands out implementations of BufferedCipher, Wrapper, Verifier and KeyFactory backed by the JCA
 * providers. Each call builds a new instance, so no cipher or verifier state is shared between
 * callers.
 */
package tr.gov.norverix.uekae.esya.api.crypto;

import tr.gov.norverix.uekae.esya.api.crypto.alg.CipherAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.WrapAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.provider.sun.SUNBufferedCipher;
import tr.gov.norverix.uekae.esya.api.crypto.provider.sun.SUNKeyFactory;
import tr.gov.norverix.uekae.esya.api.crypto.provider.sun.SUNVerifier;
import tr.gov.norverix.uekae.esya.api.crypto.provider.sun.SUNWrapper;

/** Crypto operations on the JCA providers installed in the JVM. */
public class Crypto
{
    public static BufferedCipher getEncryptor(CipherAlg aCipherAlg)
            throws CryptoException
    {
        // true selects encryption; the returned cipher must get init before process or doFinal.
        return new SUNBufferedCipher(aCipherAlg, true);
    }

    public static BufferedCipher getDecryptor(CipherAlg aCipherAlg)
            throws CryptoException
    {
        // false selects decryption, using the same transformation as the matching encryptor.
        return new SUNBufferedCipher(aCipherAlg, false);
    }

    /** @return a wrapper in wrap mode */
    public static Wrapper getWrapper(WrapAlg aWrapAlg)
            throws CryptoException
    {
        // The null goes to SUNWrapper's second constructor parameter, and true selects wrapping.
        return new SUNWrapper(aWrapAlg, null, true);
    }

    public static Verifier getVerifier(SignatureAlg aSignatureAlg)
            throws CryptoException
    {
        // A new SUNVerifier per call, which still needs init with a public key.
        return new SUNVerifier(aSignatureAlg);
    }

    public static KeyFactory getKeyFactory()
    {
        // A new SUNKeyFactory per call, with no configuration.
        return new SUNKeyFactory();
    }
}

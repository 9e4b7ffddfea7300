/*
 * Checks an RSA PSS signature against a precomputed hash. The signature length is first matched to
 * the modulus size, then RSA.verify recovers the encoded message as an integer, which is reshaped
 * into exactly emLen octets before RSAPSS.decode checks its padding, salt and hash. Argument and
 * digest errors from either step are logged and turned into a false result, while a null key
 * raises IllegalStateException.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

/**
 * Verifies RSA PSS signatures whose encoding uses MGF1.
 */
public class RSAPSSSignature
{
    private static final String[] messages = {
        decode(""), decode(""), decode("")
    };

    protected static Logger logger = LoggerFactory.getLogger(RSAPSSSignature.class);

    // Decodes the XOR-masked message strings.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public boolean verifySignature(byte[] aSignature, PublicKey aPublicKey, byte[] aHash, MessageDigest aDigester, int aSlen)
        throws IllegalStateException
    {
        if (aPublicKey == null)
            throw new IllegalStateException();

        int keyLen = ((RSAPublicKey) aPublicKey).getModulus().bitLength();
        // Bits are rounded up to whole octets, so a 2047-bit or 2048-bit modulus both require a
        // 256-octet signature.
        int sigLen = (keyLen + 7) / 8;

        if (aSignature.length != sigLen)
            return false;

        BigInteger sigInt = new BigInteger(1, aSignature);
        BigInteger textInt = null;

        try {
            textInt = RSA.verify(aPublicKey, sigInt);
        } catch (IllegalArgumentException e) {
            logger.warn(messages[2], e);
            return false;
        }

        // emBits is one less than the modulus bit length, keeping the encoded message below the
        // modulus; a 2048-bit key gives emBits 2047 and emLen 256.
        int emBits = keyLen - 1;
        int emLen = (emBits + 7) / 8;

        // toByteArray drops leading zero octets and may add a sign octet, so a longer result is
        // rejected and a shorter one is left-padded with zeros to emLen.
        byte[] em = textInt.toByteArray();
        if (em.length > emLen) {
            return false;
        }

        if (em.length < emLen) {
            byte[] tmp = new byte[emLen];
            System.arraycopy(em, 0, tmp, emLen - em.length, em.length);
            em = tmp;
        }

        // verify PSS
        boolean valid;

        // decode receives emBits, which sets how many top bits of the first octet must be zero.
        RSAPSS rsapss = new RSAPSS();
        try {
            valid = rsapss.decode(aHash, em, emBits, aSlen, aDigester);
        } catch (IllegalArgumentException e) {
            logger.warn(messages[0], e);
            valid = false;
        } catch (SmartCardException e) {
            logger.warn(messages[1], e);
            valid = false;
        }

        return valid;
    }
}

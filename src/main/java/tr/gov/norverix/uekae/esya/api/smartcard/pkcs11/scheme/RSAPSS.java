package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme;

import java.security.DigestException;
import java.security.MessageDigest;
import java.util.Arrays;

import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

/**
 * RSASSA-PSS encoding verification (EMSA-PSS decoding with MGF1).
 */
public class RSAPSS
{
    private static final String[] messages = {
        decode(""), decode(""), decode("")
    };

    // Decodes the XOR-masked message strings.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 98;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public boolean decode(byte[] aHash, byte[] aEM, int aEMBits, int aSLen, MessageDigest aDigester)
        throws SmartCardException
    {
        // The salt length must not be negative.
        if (aSLen < 0) {
            throw new IllegalArgumentException(messages[0]);
        }

        //3. Let mHash = Hash(M), an octet string of length hLen.
        int hLen = aHash.length;

        //4. emBits must be large enough to hold mHash, the salt and the padding.
        if (aEMBits < 8 * hLen + 8 * aSLen + 9) {
            throw new IllegalArgumentException(messages[2]);
        }
        int emLen = (aEMBits + 7) / 8;

        //5. If the rightmost octet of EM does not have hexadecimal value 0xbc, output "inconsistent" and stop.
        if ((aEM[aEM.length-1] & 0xff) != 0xbc) {
            return false;
        }

        //7. If the leftmost 8emLen - emBits bits of the leftmost octet in maskedDB are not all equal to zero, output "inconsistent" and stop.
        if ((aEM[0] & (0xff << (8 - (8 * emLen - aEMBits)))) != 0x00) {
            return false;
        }

        //6. Let maskedDB be the leftmost EM_len - hLen - 1 octets of EM, and let H be the next hLen octets.
        byte[] maskedDB = new byte[emLen - hLen - 1];
        byte[] h = new byte[hLen];

        System.arraycopy(aEM, 0, maskedDB, 0, emLen - hLen - 1);
        System.arraycopy(aEM, emLen - hLen - 1, h, 0, hLen);

        //8. Let dbMask = MGF(H, emLen - hLen - 1).
        MGF1 mgf = new MGF1(aDigester);
        byte[] dbMask;
        try {
            dbMask = mgf.generateMask(h, emLen - hLen - 1);
        } catch (DigestException e) {
            throw new SmartCardException(messages[1], e);
        }

        //9. Let DB = maskedDB XOR DB_Mask.
        for (int i=0; i<maskedDB.length; i++) {
            maskedDB[i] ^= dbMask[i];
        }

        //10. Set the leftmost 8emLen - emBits bits of the leftmost octet in DB to zero.
        maskedDB[0] = (byte) (maskedDB[0] & (0xff >>> (8 * emLen - aEMBits)));

        //11. If the emLen - hLen - sLen - 2 leftmost octets of DB are not zero or if the (emLen - hLen - sLen - 1) - th leftmost octet of DB is not equal to the octet 0x01, output "inconsistent" and stop.
        int i;
        for (i=0; i<emLen - hLen - aSLen - 2; i++) {
            if(maskedDB[i] != 0x00) {
                return false;
            }
        }

        if (maskedDB[i] != 0x01) {
            return false;
        }

        //12. Let salt be the last sLen octets of DB
        byte[] salt = new byte[aSLen];
        System.arraycopy(maskedDB, maskedDB.length-aSLen, salt, 0, aSLen);

        //13, 14. Let H' = Hash(M'), M' = (0x)00 00 00 00 00 00 00 00 || mHash || salt
        byte[] hPrime;
        aDigester.reset();
        synchronized (aDigester) {
            for (int ii=0; ii<8; ii++) {
                aDigester.update((byte) 0x00);
            }

            aDigester.update(aHash, 0, hLen);
            aDigester.update(salt, 0, aSLen);

            hPrime = aDigester.digest();
        }

        //15. If H = H', then Output "consistent." Otherwise, output "inconsistent."
        return Arrays.equals(h, hPrime);
    }
}

/*
 * Builds the block a token signs with raw RSA in the style of ISO/IEC 9796-2 scheme 1.
 * getMechanism asks for CKM_RSA_X_509, so the card adds no padding and getSignatureInput must
 * supply the whole keyLength-byte block. That block holds a header byte, optional 0xBB padding, as
 * much of the message as fits, the digest and a final 0xBC trailer. The digest algorithm is
 * derived from the signature algorithm passed to the constructor.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme;

import static sun.security.pkcs11.wrapper.PKCS11Constants.CKM_RSA_X_509;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import sun.security.pkcs11.wrapper.CK_MECHANISM;
import sun.security.pkcs11.wrapper.PKCS11Exception;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

/**
 * RSA ISO/IEC 9796-2 Digital Signature Scheme 1.
 * It does not fully implement ISO/IEC 9796-2 Digital Signature Scheme 1.
 *
 */
public class Iso9796_2_SC1 implements ISignatureScheme {

    /**
     * Signature algorithm name; getSignatureInput maps it to its digest algorithm.
     */
    String signatureAlg;
    long reserved;
    /**
     * Block length in bytes; it sizes expMessage directly.
     */
    int keyLength;
    boolean signing;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Messages are stored XOR-ed with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    public Iso9796_2_SC1(String aSignatureAlg, int aKeyLength) {
        signatureAlg = aSignatureAlg;
        keyLength = aKeyLength;
    }

    @Override
    public CK_MECHANISM getMechanism() {
        final CK_MECHANISM mechanism = new CK_MECHANISM(0);
        mechanism.mechanism = CKM_RSA_X_509;
        return mechanism;
    }

    /**
     * Returns a padded digest of input data.
     * The padding is specified in ISO/IEC 9796-2 scheme 1.
     */
    @Override
    public byte[] getSignatureInput(byte[] aTobeSigned) throws SmartCardException, PKCS11Exception {
        // Lengths that are not a multiple of 128 are rejected before any hashing.
        if (keyLength % 128 != 0) {
            throw new SmartCardException(STRINGS[1] + keyLength + STRINGS[0]);
        }

        MessageDigest messageDigest = null;
        String digestAlg = null;
        try {
            digestAlg = Algorithms.getDigestAlgOfSignatureAlg(signatureAlg);
        } catch (ESYAException e) {
            throw new SmartCardException(STRINGS[2], e);
        }

        byte[] hash = null;
        try {
            messageDigest = MessageDigest.getInstance(digestAlg);
            messageDigest.update(aTobeSigned);
            hash = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new SmartCardException(STRINGS[3], e);
        }

        byte[] expMessage = new byte[keyLength];
        // Start index of the digest, chosen so it ends just before the trailer byte. With
        // keyLength 128 and a 32-byte SHA-256 digest, shiftlen is 95, the digest fills bytes
        // 95..126 and 0xBC goes in byte 127.
        int shiftlen = keyLength - messageDigest.getDigestLength() - 1;

        System.arraycopy(hash, 0, expMessage, shiftlen, hash.length);
        expMessage[expMessage.length - 1] = (byte) 0xBC;   //padding
        int expMessageIndex = shiftlen;

        // Number of message bits that overflow the block after the digest, trailer and header
        // nibble are counted. With keyLength 128 and a 32-byte digest, a 100-byte message gives
        // 1056+12-1024 = 44, so recovery is partial, while a 10-byte message gives a negative
        // value.
        int excess = 8 * (messageDigest.getDigestLength() + aTobeSigned.length) + 8 + 4 - 8 * keyLength;
        // header bits: 0x60 for partial message recovery, 0x40 for total recovery
        int header;
        if (excess > 0) {
            // Whole bytes covering the excess bits are dropped from the message tail: 44 bits
            // rounds up to 6 bytes, so 94 bytes are copied to index 1.
            int messageEndIndex = aTobeSigned.length - ((excess + 7) / 8);
            header = 0x60;
            expMessageIndex = expMessageIndex - messageEndIndex;
            System.arraycopy(aTobeSigned, 0, expMessage, expMessageIndex, messageEndIndex);
        } else {
            header = 0x40;
            expMessageIndex -= aTobeSigned.length;
            System.arraycopy(aTobeSigned, 0, expMessage, expMessageIndex, aTobeSigned.length);
        }

        // A 10-byte message lands at index 85, so bytes 1..84 become 0xBB, byte 84 becomes 0xBA to
        // mark where the message starts, and byte 0 becomes 0x4B.
        if (expMessageIndex - 1 > 0) {
            for (int index = expMessageIndex - 1; index > 0; --index) {
                expMessage[index] = (byte) 0xBB;
            }
            expMessage[expMessageIndex - 1] ^= 0x01;
            expMessage[0] = (byte) 0x0B;
            expMessage[0] |= header;
            return expMessage;
        }

        // Here the message starts at byte 1 with no padding, as in the 100-byte case, so byte 0
        // becomes 0x6A.
        expMessage[0] = (byte) 0x0A;
        expMessage[0] |= header;
        return expMessage;
    }

    @Override
    public void init(boolean aIsSigning) {
        signing = aIsSigning;
    }
}

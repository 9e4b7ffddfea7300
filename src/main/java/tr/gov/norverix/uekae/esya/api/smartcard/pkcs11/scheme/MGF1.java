/*
 * MGF1 builds a mask by joining digests of the seed followed by a four-byte big-endian counter,
 * and cuts the result to the requested length. The supplied MessageDigest is reset before each
 * round, so any state it held beforehand does not affect the mask.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme;

import java.security.DigestException;
import java.security.MessageDigest;

/**
 * Mask generation function MGF1 (RFC 8017, B.2.1).
 */
public class MGF1
{
    private final MessageDigest mDigest;

    public MGF1(MessageDigest aDigest)
    {
        mDigest = aDigest;
    }

    public byte[] generateMask(byte[] aSeed, int aLength) throws DigestException
    {
        int hLen = mDigest.getDigestLength();
        byte[] mask = new byte[aLength];
        byte[] hash = new byte[hLen];
        byte[] counter = new byte[4];
        // With hLen 32 and aLength 70, counters 0, 1 and 2 copy 32, 32 and 6 bytes. When aLength
        // is 0, the loop does not run and the mask is empty.
        for (int offset = 0, i = 0; offset < aLength; offset += hLen, i++) {
            // T = T || Hash(mgfSeed || I2OSP(counter, 4))
            counter[0] = (byte) (i >>> 24);
            counter[1] = (byte) (i >>> 16);
            counter[2] = (byte) (i >>> 8);
            counter[3] = (byte) i;
            mDigest.reset();
            mDigest.update(aSeed);
            mDigest.update(counter);
            mDigest.digest(hash, 0, hLen);
            System.arraycopy(hash, 0, mask, offset, Math.min(hLen, aLength - offset));
        }
        return mask;
    }
}

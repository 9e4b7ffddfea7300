/*
 * Selects the PKCS#11 mechanism for an RSA signature and prepares the bytes that are handed to the
 * token. getMechanism chooses a mechanism from the algorithm name and the token's mechanism list,
 * using _in to test membership. getSignatureInput calls getMechanism again and, depending on the
 * result, either passes the message through unchanged or hashes it and places the matching prefix
 * from getDigestPrefix in front of the digest. The prefix tables and the messages array are
 * static, so all instances share them, and messages is built once in the static initializer.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import sun.security.pkcs11.wrapper.CK_MECHANISM;
import sun.security.pkcs11.wrapper.PKCS11Constants;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

public class Rsa_SS implements ISignatureScheme
{
    /**
     * Algorithm name, compared against the Algorithms constants both to choose the mechanism and
     * to find the digest.
     */
    String signingAlg;
    /**
     * Mechanisms the token offers; may be null, which _in treats as an empty list.
     */
    long[] mechanisms;
    boolean signing;
    // DER of DigestInfo up to the hash value (RFC 8017, section 9.2, note 1)
    private static byte[] sha1Prefix = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};

    private static byte[] sha256Prefix = {0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};

    private static byte[] sha384Prefix = {0x30, 0x41, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x02, 0x05, 0x00, 0x04, 0x30};

    private static byte[] sha512Prefix = {0x30, 0x51, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x03, 0x05, 0x00, 0x04, 0x40};

    public Rsa_SS(String aSigningAlg, long[] aMechanismList)
    {
        signingAlg = aSigningAlg;
        mechanisms = aMechanismList;
    }

    @Override
    public CK_MECHANISM getMechanism() throws SmartCardException
    {
        CK_MECHANISM mechanism = new CK_MECHANISM(0);

        // Raw RSA maps to CKM_RSA_X_509 without consulting the mechanism list, so this branch
        // never throws.
        if (signingAlg.equals(Algorithms.SIGNATURE_RSA_RAW)) {
            mechanism.mechanism = PKCS11Constants.CKM_RSA_X_509;
            return mechanism;
        }

        // Plain CKM_RSA_PKCS wins whenever the token lists it, and getSignatureInput then builds
        // the prefixed digest on the host for SHA-1 through SHA-512. MD5 is not in this group, so
        // it can only use the combined mechanism below.
        if ((signingAlg.equals(Algorithms.SIGNATURE_RSA_SHA1) ||
             signingAlg.equals(Algorithms.SIGNATURE_RSA_SHA256) ||
             signingAlg.equals(Algorithms.SIGNATURE_RSA_SHA384) ||
             signingAlg.equals(Algorithms.SIGNATURE_RSA_SHA512) ||
             signingAlg.equals(Algorithms.SIGNATURE_RSA)) &&
            _in(PKCS11Constants.CKM_RSA_PKCS, mechanisms)) {
            mechanism.mechanism = PKCS11Constants.CKM_RSA_PKCS;
            return mechanism;
        }

        // without plain PKCS#1 support, fall back to the combined hash-and-sign mechanisms
        if (signingAlg.equals(Algorithms.SIGNATURE_RSA_SHA1) &&
            _in(PKCS11Constants.CKM_SHA1_RSA_PKCS, mechanisms)) {
            mechanism.mechanism = PKCS11Constants.CKM_SHA1_RSA_PKCS;
            return mechanism;
        }

        if (signingAlg.equals(Algorithms.SIGNATURE_RSA_MD5) &&
            _in(PKCS11Constants.CKM_MD5_RSA_PKCS, mechanisms)) {
            mechanism.mechanism = PKCS11Constants.CKM_MD5_RSA_PKCS;
            return mechanism;
        }

        // Reached, for example, for SHA-256 when the token lists only CKM_SHA1_RSA_PKCS, or for
        // any non-raw algorithm when the list is null.
        throw new SmartCardException(messages[4] + signingAlg + messages[3] + Arrays.toString(mechanisms));

    }

    @Override
    public byte[] getSignatureInput(byte[] aMessage) throws SmartCardException
    {
        // Recomputes the mechanism, so the same SmartCardException that getMechanism throws can
        // surface here.
        CK_MECHANISM mechanism = getMechanism();
        String digestAlg = null;

        // Combined hash-and-sign mechanisms hash on the token, so the message is returned
        // unhashed.
        if (mechanism.mechanism == PKCS11Constants.CKM_SHA1_RSA_PKCS ||
            mechanism.mechanism == PKCS11Constants.CKM_MD5_RSA_PKCS)
            return aMessage;
        if (mechanism.mechanism == PKCS11Constants.CKM_RSA_PKCS){
            if (signingAlg.equals(Algorithms.SIGNATURE_RSA) || signingAlg.equals(Algorithms.SIGNATURE_RSA_RAW))
                return aMessage;
            else{
                MessageDigest md = null;
                byte[] digestPrefix = null;
                byte[] digest = null;

                try {
                    // A failed digest-name lookup (ESYAException) and an unsupported digest
                    // (NoSuchAlgorithmException) are both rewrapped as SmartCardException.
                    digestAlg = Algorithms.getDigestAlgOfSignatureAlg(signingAlg);
                    md = MessageDigest.getInstance(digestAlg);
                    digestPrefix = getDigestPrefix(digestAlg);
                } catch (NoSuchAlgorithmException e) {
                    throw new SmartCardException(digestAlg + messages[2], e);
                } catch (ESYAException e) {
                    throw new SmartCardException(messages[1], e);
                }


                md.update(aMessage);
                digest = md.digest();

                // The prefix comes first, then the digest: for example, the 19-byte sha256Prefix
                // plus a 32-byte SHA-256 digest gives 51 bytes.
                byte[] signatureInput = new byte[digestPrefix.length + digest.length];
                System.arraycopy(digestPrefix, 0, signatureInput, 0, digestPrefix.length);
                System.arraycopy(digest, 0, signatureInput, digestPrefix.length, digest.length);

                return signatureInput;
            }
        }
        if (mechanism.mechanism == PKCS11Constants.CKM_RSA_X_509)
            return aMessage;

        return null;
    }

    /**
     * Only SHA-1, SHA-256, SHA-384 and SHA-512 have prefixes; the SHA-512 test upper-cases the
     * name first, while the other tests compare it exactly.
     */
    private byte[] getDigestPrefix(String digestAlg) throws NoSuchAlgorithmException {

        if (digestAlg.equals(Algorithms.DIGEST_SHA1))
            return sha1Prefix;
        else if (digestAlg.equals(Algorithms.DIGEST_SHA256))
            return sha256Prefix;
        else if (digestAlg.equals(Algorithms.DIGEST_SHA384))
            return sha384Prefix;
        else if (digestAlg.toUpperCase().equals(Algorithms.DIGEST_SHA512))
            return sha512Prefix;
        else
            throw new NoSuchAlgorithmException(digestAlg+ messages[0]);
    }

    @Override
    public void init(boolean aIsSigning)
    {
        signing = aIsSigning;
    }

    /**
     * Linear scan that returns true on the first match, and false for a null or empty list;
     * duplicate entries make no difference.
     */
    public static boolean _in(long aElement, long[] aList){
        if(aList == null)return false;
        for (int i = 0; i < aList.length; i++) {
            long cmpElement = aList[i];
            if (cmpElement == aElement)
                return true;
        }
        return false;
    }

    private static final String[] messages;

    static {
        String[] enc = new String[]{"",	//0
                "",	//1
                "",	//2
                "",	//3
                ""};	//4

        // Each string is XORed character by character with this five-entry key, cycling through it
        // with j % 5, and then interned; this runs once, when the class loads.
        int[] key = {13, 117, 12, 11, 80};
        for (int i = 0; i < enc.length; i++) {

            char[] ca = enc[i].toCharArray();
            for (int j = 0; j < ca.length; j++) {
                ca[j] ^= key[j % 5];
            }
            enc[i] = new String(ca).intern();
        }
        messages = enc;
    }
}

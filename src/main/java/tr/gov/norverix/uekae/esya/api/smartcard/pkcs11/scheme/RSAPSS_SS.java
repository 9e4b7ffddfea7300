/*
 * RSASSA-PSS signing. The constructor accepts only MGF1 with the 0xBC trailer. getMechanism
 * prefers the card's own CKM_RSA_PKCS_PSS and falls back to raw CKM_RSA_X_509. getSignatureInput
 * returns the bare hash for the first, or a full EMSA-PSS block, sized to the modulus, for the
 * second.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;

import sun.security.pkcs11.wrapper.CK_MECHANISM;
import sun.security.pkcs11.wrapper.CK_RSA_PKCS_PSS_PARAMS;
import sun.security.pkcs11.wrapper.PKCS11Constants;

import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartOp;

/**
 * RSASSA-PSS on the card. With CKM_RSA_PKCS_PSS the card pads the hash computed here; otherwise the
 * EMSA-PSS encoding (RFC 8017, 9.1.1) is made here and signed with CKM_RSA_X_509.
 */
public class RSAPSS_SS implements ISignatureScheme
{
    PSSParameterSpec params;
    int keyLength;
    long[] mechanisms;
    boolean signing;
    String mgfDigestAlg;

    public RSAPSS_SS(PSSParameterSpec aParams, int aKeyLength, long[] aMechanismList) throws SmartCardException
    {
        params = aParams;
        keyLength = aKeyLength;
        mechanisms = aMechanismList;

        // Only MGF1 with MGF1ParameterSpec and trailer field 1 can be expressed in both paths, so
        // any other parameters fail at construction.
        if (!"MGF1".equalsIgnoreCase(aParams.getMGFAlgorithm()) ||
            !(aParams.getMGFParameters() instanceof MGF1ParameterSpec) ||
            aParams.getTrailerField() != PSSParameterSpec.TRAILER_FIELD_BC)
            throw new SmartCardException("Desteklenmeyen PSS parametreleri");
        mgfDigestAlg = ((MGF1ParameterSpec) aParams.getMGFParameters()).getDigestAlgorithm();
    }

    @Override
    public void init(boolean aIsSigning)
    {
        signing = aIsSigning;
    }

    @Override
    public CK_MECHANISM getMechanism() throws SmartCardException
    {
        // When the card has both mechanisms, it pads the signature itself; raw RSA is used only
        // when CKM_RSA_PKCS_PSS is missing.
        if (SmartOp._in(PKCS11Constants.CKM_RSA_PKCS_PSS, mechanisms)) {
            CK_MECHANISM mechanism = new CK_MECHANISM(PKCS11Constants.CKM_RSA_PKCS_PSS);
            mechanism.setParameter(new CK_RSA_PKCS_PSS_PARAMS(params.getDigestAlgorithm(), "MGF1",
                                                               mgfDigestAlg, params.getSaltLength()));
            return mechanism;
        }
        if (SmartOp._in(PKCS11Constants.CKM_RSA_X_509, mechanisms))
            return new CK_MECHANISM(PKCS11Constants.CKM_RSA_X_509);
        throw new SmartCardException("Kart RSA-PSS imzalayamıyor: " + Arrays.toString(mechanisms));
    }

    @Override
    public byte[] getSignatureInput(byte[] aTobeSigned) throws SmartCardException
    {
        try {
            MessageDigest md = MessageDigest.getInstance(params.getDigestAlgorithm());
            byte[] mHash = md.digest(aTobeSigned);
            // The choice is made again with the same rule as getMechanism, so the input always
            // matches the mechanism that signs it.
            if (getMechanism().mechanism == PKCS11Constants.CKM_RSA_PKCS_PSS)
                return mHash;

            int hLen = mHash.length;
            int sLen = params.getSaltLength();
            int emBits = keyLength - 1;
            // Example with keyLength 2048, SHA-256 and a 32-byte salt: emBits is 2047, emLen is
            // 256, and 256 ≥ 32+32+2 passes.
            int emLen = (emBits + 7) / 8;
            if (emLen < hLen + sLen + 2)
                throw new SmartCardException("Anahtar PSS kodlaması için kısa");

            byte[] salt = new byte[sLen];
            new SecureRandom().nextBytes(salt);
            // H = Hash(00 00 00 00 00 00 00 00 || mHash || salt)
            md.update(new byte[8]);
            md.update(mHash);
            byte[] h = md.digest(salt);

            // DB = PS || 0x01 || salt, masked with MGF1(H)
            byte[] db = new byte[emLen - hLen - 1];
            db[emLen - sLen - hLen - 2] = 0x01;
            System.arraycopy(salt, 0, db, db.length - sLen, sLen);
            byte[] dbMask = new MGF1(MessageDigest.getInstance(mgfDigestAlg)).generateMask(h, db.length);
            for (int i = 0; i < db.length; i++)
                db[i] ^= dbMask[i];
            // Clears the top 8*emLen-emBits bits. In the example that is 1 bit, so the first byte
            // is ANDed with 0x7F and the encoded value stays below the modulus.
            db[0] &= (byte) (0xFF >>> (8 * emLen - emBits));

            // EM = maskedDB || H || 0xbc, left-padded to the modulus length for raw RSA
            byte[] em = new byte[(keyLength + 7) / 8];
            int off = em.length - emLen;
            System.arraycopy(db, 0, em, off, db.length);
            System.arraycopy(h, 0, em, off + db.length, hLen);
            em[em.length - 1] = (byte) 0xBC;
            return em;
        } catch (NoSuchAlgorithmException e) {
            throw new SmartCardException("Özet algoritması desteklenmiyor", e);
        } catch (DigestException e) {
            throw new SmartCardException("MGF1 maskesi üretilemedi", e);
        }
    }
}

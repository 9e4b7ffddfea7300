/*
 * ECDSA signing split between this code and the card. getMechanism allows CKM_ECDSA only when the
 * card lists it, and getSignatureInput computes the digest on this side. The digest is named by
 * the signature algorithm, and the card signs those hash bytes.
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
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartOp;

/**
 * ECDSA on the card: the hash is computed here and signed with CKM_ECDSA.
 */
public class ECDSA_SS implements ISignatureScheme
{
    String signingAlg;
    long[] mechanisms;
    boolean signing;

    public ECDSA_SS(String aSigningAlg, long[] aMechanismList)
    {
        signingAlg = aSigningAlg;
        mechanisms = aMechanismList;
    }

    @Override
    public void init(boolean aIsSigning)
    {
        signing = aIsSigning;
    }

    @Override
    public CK_MECHANISM getMechanism() throws SmartCardException
    {
        // Fails early, showing the card's mechanism list, instead of letting C_SignInit reject the
        // mechanism.
        if (!SmartOp._in(PKCS11Constants.CKM_ECDSA, mechanisms))
            throw new SmartCardException("Kart CKM_ECDSA desteklemiyor: " + Arrays.toString(mechanisms));
        return new CK_MECHANISM(PKCS11Constants.CKM_ECDSA);
    }

    @Override
    public byte[] getSignatureInput(byte[] aTobeSigned) throws SmartCardException
    {
        try {
            // The signature algorithm is first mapped to its digest name, and the whole input is
            // hashed here.
            return MessageDigest.getInstance(Algorithms.getDigestAlgOfSignatureAlg(signingAlg)).digest(aTobeSigned);
        } catch (ESYAException e) {
            // Raised when the signature algorithm has no known digest; the next branch covers a
            // digest that the JCA cannot provide.
            throw new SmartCardException("Özet algoritması bulunamadı: " + signingAlg, e);
        } catch (NoSuchAlgorithmException e) {
            throw new SmartCardException("Özet algoritması desteklenmiyor: " + signingAlg, e);
        }
    }
}

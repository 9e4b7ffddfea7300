package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme;

import sun.security.pkcs11.wrapper.CK_MECHANISM;
import sun.security.pkcs11.wrapper.PKCS11Exception;

import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

/**
 * A signature scheme on the card: the mechanism to sign with and the bytes to hand to C_Sign.
 */
public interface ISignatureScheme
{
    void init(boolean aIsSigning);

    CK_MECHANISM getMechanism() throws SmartCardException;

    /**
     * Called after init and getMechanism; the returned bytes go to C_Sign unchanged.
     */
    byte[] getSignatureInput(byte[] aTobeSigned) throws SmartCardException, PKCS11Exception;
}

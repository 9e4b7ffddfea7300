package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme;

import sun.security.pkcs11.wrapper.CK_MECHANISM;

import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

/**
 * An encryption scheme on the card: the mechanism, the bytes to hand to the card ({@link #getResult})
 * and the processing of what the card returns ({@link #finalize(byte[])}).
 */
public interface IEncryptionScheme
{
    void init(boolean aEncryption);

    CK_MECHANISM getMechanism() throws SmartCardException;

    byte[] getResult(byte[] aData) throws SmartCardException;

    /**
     * This overloads, not overrides, Object.finalize(), because the parameter lists differ; the
     * garbage collector never calls it.
     */
    byte[] finalize(byte[] aData);
}

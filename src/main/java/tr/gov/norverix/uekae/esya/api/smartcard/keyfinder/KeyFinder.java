package tr.gov.norverix.uekae.esya.api.smartcard.keyfinder;

import sun.security.pkcs11.wrapper.PKCS11Exception;

import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

/**
 * Finds a key on the card and tells its size.
 */
public interface KeyFinder
{
    /**
     * @return the key length in bits
     */
    int getKeyLength() throws SmartCardException, PKCS11Exception;
}

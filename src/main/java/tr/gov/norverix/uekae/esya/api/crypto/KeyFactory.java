package tr.gov.norverix.uekae.esya.api.crypto;

import javax.crypto.SecretKey;

import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.params.PBEKeySpec;

/** Makes keys from key specifications. */
public interface KeyFactory
{
    /** @return a javax.crypto.interfaces.PBEKey holding the password, salt and iteration count */
    SecretKey generateSecretKey(PBEKeySpec aKeySpec) throws CryptoException;
}

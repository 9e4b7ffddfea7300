/*
 * Calls go init with the wrapping key and optional parameters, then wrap or unwrap; isWrapper
 * reports the mode the instance was created in.
 */
package tr.gov.norverix.uekae.esya.api.crypto;

import java.security.Key;

import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;

/** Wraps a key with another key, or unwraps it. */
public interface Wrapper
{
    void init(Key aKey) throws CryptoException;

    void init(Key aKey, AlgorithmParams aParams) throws CryptoException;

    byte[] wrap(Key aKey) throws CryptoException;

    Key unwrap(byte[] aData) throws CryptoException;

    Key unwrap(byte[] aData, Object aKeyTemplate) throws CryptoException;

    boolean isWrapper();
}

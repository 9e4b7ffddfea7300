/*
 * Unchecked crypto error with a message and a cause; unlike CryptoException, it is not an
 * ESYAException.
 */
package tr.gov.norverix.uekae.esya.api.crypto.exceptions;

public class CryptoRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public CryptoRuntimeException(String aMessage, Throwable aCause)
	{
		super(aMessage, aCause);
	}
}

/*
 * CryptoException for a bad argument, built from a message only.
 */
package tr.gov.norverix.uekae.esya.api.crypto.exceptions;

public class ArgErrorException extends CryptoException
{
	private static final long serialVersionUID = 1L;

	public ArgErrorException(String aMessage)
	{
		super(aMessage);
	}
}

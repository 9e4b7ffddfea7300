/*
 * Unchecked library error that carries a message and a cause, as thrown by
 * Algorithms.getLengthofDigestAlg.
 */
package tr.gov.norverix.uekae.esya.api.common;

public class ESYARuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ESYARuntimeException(String aMessage, Throwable aCause)
	{
		super(aMessage, aCause);
	}
}

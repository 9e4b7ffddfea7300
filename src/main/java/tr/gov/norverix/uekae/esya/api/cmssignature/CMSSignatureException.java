/*
 * Being an ESYAException, it is caught by handlers of that type; the constructors pass a message,
 * a cause, or both straight to it.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/** Failure while building or reading a CMS signature. */
public class CMSSignatureException extends ESYAException
{
	private static final long serialVersionUID = 1L;

	public CMSSignatureException(String aMessage)
	{
		super(aMessage);
	}

	public CMSSignatureException(String aMessage, Throwable aCause)
	{
		super(aMessage, aCause);
	}

	public CMSSignatureException(Throwable aCause)
	{
		super(aCause);
	}
}

/*
 * Checked CMSSignatureException subtype that carries a message, and optionally its cause, for a
 * signer certificate that failed validation.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation;

import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;

/** The signer's certificate did not validate: nothing is signed. */
public class CertificateValidationException extends CMSSignatureException
{
	private static final long serialVersionUID = 1L;

	public CertificateValidationException(String aMessage)
	{
		super(aMessage);
	}

	public CertificateValidationException(String aMessage, Throwable aCause)
	{
		super(aMessage, aCause);
	}
}

package tr.gov.norverix.uekae.esya.api.infra.certstore;

/**
 * Sertifika deposu hatası. Finders catch ESYAException and this separately, so it is not an ESYAException.
 */
public class CertStoreException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CertStoreException(String aMessage)
	{
		super(aMessage);
	}

	/**
	 * aCause keeps the underlying SQLException or ESYAException for the caller.
	 */
	public CertStoreException(String aMessage, Throwable aCause)
	{
		super(aMessage, aCause);
	}
}

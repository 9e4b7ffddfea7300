package tr.gov.norverix.uekae.esya.api.certificate.validation;

import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;

/**
 * Opens the certificate store that a finder's parameters name.
 */
public class StoreFinder
{
	/** Policy parameter of the store finders: the path of the store file. */
	public static final String PARAM_STOREPATH = "storepath";

	/**
	 * Opens the store at the PARAM_STOREPATH parameter, else at aDefaultStorePath, else at the store's
	 * default path.
	 */
	public static CertStore createCertStore(ParameterList aParameters, String aDefaultStorePath) throws CertStoreException
	{
		// Only null falls back. An empty storepath is passed on to CertStore as a path.
		String path = aParameters.getParameterAsString(PARAM_STOREPATH);
		if (path == null)
			path = aDefaultStorePath;
		// With no path at either level, CertStore's no-argument constructor is used.
		return path == null ? new CertStore() : new CertStore(path);
	}
}

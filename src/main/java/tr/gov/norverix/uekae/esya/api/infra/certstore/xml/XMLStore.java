package tr.gov.norverix.uekae.esya.api.infra.certstore.xml;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoKokSertifika;

/**
 * The certificate store kept as an XML document. Neither the document's format nor the default location
 * that the no-argument constructor reads can be derived from this tree, so a store cannot be read:
 * both constructors fail with an ESYAException, which the Xml finders log.
 */
public class XMLStore
{
	/**
	 * Both constructors always throw, so callers get an ESYAException instead of a store and must
	 * handle that.
	 */
	public XMLStore() throws ESYAException
	{
		throw new ESYAException("XML sertifika deposunun varsayılan yeri bilinmiyor");
	}

	public XMLStore(InputStream aInputStream) throws ESYAException
	{
		throw new ESYAException("XML sertifika deposunun biçimi bilinmiyor");
	}

	public List<ECertificate> getCertificates()
	{
		// Collections.emptyList() is immutable: adding to the returned list throws
		// UnsupportedOperationException.
		return Collections.emptyList();
	}

	public List<DepoKokSertifika> getTrustedCertificates()
	{
		return Collections.emptyList();
	}
}

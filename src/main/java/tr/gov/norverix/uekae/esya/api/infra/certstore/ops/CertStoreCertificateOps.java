/*
 * Reads the non-root certificates in the sertifika table. listStoreCertificate returns a lazy
 * source over the query built from the template, checking the digest on each row. listCertificates
 * drains that source into decoded ECertificate objects and always closes it.
 */
package tr.gov.norverix.uekae.esya.api.infra.certstore.ops;

import java.util.ArrayList;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.util.ItemSource;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoSertifika;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.CertificateSearchTemplate;

/**
 * Reads the certificates (not the roots) of a store.
 */
public class CertStoreCertificateOps
{
	private final CertStore mStore;

	public CertStoreCertificateOps(CertStore aStore)
	{
		mStore = aStore;
	}

	/** The certificates matching aTemplate; the caller closes the source. */
	public ItemSource<DepoSertifika> listStoreCertificate(final CertificateSearchTemplate aTemplate) throws CertStoreException
	{
		// Subject, serial and subject key id become SQL conditions. The digest is checked in Java
		// because the table has no digest column.
		return StoreQuery.forCertificates("SELECT deger FROM sertifika", aTemplate).open(mStore, aRow -> {
			byte[] value = aRow.getBytes(1);
			return StoreQuery.hashMatches(aTemplate.getHashType(), aTemplate.getHash(), value) ? new DepoSertifika(value) : null;
		});
	}

	public List<ECertificate> listCertificates(CertificateSearchTemplate aTemplate) throws CertStoreException
	{
		List<ECertificate> certificates = new ArrayList<ECertificate>();
		ItemSource<DepoSertifika> source = listStoreCertificate(aTemplate);
		try {
			// nextItem returns null once the rows run out, which ends the loop.
			for (DepoSertifika sertifika = source.nextItem(); sertifika != null; sertifika = source.nextItem())
				certificates.add(new ECertificate(sertifika.getValue()));
		} catch (ESYAException e) {
			// An ESYAException from either call aborts the whole list, and no partial result is
			// returned.
			throw new CertStoreException("Depodaki sertifikalar okunamadı", e);
		} finally {
			// The statement is released even when reading or decoding fails.
			source.close();
		}
		return certificates;
	}
}

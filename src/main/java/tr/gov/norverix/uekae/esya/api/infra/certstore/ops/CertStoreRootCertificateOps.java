/*
 * Reads and adds root certificates in the kok_sertifika table. Listing combines the certificate
 * criteria with a trust-level IN filter, checks the digest on each row, and collects all matches
 * into a list before closing the statement. Adding stores the DER value together with the subject,
 * serial and key id in the forms that the search conditions compare.
 */
package tr.gov.norverix.uekae.esya.api.infra.certstore.ops;

import java.util.ArrayList;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.GuvenlikSeviyesi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.KokSertifikaTipi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoKokSertifika;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.CertificateSearchTemplate;

/**
 * Reads and adds the root certificates of a store.
 */
public class CertStoreRootCertificateOps
{
	private final CertStore mStore;

	public CertStoreRootCertificateOps(CertStore aStore)
	{
		mStore = aStore;
	}

	/**
	 * The root certificates matching aTemplate whose trust level is one of aSeviyeler (null: any level).
	 * aTipler selects nothing further: KokSertifikaTipi has no types, so the store keeps none.
	 */
	public List<DepoKokSertifika> listStoreRootCertificates(final CertificateSearchTemplate aTemplate, KokSertifikaTipi[] aTipler,
			GuvenlikSeviyesi[] aSeviyeler) throws CertStoreException
	{
		// Levels are stored as their numeric codes from getValue, so the IN filter compares
		// integers. A null aSeviyeler leaves codes null, and then any level matches.
		Integer[] codes = null;
		if (aSeviyeler != null) {
			codes = new Integer[aSeviyeler.length];
			for (int i = 0; i < aSeviyeler.length; i++)
				codes[i] = aSeviyeler[i].getValue();
		}
		RowSource<DepoKokSertifika> source = StoreQuery.forCertificates("SELECT deger, guven_seviyesi FROM kok_sertifika", aTemplate)
				.whereIn("guven_seviyesi", codes)
				.open(mStore, aRow -> {
					byte[] value = aRow.getBytes(1);
					if (!StoreQuery.hashMatches(aTemplate.getHashType(), aTemplate.getHash(), value))
						return null;
					// Column 2 is guven_seviyesi, which the table declares NOT NULL, so getInt
					// reads a stored code.
					return new DepoKokSertifika(value, aRow.getInt(2));
				});
		List<DepoKokSertifika> roots = new ArrayList<DepoKokSertifika>();
		try {
			// The whole result is collected before returning, so the statement is already closed
			// when the caller gets the list.
			for (DepoKokSertifika kok = source.nextItem(); kok != null; kok = source.nextItem())
				roots.add(kok);
		} catch (ESYAException e) {
			throw new CertStoreException("Depodaki kök sertifikalar okunamadı", e);
		} finally {
			source.close();
		}
		return roots;
	}

	/** Adds aCertificate as a root certificate of trust level aSeviye. */
	public void addRootCertificate(ECertificate aCertificate, GuvenlikSeviyesi aSeviye) throws CertStoreException
	{
		// The subject is stored as stringValue() and the serial as toByteArray(), the same forms
		// forCertificates compares. A template built from the same certificate therefore finds
		// this row.
		StoreQuery.insert(mStore, "INSERT INTO kok_sertifika (deger, konu, seri, ski, guven_seviyesi) VALUES (?, ?, ?, ?, ?)",
				aCertificate.getEncoded(), aCertificate.getSubject().stringValue(), aCertificate.getSerialNumber().toByteArray(),
				aCertificate.getSubjectKeyIdentifier(), aSeviye.getValue());
	}
}

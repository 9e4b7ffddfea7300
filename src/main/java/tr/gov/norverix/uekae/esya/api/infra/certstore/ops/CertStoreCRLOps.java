/*
 * Lists stored CRLs by building a parameterized query on the sil table from the criteria set in a
 * CRLSearchTemplate and from the requested kinds. A digest cannot be matched in SQL, so the DER
 * value of each row is hashed while it is read, and rows that do not match are skipped.
 */
package tr.gov.norverix.uekae.esya.api.infra.certstore.ops;

import tr.gov.norverix.uekae.esya.api.common.util.ItemSource;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.SILTipi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoSIL;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.CRLSearchTemplate;

/**
 * Reads the CRLs of a store.
 */
public class CertStoreCRLOps
{
	private final CertStore mStore;

	public CertStoreCRLOps(CertStore aStore)
	{
		mStore = aStore;
	}

	/** The CRLs matching aTemplate whose kind is one of aTipler (null: any kind); the caller closes the source. */
	public ItemSource<DepoSIL> listStoreCRL(final CRLSearchTemplate aTemplate, SILTipi[] aTipler) throws CertStoreException
	{
		// Kinds are stored by enum name, so DELTA is compared as "DELTA" in the tip IN clause.
		// When aTipler is null, names stays null and no kind condition is added.
		String[] names = null;
		if (aTipler != null) {
			names = new String[aTipler.length];
			for (int i = 0; i < aTipler.length; i++)
				names[i] = aTipler[i].name();
		}
		return new StoreQuery("SELECT deger FROM sil")
				.where("yayinci = ?", aTemplate.getIssuer() == null ? null : aTemplate.getIssuer().stringValue())
				.where("sil_no = ?", aTemplate.getSILNumber())
				.whereIn("tip", names)
				.open(mStore, aRow -> {
					byte[] value = aRow.getBytes(1);
					// A null return makes RowSource skip the row.
					return StoreQuery.hashMatches(aTemplate.getHashType(), aTemplate.getHash(), value) ? new DepoSIL(value) : null;
				});
	}
}

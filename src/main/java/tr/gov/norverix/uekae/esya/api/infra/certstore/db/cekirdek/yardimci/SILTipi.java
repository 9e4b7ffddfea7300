package tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci;

/**
 * Kind of a stored CRL (sertifika iptal listesi): a complete CRL or a delta CRL (RFC 5280 5.2.4).
 */
public enum SILTipi
{
	/**
	 * Stored in sil.tip by name(); renaming a constant leaves existing rows unmatched.
	 */
	BASE,
	DELTA
}

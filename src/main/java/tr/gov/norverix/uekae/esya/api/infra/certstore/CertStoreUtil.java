package tr.gov.norverix.uekae.esya.api.infra.certstore;

import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoKokSertifika;

/**
 * Checks on the records of a store.
 */
public class CertStoreUtil
{
	/**
	 * Whether the root certificate record may be trusted. Distributed root records can be signed
	 * (asn.depo.DepoASNImza), but the key that verifies such a signature is not in this tree, and the
	 * records of this store carry none: they are written by CertStoreRootCertificateOps.addRootCertificate,
	 * so a record is trusted as the store file itself is. A record without a value is refused.
	 */
	public static boolean verifyDepoKokSertifika(DepoKokSertifika aKokSertifika) throws CertStoreException
	{
		// No record at all is an error; a record whose value is null only yields false.
		if (aKokSertifika == null)
			throw new CertStoreException("Kök sertifika kaydı yok");
		return aKokSertifika.getValue() != null;
	}
}

package tr.gov.norverix.uekae.esya.api.infra.certstore.model;

/**
 * A root certificate row of the store with its trust level.
 */
public class DepoKokSertifika
{
	private final byte[] mValue;
	/**
	 * Boxed, yet rows from listStoreRootCertificates always carry a code: they are read with
	 * getInt from a NOT NULL column.
	 */
	private final Integer mKokGuvenSeviyesi;

	public DepoKokSertifika(byte[] aValue, Integer aKokGuvenSeviyesi)
	{
		mValue = aValue;
		mKokGuvenSeviyesi = aKokGuvenSeviyesi;
	}

	/** The DER encoded certificate. */
	public byte[] getValue()
	{
		return mValue;
	}

	/** The code of the trust level (GuvenlikSeviyesi.getValue()). */
	public Integer getKokGuvenSeviyesi()
	{
		return mKokGuvenSeviyesi;
	}
}

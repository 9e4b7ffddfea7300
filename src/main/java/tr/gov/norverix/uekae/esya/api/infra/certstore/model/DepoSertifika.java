package tr.gov.norverix.uekae.esya.api.infra.certstore.model;

/**
 * A certificate row of the store.
 */
public class DepoSertifika
{
	private final byte[] mValue;

	public DepoSertifika(byte[] aValue)
	{
		// The array is kept as given, not copied.
		mValue = aValue;
	}

	/** The DER encoded certificate. */
	public byte[] getValue()
	{
		return mValue;
	}
}

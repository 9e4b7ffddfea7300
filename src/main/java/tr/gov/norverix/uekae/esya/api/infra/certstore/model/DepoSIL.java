package tr.gov.norverix.uekae.esya.api.infra.certstore.model;

/**
 * A CRL row of the store.
 */
public class DepoSIL
{
	private final byte[] mValue;

	public DepoSIL(byte[] aValue)
	{
		// The array is kept as given, not copied.
		mValue = aValue;
	}

	/** The DER encoded CRL. */
	public byte[] getValue()
	{
		return mValue;
	}
}

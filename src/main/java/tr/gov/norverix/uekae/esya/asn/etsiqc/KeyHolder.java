package tr.gov.norverix.uekae.esya.asn.etsiqc;

// Runtime key holder: holds no key.
public class KeyHolder
{
	/**
	 * DecodeKey is always null, so this holder supplies no key at all.
	 */
	public static final String DecodeKey = null;
}

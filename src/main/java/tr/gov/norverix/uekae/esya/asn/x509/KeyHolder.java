package tr.gov.norverix.uekae.esya.asn.x509;

// Runtime key holder: holds no key.
public class KeyHolder
{
	/**
	 * Always null, so any code reading it must expect null.
	 */
	public static final String DecodeKey = null;
}

package tr.gov.norverix.uekae.esya.asn.cvc;

// Runtime key holder: holds no key.
public class KeyHolder
{
	/**
	 * Always null, so any reader of DecodeKey has to handle a null value.
	 */
	public static final String DecodeKey = null;
}

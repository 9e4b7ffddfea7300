package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

/** The content digest a signer signed: the value of its message-digest attribute. */
public class ContentHashInfo
{
	private final byte[] mHash;

	ContentHashInfo(byte[] aHash)
	{
		// The array is kept as given and getHash returns that same array, so changes made to it
		// show in both places.
		mHash = aHash;
	}

	public byte[] getHash()
	{
		return mHash;
	}
}

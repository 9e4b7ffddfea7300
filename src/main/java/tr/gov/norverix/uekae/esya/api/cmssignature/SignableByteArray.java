/*
 * Serves a byte array kept by reference: getContentData returns that same array.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;

/** Content held in memory. */
public class SignableByteArray implements ISignable
{
	private final byte[] mContent;

	public SignableByteArray(byte[] aContent)
	{
		mContent = aContent;
	}

	public byte[] getContentData()
	{
		return mContent;
	}

	public byte[] getMessageDigest(DigestAlg aDigestAlg) throws CryptoException
	{
		// The digest covers the whole array and is computed again on each call.
		return DigestUtil.digest(aDigestAlg, mContent);
	}

	public InputStream getAsInputStream()
	{
		// Each call opens a new stream starting at the first byte.
		return new ByteArrayInputStream(mContent);
	}
}

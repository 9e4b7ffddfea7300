package tr.gov.norverix.uekae.esya.api.signature.certval;

import java.math.BigInteger;
import java.util.Date;

import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;

/**
 * What a CRL reference (issuer, issue time, number, digest) says of the CRL it names; a null criterion
 * is not matched.
 */
public class CRLSearchCriteria
{
	private final String mIssuer;
	private final Date mIssueTime;
	private final BigInteger mNumber;
	private final DigestAlg mDigestAlg;
	private final byte[] mDigestValue;

	public CRLSearchCriteria(String aIssuer, Date aIssueTime, BigInteger aNumber, DigestAlg aDigestAlg, byte[] aDigestValue)
	{
		mIssuer = aIssuer;
		// The Date is stored as given, not copied, so changing it later changes this criterion.
		mIssueTime = aIssueTime;
		mNumber = aNumber;
		mDigestAlg = aDigestAlg;
		// The array is kept as given, not copied. getDigestValue returns that same array, so
		// changes to it show through.
		mDigestValue = aDigestValue;
	}

	/** The issuer's distinguished name (RFC 4514 string). */
	public String getIssuer()
	{
		return mIssuer;
	}

	/** thisUpdate of the CRL. */
	public Date getIssueTime()
	{
		return mIssueTime;
	}

	/** The cRLNumber of the CRL. */
	public BigInteger getNumber()
	{
		return mNumber;
	}

	public DigestAlg getDigestAlg()
	{
		return mDigestAlg;
	}

	/** Digest of the DER CRL by getDigestAlg(). */
	public byte[] getDigestValue()
	{
		return mDigestValue;
	}
}

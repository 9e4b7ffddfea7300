package tr.gov.norverix.uekae.esya.api.infra.certstore.template;

import tr.gov.norverix.uekae.esya.api.asn.x509.EName;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.OzetTipi;

/**
 * Criteria of a CRL search; only the criteria that are set are matched.
 */
public class CRLSearchTemplate
{
	/**
	 * If a hash is set without a type, no CRL matches.
	 */
	private OzetTipi mHashType;
	private byte[] mHash;
	/**
	 * Compared by stringValue() with the yayinci column.
	 */
	private EName mIssuer;
	private byte[] mSILNumber;

	public void setHashType(OzetTipi aHashType)
	{
		mHashType = aHashType;
	}

	/** Digest of the DER CRL by the hash type. */
	public void setHash(byte[] aHash)
	{
		mHash = aHash;
	}

	public void setIssuer(EName aIssuer)
	{
		mIssuer = aIssuer;
	}

	/** The CRL number as BigInteger.toByteArray() gives it. */
	public void setSILNumber(byte[] aSILNumber)
	{
		mSILNumber = aSILNumber;
	}

	public OzetTipi getHashType()
	{
		return mHashType;
	}

	public byte[] getHash()
	{
		return mHash;
	}

	public EName getIssuer()
	{
		return mIssuer;
	}

	public byte[] getSILNumber()
	{
		return mSILNumber;
	}
}

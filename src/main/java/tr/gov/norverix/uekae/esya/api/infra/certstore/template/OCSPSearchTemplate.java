package tr.gov.norverix.uekae.esya.api.infra.certstore.template;

import java.util.Date;

import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.OzetTipi;

/**
 * Criteria of an OCSP response search; only the criteria that are set are matched.
 */
public class OCSPSearchTemplate
{
	/**
	 * Both bounds are exclusive, in epoch milliseconds: a response produced exactly at the
	 * after-bound is not returned.
	 */
	private Date mProducedAtAfter;
	private Date mProducedAtBefore;
	/**
	 * Matches only the exact millisecond.
	 */
	private Date mProducedAt;
	/**
	 * If a hash is set without a type, no response matches.
	 */
	private OzetTipi mHashType;
	private byte[] mHash;
	private byte[] mOCSPResponderID;

	/** producedAt later than aDate. */
	public void setProducedAtAfter(Date aDate)
	{
		mProducedAtAfter = aDate;
	}

	/** producedAt earlier than aDate. */
	public void setProducedAtBefore(Date aDate)
	{
		mProducedAtBefore = aDate;
	}

	public void setProducedAt(Date aDate)
	{
		mProducedAt = aDate;
	}

	public void setHashType(OzetTipi aHashType)
	{
		mHashType = aHashType;
	}

	/** Digest, by the hash type, of the DER OCSPResponse or of its BasicOCSPResponse. */
	public void setHash(byte[] aHash)
	{
		mHash = aHash;
	}

	/** The DER encoded ResponderID. */
	public void setOCSPResponderID(byte[] aResponderID)
	{
		mOCSPResponderID = aResponderID;
	}

	public Date getProducedAtAfter()
	{
		return mProducedAtAfter;
	}

	public Date getProducedAtBefore()
	{
		return mProducedAtBefore;
	}

	public Date getProducedAt()
	{
		return mProducedAt;
	}

	public OzetTipi getHashType()
	{
		return mHashType;
	}

	public byte[] getHash()
	{
		return mHash;
	}

	public byte[] getOCSPResponderID()
	{
		return mOCSPResponderID;
	}
}

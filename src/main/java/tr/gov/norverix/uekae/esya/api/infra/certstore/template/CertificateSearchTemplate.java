package tr.gov.norverix.uekae.esya.api.infra.certstore.template;

import tr.gov.norverix.uekae.esya.api.asn.x509.EName;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.OzetTipi;

/**
 * Criteria of a certificate search; only the criteria that are set are matched.
 */
public class CertificateSearchTemplate
{
	/**
	 * Compared by stringValue() with the konu column.
	 */
	private EName mSubject;
	/**
	 * If a hash is set without a type, no certificate matches.
	 */
	private OzetTipi mHashType;
	private byte[] mHash;
	private byte[] mSerial;
	/**
	 * Compared byte for byte with the stored ski column.
	 */
	private byte[] mSubjectKeyID;

	public void setSubject(EName aSubject)
	{
		mSubject = aSubject;
	}

	public void setHashType(OzetTipi aHashType)
	{
		mHashType = aHashType;
	}

	/** Digest of the DER certificate by the hash type. */
	public void setHash(byte[] aHash)
	{
		mHash = aHash;
	}

	/** The serial number as BigInteger.toByteArray() gives it. */
	public void setSerial(byte[] aSerial)
	{
		mSerial = aSerial;
	}

	public void setSubjectKeyID(byte[] aSubjectKeyID)
	{
		mSubjectKeyID = aSubjectKeyID;
	}

	public EName getSubject()
	{
		return mSubject;
	}

	public OzetTipi getHashType()
	{
		return mHashType;
	}

	public byte[] getHash()
	{
		return mHash;
	}

	public byte[] getSerial()
	{
		return mSerial;
	}

	public byte[] getSubjectKeyID()
	{
		return mSubjectKeyID;
	}
}

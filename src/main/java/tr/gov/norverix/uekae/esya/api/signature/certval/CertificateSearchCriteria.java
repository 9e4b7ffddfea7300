package tr.gov.norverix.uekae.esya.api.signature.certval;

import java.math.BigInteger;

import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;

/**
 * What a certificate reference (issuer and serial, key identifier, digest) says of the certificate it
 * names; a null criterion is not matched.
 */
public class CertificateSearchCriteria
{
	private final String mIssuer;
	private final BigInteger mSerial;
	private final byte[] mSubjectKeyIdentifier;
	private final DigestAlg mDigestAlg;
	private final byte[] mDigestValue;

	public CertificateSearchCriteria(String aIssuer, BigInteger aSerial, byte[] aSubjectKeyIdentifier, DigestAlg aDigestAlg,
			byte[] aDigestValue)
	{
		mIssuer = aIssuer;
		mSerial = aSerial;
		mSubjectKeyIdentifier = aSubjectKeyIdentifier;
		// The matcher checks the digest only when mDigestAlg is set. If mDigestAlg is set and
		// mDigestValue is null, no certificate matches.
		mDigestAlg = aDigestAlg;
		// Arrays are kept as given, not copied, and the getters return the same arrays.
		mDigestValue = aDigestValue;
	}

	/** The issuer's distinguished name (RFC 4514 string). */
	public String getIssuer()
	{
		return mIssuer;
	}

	public BigInteger getSerial()
	{
		return mSerial;
	}

	public byte[] getSubjectKeyIdentifier()
	{
		return mSubjectKeyIdentifier;
	}

	public DigestAlg getDigestAlg()
	{
		return mDigestAlg;
	}

	/** Digest of the DER certificate by getDigestAlg(). */
	public byte[] getDigestValue()
	{
		return mDigestValue;
	}
}

package tr.gov.norverix.uekae.esya.api.signature.certval;

import java.util.Date;

import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;

/**
 * What an OCSP response reference (responder, producedAt, digest) says of the response it names; a null
 * criterion is not matched.
 */
public class OCSPSearchCriteria
{
	/**
	 * ResponderID byKey is the SHA-1 of the responder's subjectPublicKey BIT STRING value (RFC
	 * 6960 section 4.2.1), so it is 20 bytes.
	 */
	private final byte[] mOCSPResponderIDByKey;
	private final String mOCSPResponderIDByName;
	/**
	 * The Date is stored as given, not copied.
	 */
	private final Date mProducedAt;
	private final DigestAlg mDigestAlg;
	private final byte[] mDigestValue;

	public OCSPSearchCriteria(byte[] aOCSPResponderIDByKey, String aOCSPResponderIDByName, Date aProducedAt, DigestAlg aDigestAlg,
			byte[] aDigestValue)
	{
		mOCSPResponderIDByKey = aOCSPResponderIDByKey;
		mOCSPResponderIDByName = aOCSPResponderIDByName;
		mProducedAt = aProducedAt;
		mDigestAlg = aDigestAlg;
		// Arrays are kept as given, not copied, and the getters return the same arrays.
		mDigestValue = aDigestValue;
	}

	/** The responder's key hash (RFC 6960 4.2.1 ResponderID byKey). */
	public byte[] getOCSPResponderIDByKey()
	{
		return mOCSPResponderIDByKey;
	}

	/** The responder's distinguished name (ResponderID byName) as EName.stringValue() gives it. */
	public String getOCSPResponderIDByName()
	{
		return mOCSPResponderIDByName;
	}

	public Date getProducedAt()
	{
		return mProducedAt;
	}

	public DigestAlg getDigestAlg()
	{
		return mDigestAlg;
	}

	/** Digest of the DER OCSPResponse, or of its BasicOCSPResponse, by getDigestAlg(). */
	public byte[] getDigestValue()
	{
		return mDigestValue;
	}
}

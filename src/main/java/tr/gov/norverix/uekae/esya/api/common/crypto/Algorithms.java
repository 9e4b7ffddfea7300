package tr.gov.norverix.uekae.esya.api.common.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;

/**
 * Algorithm names passed between the programs, the signers and the card schemes.
 * The values are the JCA standard names (Java Security Standard Algorithm Names):
 * MessageDigest names for DIGEST_*, Signature names for SIGNATURE_*.
 */
public final class Algorithms
{
	public static final String DIGEST_SHA1 = "SHA-1";
	public static final String DIGEST_SHA256 = "SHA-256";
	public static final String DIGEST_SHA384 = "SHA-384";
	public static final String DIGEST_SHA512 = "SHA-512";

	/**
	 * No entry in getDigestAlgOfSignatureAlg handles MD5withRSA, so that method throws for it.
	 */
	public static final String SIGNATURE_RSA_MD5 = "MD5withRSA";
	public static final String SIGNATURE_RSA_SHA1 = "SHA1withRSA";
	public static final String SIGNATURE_RSA_SHA256 = "SHA256withRSA";
	public static final String SIGNATURE_RSA_SHA384 = "SHA384withRSA";
	public static final String SIGNATURE_RSA_SHA512 = "SHA512withRSA";
	/** RSA PKCS#1 v1.5 over a DigestInfo that the caller has already built. */
	public static final String SIGNATURE_RSA = "NONEwithRSA";
	/** Raw RSA (X.509, no padding); JCA has no Signature name for it, so the Cipher transformation is used. */
	public static final String SIGNATURE_RSA_RAW = "RSA/ECB/NoPadding";

	/**
	 * The DIGEST_* name of the digest that a hashing signature algorithm uses.
	 * @throws ESYAException if the algorithm is unknown or hashes nothing (SIGNATURE_RSA, SIGNATURE_RSA_RAW)
	 */
	public static String getDigestAlgOfSignatureAlg(String aSignatureAlg) throws ESYAException
	{
		// Only the four SHA RSA names map to a digest. MD5withRSA, NONEwithRSA, the raw name and
		// null all fall through to the exception.
		if (SIGNATURE_RSA_SHA1.equals(aSignatureAlg))
			return DIGEST_SHA1;
		if (SIGNATURE_RSA_SHA256.equals(aSignatureAlg))
			return DIGEST_SHA256;
		if (SIGNATURE_RSA_SHA384.equals(aSignatureAlg))
			return DIGEST_SHA384;
		if (SIGNATURE_RSA_SHA512.equals(aSignatureAlg))
			return DIGEST_SHA512;
		throw new ESYAException("İmza algoritmasının özet algoritması bilinmiyor: " + aSignatureAlg);
	}

	/**
	 * The output length in bytes of a JCA MessageDigest algorithm.
	 * @throws ESYARuntimeException if the JCA knows no such digest
	 */
	public static int getLengthofDigestAlg(String aDigestAlg)
	{
		try
		{
			// For example, 20 for SHA-1, 32 for SHA-256, 48 for SHA-384 and 64 for SHA-512.
			return MessageDigest.getInstance(aDigestAlg).getDigestLength();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new ESYARuntimeException("Özet algoritması bulunamadı: " + aDigestAlg, e);
		}
	}
}

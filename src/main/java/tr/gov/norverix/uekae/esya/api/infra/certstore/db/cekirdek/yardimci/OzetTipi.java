package tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci;

import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;

/**
 * Digest (özet) algorithm by which a stored value is looked up; the names are JCA MessageDigest names.
 */
public enum OzetTipi
{
	SHA1("SHA-1"),
	SHA256("SHA-256"),
	SHA384("SHA-384"),
	SHA512("SHA-512");

	private final String mAlgName;

	OzetTipi(String aAlgName)
	{
		mAlgName = aAlgName;
	}

	public String getAlgName()
	{
		return mAlgName;
	}

	/** @return the type of aDigestAlg, null if the store has none for it */
	public static OzetTipi fromDigestAlg(DigestAlg aDigestAlg)
	{
		// Names must be equal exactly. An unknown one gives null, and a template hash with a null
		// type then matches no row.
		for (OzetTipi tip : values())
			if (tip.mAlgName.equals(aDigestAlg.getName()))
				return tip;
		return null;
	}
}

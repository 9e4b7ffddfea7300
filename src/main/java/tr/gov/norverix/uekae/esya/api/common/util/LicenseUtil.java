package tr.gov.norverix.uekae.esya.api.common.util;

import java.io.InputStream;
import java.util.Date;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Holds the licence and its password. A licence is valid only when it can be verified; no
 * verification key is known here, so no licence is ever valid and getExpirationDate() always throws.
 */
public class LicenseUtil
{
	private static String mLicensePassword;

	private static InputStream mLicenseXml;

	public static void setLicensePassword(String aPassword)
	{
		mLicensePassword = aPassword;
	}

	public static void setLicenseXml(InputStream aLicenseXml)
	{
		mLicenseXml = aLicenseXml;
	}

	/**
	 * The expiration date of a verified licence.
	 * @throws ESYAException when no licence was given or the licence cannot be verified, which is always
	 */
	public static Date getExpirationDate() throws ESYAException
	{
		// A missing licence is reported before the verification failure.
		if (mLicenseXml == null)
			throw new ESYAException("Lisans yüklenmemiş.");
		// This is reached for any licence that is set, whatever the password.
		throw new ESYAException("Lisans doğrulanamadı: doğrulama anahtarı yok.");
	}
}

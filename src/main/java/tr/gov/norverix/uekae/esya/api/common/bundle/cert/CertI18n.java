/*
 * Turns certificate-related message keys into text from the CertI18n properties bundle in the
 * locale held by I18nSettings.
 */
package tr.gov.norverix.uekae.esya.api.common.bundle.cert;

import java.util.ResourceBundle;

import tr.gov.norverix.uekae.esya.api.common.bundle.I18nSettings;

/**
 * Certificate messages, in the locale of I18nSettings.
 */
public class CertI18n
{
	/**
	 * Each constant's value is its own key in the properties files, so changing a value needs the
	 * same key there.
	 */
	public static final String COUNTRYCITIZENSHIP = "COUNTRYCITIZENSHIP";
	public static final String COUNTRYRESIDENCE = "COUNTRYRESIDENCE";
	public static final String DATEOFBIRTH = "DATEOFBIRTH";
	public static final String GENDER = "GENDER";
	public static final String PLACEOFBIRTH = "PLACEOFBIRTH";
	public static final String ROLE = "ROLE";
	public static final String SERTIFIKA_SURESI_DOLMUS = "SERTIFIKA_SURESI_DOLMUS";
	public static final String SERTIFIKA_TARIH_KONTROLU = "SERTIFIKA_TARIH_KONTROLU";
	public static final String SERTIFIKA_EKLENTI_KONTROLU = "SERTIFIKA_EKLENTI_KONTROLU";
	public static final String OCSPDEN_IPTAL_KONTROLU = "OCSPDEN_IPTAL_KONTROLU";

	public static String message(String aKey)
	{
		// The bundle is looked up on every call, so a locale change applies at once. Without
		// fallback, only the requested locale's candidates and the base bundle are searched, never
		// the JVM default locale.
		return ResourceBundle.getBundle(CertI18n.class.getName(), I18nSettings.getLocale(),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(aKey);
	}
}

/*
 * Looks up general message text by key in the GenelDil properties bundle for the locale chosen in
 * I18nSettings.
 */
package tr.gov.norverix.uekae.esya.api.common.bundle;

import java.util.ResourceBundle;

/**
 * General messages, in the locale of I18nSettings.
 */
public class GenelDil
{
	public static final String CERT_HATALI = "CERT_HATALI";

	public static String mesaj(String aKey)
	{
		// The no-fallback control never uses the JVM default locale, and a key that is absent
		// throws MissingResourceException.
		return ResourceBundle.getBundle(GenelDil.class.getName(), I18nSettings.getLocale(),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(aKey);
	}
}

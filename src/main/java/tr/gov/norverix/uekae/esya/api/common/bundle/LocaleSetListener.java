package tr.gov.norverix.uekae.esya.api.common.bundle;

import java.util.Locale;

/**
 * Told by I18nSettings when the locale is set.
 */
public interface LocaleSetListener
{
	/**
	 * Called by I18nSettings.setLocale after the new locale is in place.
	 */
	void localeSet(Locale aLocale);
}

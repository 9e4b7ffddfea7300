package tr.gov.norverix.uekae.esya.api.cmssignature.bundle;

import java.util.Locale;
import java.util.ResourceBundle;

import tr.gov.norverix.uekae.esya.api.common.bundle.LocaleSetListener;

/** Reloads the bundle of CMSSignatureI18n when the locale is set. */
public class LocaleChangeListener implements LocaleSetListener
{
	public void localeSet(Locale aLocale)
	{
		// ResourceBundle.getBundle falls back to the default locale and then to the base bundle.
		// It throws MissingResourceException if none of them exists.
		CMSSignatureI18n.bundle = ResourceBundle.getBundle(CMSSignatureI18n.bundleName, aLocale);
	}
}

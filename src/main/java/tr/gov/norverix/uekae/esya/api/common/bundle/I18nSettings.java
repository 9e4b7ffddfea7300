/*
 * Holds a single process-wide locale for library messages, starting at the JVM default, and tells
 * each registered listener whenever it is set.
 */
package tr.gov.norverix.uekae.esya.api.common.bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The locale of the library's messages.
 */
public class I18nSettings
{
	private static Locale mLocale = Locale.getDefault();

	private static final List<LocaleSetListener> mListeners = new ArrayList<LocaleSetListener>();

	public static Locale getLocale()
	{
		return mLocale;
	}

	public static void setLocale(Locale aLocale)
	{
		mLocale = aLocale;
		// Listeners run in registration order after mLocale is updated, so a listener calling
		// getLocale sees the new value; setting the same locale again still notifies.
		for (LocaleSetListener listener : mListeners)
			listener.localeSet(aLocale);
	}

	public static void addLocaleSetListener(LocaleSetListener aListener)
	{
		mListeners.add(aListener);
	}
}

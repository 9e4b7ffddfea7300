/*
 * Supplies localized messages for the CMS signature module. A static initializer loads a
 * ResourceBundle for the locale from I18nSettings and registers a LocaleChangeListener there.
 * getMsg then uses the enum constant's name as the lookup key.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.bundle;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import tr.gov.norverix.uekae.esya.api.common.bundle.I18nSettings;

public class CMSSignatureI18n
{
	static String bundleName;

	static ResourceBundle bundle;

	static {
		bundleName = decode("");
		bundle = ResourceBundle.getBundle(bundleName, I18nSettings.getLocale());
		I18nSettings.addLocaleSetListener(new LocaleChangeListener());
	}

	public static String getMsg(Enum<E_KEYS> errorEnum , String ... args)
	{
		// The key is errorEnum.name(). ResourceBundle.getString throws MissingResourceException
		// when the bundle has no such key.
		MessageFormat formatter = new MessageFormat(bundle.getString(errorEnum.name()));
	    // The args fill the pattern's {0}, {1}, ... placeholders in order.
	    return formatter.format(args);
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded)
	{
		// Each char is XORed with a key picked by its index modulo 5, so index 7 uses the case-2
		// key. Because XOR undoes itself, applying the same cycle twice gives back the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 31;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

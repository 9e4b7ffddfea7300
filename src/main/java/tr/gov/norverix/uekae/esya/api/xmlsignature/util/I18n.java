package tr.gov.norverix.uekae.esya.api.xmlsignature.util;

import java.text.MessageFormat;

/**
 * Message texts of the XML signature classes. No bundle is shipped, so a key is its own text; its
 * {0}, {1} ... take the arguments.
 */
public class I18n {

    public static String translate(String aKey, Object... aArgs) {
        // Without arguments the key is returned untouched, so quotes and braces in it are kept.
        // With arguments, MessageFormat drops single quotes and treats braces as placeholders.
        if (aArgs == null || aArgs.length == 0)
            return aKey;
        return MessageFormat.format(aKey, aArgs);
    }
}

package tr.gov.norverix.uekae.esya.api.xmlsignature.c14n.core.utils;

/**
 * Message texts of the canonicalization classes. No bundle is shipped, so a key is its own text.
 */
public class I18n {

    public static String translate(String aKey) {
        // The key is returned unchanged, so every key must already read as its message.
        return aKey;
    }
}

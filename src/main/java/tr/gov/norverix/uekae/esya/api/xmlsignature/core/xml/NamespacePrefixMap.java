package tr.gov.norverix.uekae.esya.api.xmlsignature.core.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a map of <code>Namespace URI</code> and <code>prefix</code>
 * that can be used for <code>DOM level 3</code> operations on
 * <code>XML document</code> and <code>XML fragments</code>.
 * <p/>
 * <p>Some <code>Namespace URIs</code> are mapped with default prefixes on creation.</p>
 */
public class NamespacePrefixMap {
    private Map<String, String> prefixes;
    public NamespacePrefixMap() {
        this.prefixes = new HashMap<String, String>();
        initPrefixes();
    }

    private void initPrefixes() {

        prefixes.put(namespaceUris[4], namespaceUris[3]);
        prefixes.put(namespaceUris[2], namespaceUris[1]);
        prefixes.put(namespaceUris[6], namespaceUris[9]);
        prefixes.put(namespaceUris[7], namespaceUris[8]);
        prefixes.put(namespaceUris[5], namespaceUris[0]);
    }

    /**
     * Returns the prefix of the given <code>namespaceURI</code>.
     *
     * @param aNamespaceURI the namespace uri to lookup with.
     * @return the prefix of the given <code>namespaceURI</code>.
     */
    public String getPrefix(String aNamespaceURI) {
        if (prefixes.containsKey(aNamespaceURI)) {
            return prefixes.get(aNamespaceURI);
        } else {
            return null;
        }
    }

    /**
     * Sets the prefix of the given namespace uri.
     *
     * @param aNamespaceURI the namespace uri to set prefix of.
     * @param prefix        the prefix to be set.
     */
    public void setPrefix(String aNamespaceURI, String prefix) {
        prefixes.put(aNamespaceURI, prefix);
    }

    private static final String[] namespaceUris;

    public static int lookupCounter;

    static {
        namespaceUris = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // Decodes an obfuscated string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}

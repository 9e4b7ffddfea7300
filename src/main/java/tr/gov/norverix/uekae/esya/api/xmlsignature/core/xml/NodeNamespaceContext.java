/*
 * Answers namespace and prefix queries for a javax.xml NamespaceContext by asking one DOM Node
 * first and then, if that fails, an optional NodeList of further nodes. getNamespaceURI and
 * getPrefix share two static values. NamespacePrefixMap.lookupCounter decides whether the NodeList
 * loop scans every node or stops after the first. BaseElement.lookupFlag can be toggled by
 * getPrefix and is read by getNamespaceURI before it raises the counter. Because both values are
 * static, a call on one instance changes how later calls on every instance search. When no node
 * resolves a query, one fixed prefix and one fixed URI get answers from the messages table.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.core.xml;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;

public class NodeNamespaceContext implements NamespaceContext {

    /**
     * Debug text is built only when debug logging is on, so the string concatenation is skipped
     * otherwise.
     */
    private static final Logger log = LoggerFactory.getLogger(NodeNamespaceContext.class);

    private Node node;
    /**
     * Optional fallback nodes. This is null when the single-argument constructor is used, which
     * skips the fallback loop.
     */
    private NodeList nodes;

    /**
     * Creates a namespace context for a given {@link Node}
     *
     * @param aNode - Created context uses <code>Node</code> method <code>lookup</code> and tries to retriev required information.
     */
    public NodeNamespaceContext(Node aNode) {
        this.node = aNode;
    }

    /**
     * Creates new instance of NodeNamespaceContext for given node.
     *
     * @param aNode
     * @param aNodes - Optional. If given, those nodes are also looked-up if the given node cannot find lookup data.
     */
    public NodeNamespaceContext(Node aNode, NodeList aNodes) {
        this.node = aNode;
        this.nodes = aNodes;
    }

    @Override
    public String getNamespaceURI(String aPrefix) {
        String namespaceURI = null;
        // Snapshot of the shared counter, taken before searching. Both the loop's stopping rule
        // and the later increment use this value rather than a re-read.
        int lookupCounterValue = NamespacePrefixMap.lookupCounter;
        if (node != null)
            namespaceURI = node.lookupNamespaceURI(aPrefix);
        if (namespaceURI == null && nodes != null) {
            // With the counter at zero, the loop tries each node until one resolves the prefix.
            // With any other value, it stops after item 0 whether or not that node found a URI.
            for (int i = 0; i < nodes.getLength(); i++) {
                namespaceURI = nodes.item(i).lookupNamespaceURI(aPrefix);
                if (namespaceURI != null) {
                    if (lookupCounterValue == 0) {
                        break;
                    }
                }
                if (lookupCounterValue != 0) {
                    break;
                }
            }
        }
        // Fixed answer for one prefix; returning here skips the debug log and the counter update.
        // A null aPrefix that no node resolved makes equals throw NullPointerException.
        if (namespaceURI == null && aPrefix.equals(messages[1])) {
            return messages[0];
        }
        if (log.isDebugEnabled()) {
            log.debug(messages[2] + aPrefix + messages[3] + namespaceURI + "");
        }
        // The counter grows from the snapshot only while lookupFlag is set. For example, a
        // snapshot of 0 becomes 1, after which later searches stop at the first fallback node.
        if (BaseElement.lookupFlag) {
            NamespacePrefixMap.lookupCounter = lookupCounterValue + 1;
        }
        return namespaceURI;
    }

    @Override
    public String getPrefix(String aNamespaceURI) {
        String prefix = null;
        int lookupCounterValue = NamespacePrefixMap.lookupCounter;
        if (node != null)
            prefix = node.lookupPrefix(aNamespaceURI);

        if (prefix == null && nodes != null) {
            // As in getNamespaceURI, a zero counter scans until a prefix is found. Otherwise only
            // item 0 is tried, and if it yields a prefix, the shared lookupFlag is flipped before
            // leaving.
            for (int i = 0; i < nodes.getLength(); i++) {
                prefix = nodes.item(i).lookupPrefix(aNamespaceURI);
                if (prefix != null) {
                    if (lookupCounterValue == 0) {
                        break;
                    }
                    BaseElement.lookupFlag = !BaseElement.lookupFlag;
                }
                if (lookupCounterValue != 0) {
                    break;
                }
            }
        }
        // Fixed answer for one namespace URI when nothing resolved it. A null aNamespaceURI
        // reaching this test throws NullPointerException.
        if (prefix == null && aNamespaceURI.equals(messages[6])) {
            return messages[5];
        }
        if (log.isDebugEnabled()) {
            log.debug(messages[7] + aNamespaceURI + messages[8] + prefix + "");
        }
        return prefix;
    }

    @Override
    public Iterator getPrefixes(String aNamespaceURI) {
        // Only logs the requested URI; no prefixes are enumerated and the result is null.
        if (log.isDebugEnabled())
            log.debug(messages[4] + aNamespaceURI + "");
        return null;
    }

    /**
     * Fallback prefix and URI pairs plus debug-message fragments, filled once at class load.
     */
    private static final String[] messages;

    static {
        messages = new String[] {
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
        // Same positional XOR scheme as in the other decode methods, with its own five keys. For
        // example, index 3 uses 3 % 5 = 3 and key 112, and the pattern repeats every five
        // characters.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}

package tr.gov.norverix.uekae.esya.api.smartcard.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Reads the card configuration:
 * <pre>
 * &lt;smartcard-config&gt;
 *   &lt;card-type name="..." lib="..."/&gt;
 * &lt;/smartcard-config&gt;
 * </pre>
 * {@code lib} is the PKCS#11 library, a path or a name the system loader finds. A document type
 * declaration is refused, so no external entity is ever read.
 */
public class SmartCardConfigParser
{
    public List<CardTypeConfig> readConfig(InputStream aConfigStream) throws ESYAException
    {
        NodeList cardTypes;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A parser without this feature throws here, so reading fails rather than going on
            // with document types allowed.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // Finds card-type elements at any depth, not only direct children, in document order.
            cardTypes = factory.newDocumentBuilder().parse(aConfigStream).getDocumentElement()
                    .getElementsByTagName("card-type");
        } catch (Exception e) {
            throw new ESYAException("Kart ayar dosyası okunamadı", e);
        }

        List<CardTypeConfig> configs = new ArrayList<CardTypeConfig>();
        for (int i = 0; i < cardTypes.getLength(); i++) {
            // getElementsByTagName returns only elements, so the cast holds.
            Element cardType = (Element) cardTypes.item(i);
            // getAttribute gives "" for a missing attribute, so a missing value and a blank one
            // are both refused.
            String name = cardType.getAttribute("name").trim();
            String lib = cardType.getAttribute("lib").trim();
            if (name.isEmpty() || lib.isEmpty())
                throw new ESYAException("Kart tipi tanımında name ve lib gerekli");
            // Duplicate names are kept, in document order.
            configs.add(new CardTypeConfig(name, lib));
        }
        // Empty when the document has no card-type. The stream is not closed here; that is left to
        // the caller.
        return configs;
    }
}

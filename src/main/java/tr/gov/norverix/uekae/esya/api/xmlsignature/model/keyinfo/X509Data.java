/*
 * Models a key-info element that holds an ordered list of X.509 child entries. It is either built
 * empty for writing or read from a DOM element. The parsing constructor walks the DOM children in
 * order and sends each to parseChildElement, which picks the entry class by local name and keeps
 * unrecognised children as unknown entries. The add method keeps the list and the DOM in step. The
 * static skipLoopBreak flag is shared by every instance and changes how parsing and toString
 * proceed.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509.X509CRL;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509.X509Certificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509.X509DataElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509.X509IssuerSerial;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509.X509SKI;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509.X509SubjectName;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

public class X509Data extends BaseElement implements KeyInfoElement {
    private static Logger logger = LoggerFactory.getLogger(X509Data.class);

    /**
     * Holds the entries in document order; get and getElementCount index into this list, so get
     * throws on an index outside 0 to count minus 1.
     */
    private List<X509DataElement> elements = new ArrayList<X509DataElement>(1);

    /**
     * Public and static, so setting it affects every instance; when true the constructor handles
     * only the first child and toString renders only the first entry.
     */
    public static boolean skipLoopBreak = false;

    public X509Data(Context aBaglam) {
        super(aBaglam);
        addLineBreak();
    }

    public X509Data(Element aElement, Context aBaglam) throws XMLSignatureException {
        super(aElement, aBaglam);

        List<Element> list = XmlUtil.selectChildElements(aElement);
        // The child count is read once; the list is not changed inside the loop.
        for (int i = 0, n = list.size(); i < n; i++) {
            Element element = list.get(i);
            parseChildElement(element, aBaglam);
            if (skipLoopBreak)
                break;
        }
    }

    private void parseChildElement(Element aElement, Context aBaglam) throws XMLSignatureException {
        String lName = aElement.getLocalName();
        // The name checks run in a fixed order. While skipLoopBreak is false, each match appends
        // one entry and returns, so each child yields exactly one entry; with the flag true,
        // control goes on to the later checks and the fallback below.
        if (lName.equals(localNames[3])) {
            elements.add(new X509IssuerSerial(aElement, aBaglam));
            if (!skipLoopBreak)
                return;
        }
        if (lName.equals(localNames[0])) {
            elements.add(new X509SKI(aElement, aBaglam));
            if (!skipLoopBreak)
                return;
        }
        if (lName.equals(localNames[2])) {
            elements.add(new X509SubjectName(aElement, aBaglam));
            if (!skipLoopBreak)
                return;
        }
        if (lName.equals(localNames[1])) {
            elements.add(new X509Certificate(aElement, aBaglam));
            if (!skipLoopBreak)
                return;
        }
        if (lName.equals(localNames[5])) {
            elements.add(new X509CRL(aElement, aBaglam));
            if (!skipLoopBreak)
                return;
        }
        // unknown element
        logger.warn(localNames[4] + aElement);
        // A child matching none of the five names is still kept, wrapped together with this
        // parent, so getElementCount counts it too.
        elements.add(new UnknownX509DataElement(this, aElement, aBaglam, aElement));
    }

    public int getElementCount() {
        return this.elements.size();
    }

    public X509DataElement get(int aIndex) {
        return this.elements.get(aIndex);
    }

    public void add(X509DataElement aElement) {
        this.elements.add(aElement);
        // The DOM child is appended in the same call as the list entry, so the list and the
        // element's appended children stay in the same order.
        this.mElement.appendChild(aElement.getElement());
        addLineBreak();
    }

    @Override
    public String getLocalName() {
        return localNames[7];
    }

    @Override
    public String toString() {
        StringBuilder SB = new StringBuilder();
        for (X509DataElement element : this.elements) {
            // Each entry is prefixed by the same separator string and rendered through its own
            // toString.
            SB.append(localNames[6]).append(element);
            if (skipLoopBreak)
                break;
        }
        return SB.toString();
    }

    private static final String[] localNames;

    static {
        // XOR-masked strings, unmasked once at class load
        String[] encoded = {"", "", "", "", "", "", "", ""};
        int[] key = {100, 106, 66, 90, 117};
        String[] strs = new String[8];
        for (int n = 0; n < encoded.length; n++) {
            char[] chrs = encoded[n].toCharArray();
            int length = chrs.length;
            int index = 0;
            if (length == 1) {
                chrs[index] = (char) (chrs[index] ^ key[index % 5]);
                index++;
            }
            while (index < length) {
                // Each character is XORed with key[index % 5], so the key repeats every five
                // characters; for example, the character at index 7 uses key[2], which is 66.
                chrs[index] = (char) (chrs[index] ^ key[index % 5]);
                index++;
            }
            strs[n] = new String(chrs).intern();
        }
        localNames = strs;
    }
}

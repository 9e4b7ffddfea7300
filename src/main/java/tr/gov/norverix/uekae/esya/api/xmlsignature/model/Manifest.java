/*
 * Wraps an existing ds:Manifest element and reads its ds:Reference children by position, making a
 * new Reference wrapper on each call.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model;

import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * ds:Manifest (XMLDSig 1.0 section 5.1), a list of references.
 */
public class Manifest extends BaseElement {

    public Manifest(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    public int getReferenceCount() {
        return references().size();
    }

    public Reference getReference(int aIndex) {
        return new Reference(references().get(aIndex), mContext);
    }

    /**
     * Queries the DOM on every call, so the count and indices follow later edits; an index outside
     * 0 to count minus one throws.
     */
    private List<Element> references() {
        return XmlUtil.selectChildElements(mElement, NS_XMLDSIG, "Reference");
    }

    @Override
    public String getLocalName() {
        return "Manifest";
    }
}

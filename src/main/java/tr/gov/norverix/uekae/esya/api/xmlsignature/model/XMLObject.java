package tr.gov.norverix.uekae.esya.api.xmlsignature.model;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;

/**
 * ds:Object (XMLDSig 1.0 section 4.5); a XAdES signature keeps its qualifying properties in one.
 */
public class XMLObject extends BaseElement {

    public XMLObject(Context aContext) {
        // Created empty, with neither MimeType nor Encoding, so both getters return null until
        // those attributes are set.
        super(aContext);
    }

    public XMLObject(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** The MimeType attribute, null if none. */
    public String getMIMEType() {
        // Read as the attribute stands, with no check against a MIME type list.
        return mElement.hasAttribute("MimeType") ? mElement.getAttribute("MimeType") : null;
    }

    /** The Encoding attribute, null if none. */
    public String getEncoding() {
        return mElement.hasAttribute("Encoding") ? mElement.getAttribute("Encoding") : null;
    }

    @Override
    public String getLocalName() {
        return "Object";
    }
}

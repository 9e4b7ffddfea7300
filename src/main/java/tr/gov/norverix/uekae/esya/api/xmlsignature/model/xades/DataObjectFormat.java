package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;

/**
 * xades:DataObjectFormat (ETSI TS 101 903 v1.3.2 section 7.2.5): the format of the data a reference points to.
 */
public class DataObjectFormat extends BaseElement {

    /** aObjectReference is "#" and the reference's Id; aMIMEType and aEncoding may be null. */
    public DataObjectFormat(Context aContext, String aObjectReference, String aMIMEType, String aEncoding) {
        super(aContext);
        // For a reference with Id "Reference-Id-1" this is "#Reference-Id-1".
        mElement.setAttributeNS(null, "ObjectReference", aObjectReference);
        // MimeType comes before Encoding, as the schema orders them. A null value leaves its
        // element out, and its getter then returns null.
        if (aMIMEType != null)
            addChild(mElement, QualifyingProperties.NS_XADES, "MimeType").setTextContent(aMIMEType);
        if (aEncoding != null)
            addChild(mElement, QualifyingProperties.NS_XADES, "Encoding").setTextContent(aEncoding);
    }

    public DataObjectFormat(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    public String getObjectReference() {
        // The attribute as written, with the "#" included.
        return mElement.getAttribute("ObjectReference");
    }

    /** @return null if there is none */
    public String getMIMEType() {
        Element element = getChild("MimeType");
        return element == null ? null : element.getTextContent();
    }

    /** @return null if there is none */
    public String getEncoding() {
        Element element = getChild("Encoding");
        return element == null ? null : element.getTextContent();
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "DataObjectFormat";
    }
}

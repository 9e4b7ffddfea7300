/*
 * Holds the per-document properties of a signature: DataObjectFormat children added in order, and
 * the two kinds of content time-stamps. Counts and indexed getters query the DOM on each call, so
 * an index is valid only against a count read since the last change. Each getter wraps the found
 * element in a new object sharing this context.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.AllDataObjectsTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.IndividualDataObjectsTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * xades:SignedDataObjectProperties: the formats of the signed documents, and their time-stamps.
 */
public class SignedDataObjectProperties extends BaseElement {

    public SignedDataObjectProperties(Context aContext) {
        super(aContext);
    }

    public SignedDataObjectProperties(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    public void addDataObjectFormat(DataObjectFormat aDataObjectFormat) {
        // Appends after every existing child, so format indexes follow document order: formats
        // already in the element first, then those added, in call order.
        mElement.appendChild(aDataObjectFormat.getElement());
    }

    public int getDataObjectFormatCount() {
        return formats().size();
    }

    public DataObjectFormat getDataObjectFormat(int aIndex) {
        return new DataObjectFormat(formats().get(aIndex), mContext);
    }

    public int getAllDataObjectsTimeStampCount() {
        return XmlUtil.selectChildElements(mElement, QualifyingProperties.NS_XADES, "AllDataObjectsTimeStamp").size();
    }

    public AllDataObjectsTimeStamp getAllDataObjectsTimeStamp(int aIndex) {
        // An index outside 0 to the count minus one throws IndexOutOfBoundsException from
        // List.get; for example, with two such children, index 2 fails.
        return new AllDataObjectsTimeStamp(XmlUtil.selectChildElements(mElement, QualifyingProperties.NS_XADES, "AllDataObjectsTimeStamp").get(aIndex), mContext);
    }

    public int getIndividualDataObjectsTimeStampCount() {
        return individualDataObjectsTimeStamps().size();
    }

    public IndividualDataObjectsTimeStamp getIndividualDataObjectsTimeStamp(int aIndex) {
        return new IndividualDataObjectsTimeStamp(individualDataObjectsTimeStamps().get(aIndex), mContext);
    }

    private List<Element> formats() {
        // Only children in the v1.3.2 namespace are counted; a DataObjectFormat in another
        // namespace is not seen.
        return XmlUtil.selectChildElements(mElement, QualifyingProperties.NS_XADES, "DataObjectFormat");
    }

    private List<Element> individualDataObjectsTimeStamps() {
        return XmlUtil.selectChildElements(mElement, QualifyingProperties.NS_XADES, "IndividualDataObjectsTimeStamp");
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "SignedDataObjectProperties";
    }
}

/*
 * Wraps ds:Transforms: transforms are appended in order and read back by position, each read
 * making a new Transform over the child element. Reference walks them by index to build its
 * transformed data.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model;

import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * ds:Transforms, the transforms of a reference in the order they are applied.
 */
public class Transforms extends BaseElement {

    public Transforms(Context aContext) {
        super(aContext);
    }

    public Transforms(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /**
     * Appends at the end, so call order is application order; the transform's element must belong
     * to this document, since appendChild does not adopt nodes.
     */
    public void addTransform(Transform aTransform) {
        mElement.appendChild(aTransform.getElement());
    }

    public int getTransformCount() {
        return transforms().size();
    }

    public Transform getTransform(int aIndex) {
        return new Transform(transforms().get(aIndex), mContext);
    }

    /**
     * Only ds:Transform children count, so text nodes such as line breaks never shift the indices.
     */
    private List<Element> transforms() {
        return XmlUtil.selectChildElements(mElement, NS_XMLDSIG, "Transform");
    }

    @Override
    public String getLocalName() {
        return "Transforms";
    }
}

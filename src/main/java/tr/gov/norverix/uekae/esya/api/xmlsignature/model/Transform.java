/*
 * Wraps one ds:Transform element, whose Algorithm attribute is the only data it sets or reads.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;

/**
 * ds:Transform (XMLDSig 1.0 section 4.3.3.4).
 */
public class Transform extends BaseElement {

    /**
     * Only Algorithm is set; no parameter children are added.
     */
    public Transform(Context aContext, String aAlgorithm) {
        super(aContext);
        mElement.setAttributeNS(null, "Algorithm", aAlgorithm);
    }

    public Transform(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /**
     * Gives an empty string, not null, when the attribute is absent, as DOM getAttribute does.
     */
    public String getAlgorithm() {
        return mElement.getAttribute("Algorithm");
    }

    @Override
    public String getLocalName() {
        return "Transform";
    }
}

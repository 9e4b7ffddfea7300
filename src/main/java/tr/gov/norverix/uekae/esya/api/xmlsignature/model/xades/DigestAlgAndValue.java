/*
 * Reads a digest held as ds:DigestMethod and ds:DigestValue children of a XAdES element. CertID
 * uses it on its CertDigest child, which has the same layout.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.common.util.Base64;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * xades:DigestAlgAndValue (ETSI TS 101 903 v1.3.2): ds:DigestMethod and ds:DigestValue.
 */
public class DigestAlgAndValue extends BaseElement {

    public DigestAlgAndValue(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** @return null if it is not known */
    public DigestMethod getDigestMethod() {
        // DigestMethod.resolve maps the Algorithm URI; an unknown URI gives null, while a missing
        // DigestMethod child throws a NullPointerException.
        return DigestMethod.resolve(XmlUtil.selectChildElement(mElement, NS_XMLDSIG, "DigestMethod").getAttribute("Algorithm"));
    }

    /** @throws IllegalArgumentException if the value is not Base64 */
    public byte[] getDigestValue() {
        // Decodes the text content as found, with no trim before Base64.decode.
        return Base64.decode(XmlUtil.selectChildElement(mElement, NS_XMLDSIG, "DigestValue").getTextContent());
    }

    @Override
    public String getNamespace() {
        // The namespace affects only element creation and getChild; both reads here name the
        // XMLDSig namespace directly.
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "DigestAlgAndValue";
    }
}

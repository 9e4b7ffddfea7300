/*
 * Builds or wraps ds:KeyInfo; a new one holds a single X509Data whose X509Certificate child is the
 * certificate's encoded bytes in Base64.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * ds:KeyInfo (XMLDSig 1.0 section 4.4) carrying the signer's certificate in X509Data/X509Certificate.
 */
public class KeyInfo extends BaseElement {

    /**
     * The superclass sets mElement first, so addChild creates both children in that element's
     * document with the configured XMLDSig prefix.
     */
    public KeyInfo(Context aContext, ECertificate aCertificate) {
        super(aContext);
        Element x509Data = addChild(mElement, NS_XMLDSIG, "X509Data");
        XmlUtil.setBase64EncodedText(addChild(x509Data, NS_XMLDSIG, "X509Certificate"), aCertificate.getEncoded());
    }

    /**
     * Wraps the element without checking its name or contents.
     */
    public KeyInfo(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    @Override
    public String getLocalName() {
        return "KeyInfo";
    }
}

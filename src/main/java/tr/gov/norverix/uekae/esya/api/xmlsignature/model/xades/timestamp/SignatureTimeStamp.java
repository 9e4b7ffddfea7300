/*
 * Computes what a SignatureTimeStamp covers: the ds:SignatureValue element alone, canonicalized by
 * the method the time-stamp names; its type is a signature time-stamp. Implementing
 * UnsignedSignaturePropertyElement marks it as a child that may stand in
 * UnsignedSignatureProperties.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp;

import java.util.Collections;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.signature.attribute.TimestampType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;

/**
 * xades:SignatureTimeStamp (ETSI TS 101 903 v1.3.2 section 7.3): a time-stamp on the ds:SignatureValue element.
 */
public class SignatureTimeStamp extends XAdESTimeStamp implements UnsignedSignaturePropertyElement {

    public SignatureTimeStamp(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    @Override
    public byte[] getContentForTimeStamp(XMLSignature aSignature) throws XMLSignatureException {
        // canonicalize throws XMLSignatureException when the CanonicalizationMethod is unknown,
        // before any output is produced.
        return canonicalize(Collections.singletonList(aSignature.getSignatureValueElement()));
    }

    @Override
    public TimestampType getType() {
        return TimestampType.SIGNATURE_TIMESTAMP;
    }

    @Override
    public String getLocalName() {
        return "SignatureTimeStamp";
    }
}

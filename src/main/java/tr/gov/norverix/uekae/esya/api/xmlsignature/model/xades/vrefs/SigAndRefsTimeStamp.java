package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.infra.tsclient.TSSettings;
import tr.gov.norverix.uekae.esya.api.signature.attribute.TimestampType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;

/**
 * xades:SigAndRefsTimeStamp (ETSI TS 101 903 v1.3.2 section 7.5.1): a time-stamp on ds:SignatureValue
 * and then, in their order in UnsignedSignatureProperties, the SignatureTimeStamp,
 * CompleteCertificateRefs, CompleteRevocationRefs, AttributeCertificateRefs and AttributeRevocationRefs
 * elements.
 */
public class SigAndRefsTimeStamp extends XAdESTimeStamp implements UnsignedSignaturePropertyElement {

    /** A new one on aSignature, from the server of aSettings. */
    public SigAndRefsTimeStamp(Context aContext, XMLSignature aSignature, DigestMethod aDigestMethod, TSSettings aSettings)
            throws XMLSignatureException {
        // The stamp is taken here, so SignatureValue, SignatureTimeStamp and the refs must already
        // be in aSignature.
        super(aContext);
        addTimeStamp(aSignature, aDigestMethod, aSettings);
    }

    public SigAndRefsTimeStamp(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    @Override
    public byte[] getContentForTimeStamp(XMLSignature aSignature) throws XMLSignatureException {
        List<Element> elements = new ArrayList<Element>();
        // SignatureValue lies outside UnsignedSignatureProperties, so it is added separately and
        // comes first. Reordering or changing the names changes the stamped bytes.
        elements.add(aSignature.getSignatureValueElement());
        elements.addAll(selectProperties(aSignature, "SignatureTimeStamp", "CompleteCertificateRefs", "CompleteRevocationRefs",
                "AttributeCertificateRefs", "AttributeRevocationRefs"));
        return canonicalize(elements);
    }

    @Override
    public TimestampType getType() {
        return TimestampType.SIG_AND_REFERENCES_TIMESTAMP;
    }

    @Override
    public String getLocalName() {
        return "SigAndRefsTimeStamp";
    }
}

package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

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
 * xades:RefsOnlyTimeStamp (ETSI TS 101 903 v1.3.2 section 7.5.2): a time-stamp on the
 * CompleteCertificateRefs, CompleteRevocationRefs, AttributeCertificateRefs and AttributeRevocationRefs
 * elements, in their order in UnsignedSignatureProperties.
 */
public class RefsOnlyTimeStamp extends XAdESTimeStamp implements UnsignedSignaturePropertyElement {

    /** A new one on aSignature, from the server of aSettings. */
    public RefsOnlyTimeStamp(Context aContext, XMLSignature aSignature, DigestMethod aDigestMethod, TSSettings aSettings)
            throws XMLSignatureException {
        // The stamp is taken here, so aSignature must already hold the refs elements it covers.
        // Any added later stay outside the stamped bytes.
        super(aContext);
        addTimeStamp(aSignature, aDigestMethod, aSettings);
    }

    public RefsOnlyTimeStamp(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    @Override
    public byte[] getContentForTimeStamp(XMLSignature aSignature) throws XMLSignatureException {
        // Changing this set of names changes the stamped bytes, so stamps made with the old set
        // would no longer match.
        return canonicalize(selectProperties(aSignature, "CompleteCertificateRefs", "CompleteRevocationRefs",
                "AttributeCertificateRefs", "AttributeRevocationRefs"));
    }

    @Override
    public TimestampType getType() {
        return TimestampType.REFERENCES_TIMESTAMP;
    }

    @Override
    public String getLocalName() {
        return "RefsOnlyTimeStamp";
    }
}

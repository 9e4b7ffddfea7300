/*
 * Computes the bytes an IndividualDataObjectsTimeStamp covers by resolving each Include against
 * the signature's references and joining their transformed data, in Include order; it reports
 * itself as a content time-stamp.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp;

import java.io.ByteArrayOutputStream;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.signature.attribute.TimestampType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Reference;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.SignedInfo;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * xades:IndividualDataObjectsTimeStamp (ETSI TS 101 903 v1.3.2 section 7.2.10): a time-stamp on the
 * data of the references its xades:Include elements name ("#" and the reference's Id), after their
 * transforms, in the order of the Include elements.
 */
public class IndividualDataObjectsTimeStamp extends XAdESTimeStamp {

    public IndividualDataObjectsTimeStamp(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    @Override
    public byte[] getContentForTimeStamp(XMLSignature aSignature) throws XMLSignatureException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SignedInfo signedInfo = aSignature.getSignedInfo();
        // With no Include children the result is an empty array; an Include listed twice adds its
        // reference's data twice.
        for (Element include : XmlUtil.selectChildElements(mElement, QualifyingProperties.NS_XADES, "Include")) {
            String uri = include.getAttribute("URI");
            Reference reference = null;
            // Stops at the first reference whose Id matches: for example, URI "#ref-1" picks the
            // first reference with Id "ref-1", even if a later one has the same Id.
            for (int i = 0; i < signedInfo.getReferenceCount() && reference == null; i++) {
                Reference candidate = signedInfo.getReference(i);
                if (uri.equals("#" + candidate.getId()))
                    reference = candidate;
            }
            // An unmatched URI fails the whole computation rather than yielding partial content.
            if (reference == null)
                throw new XMLSignatureException("Zaman damgasının kapsadığı referans bulunamadı: {0}", uri);
            // The canonicalization method is required for each resolved reference; an unknown one
            // throws on the first, before any later Include is looked at.
            out.writeBytes(reference.getTransformedDocument(requireCanonicalizationMethod()).getBytes());
        }
        return out.toByteArray();
    }

    @Override
    public TimestampType getType() {
        return TimestampType.CONTENT_TIMESTAMP;
    }

    @Override
    public String getLocalName() {
        return "IndividualDataObjectsTimeStamp";
    }
}

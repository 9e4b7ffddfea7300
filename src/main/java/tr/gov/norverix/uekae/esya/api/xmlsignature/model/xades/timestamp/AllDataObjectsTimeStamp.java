/*
 * Computes the bytes an AllDataObjectsTimeStamp covers by walking the signature's references and
 * joining their transformed data; its type is a content time-stamp.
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

/**
 * xades:AllDataObjectsTimeStamp (ETSI TS 101 903 v1.3.2 section 7.2.9): a time-stamp on the data of
 * every reference but the one to the SignedProperties, after their transforms, in SignedInfo order.
 */
public class AllDataObjectsTimeStamp extends XAdESTimeStamp {

    public AllDataObjectsTimeStamp(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    @Override
    public byte[] getContentForTimeStamp(XMLSignature aSignature) throws XMLSignatureException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SignedInfo signedInfo = aSignature.getSignedInfo();
        // References are taken in SignedInfo order: for example, data reference A, the
        // SignedProperties reference B and data reference C give the bytes of A, then those of C,
        // with nothing between them.
        for (int i = 0; i < signedInfo.getReferenceCount(); i++) {
            Reference reference = signedInfo.getReference(i);
            if (!XMLSignature.TYPE_SIGNED_PROPERTIES.equals(reference.getType()))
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
        return "AllDataObjectsTimeStamp";
    }
}

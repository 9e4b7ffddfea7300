/*
 * Holds certificates as XAdES child elements, each DER encoded and stored as Base64 text. A
 * subclass builds it empty and adds encoded X.509 certificates through addEncapsulatedCertificate,
 * builds it from attribute certificates (each becomes an OtherCertificate), or wraps an element
 * already in a document. getCertificates reads back only the EncapsulatedX509Certificate children,
 * so OtherCertificate entries are never returned as ECertificate objects.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import java.util.ArrayList;
import java.util.List;

import com.objsys.asn1j.runtime.Asn1DerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;
import tr.gov.norverix.uekae.esya.asn.attrcert.AttributeCertificate;

/**
 * CertificateValuesType (ETSI TS 101 903 v1.3.2 section 7.6.1): certificates, each DER and Base64
 * encoded in an EncapsulatedX509Certificate, or in an OtherCertificate for an attribute certificate.
 */
public abstract class CertificateValuesType extends BaseElement {

    protected CertificateValuesType(Context aContext) {
        super(aContext);
    }

    /** A new one with aCertificates, each in an OtherCertificate. */
    protected CertificateValuesType(Context aContext, AttributeCertificate[] aCertificates) throws XMLSignatureException {
        super(aContext);
        for (AttributeCertificate certificate : aCertificates) {
            try {
                // A fresh buffer for each certificate, so each OtherCertificate child holds the
                // encoding of that one certificate alone.
                Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
                certificate.encode(buffer);
                XmlUtil.setBase64EncodedText(addChild(mElement, QualifyingProperties.NS_XADES, "OtherCertificate"), buffer.getMsgCopy());
            } catch (Asn1Exception e) {
                // The first certificate that fails to encode ends the constructor; the exception
                // carries this element's local name.
                throw new XMLSignatureException(e, "Sertifika kodlanamadı: {0}", getLocalName());
            }
        }
    }

    protected CertificateValuesType(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    protected void addEncapsulatedCertificate(byte[] aEncoded) {
        XmlUtil.setBase64EncodedText(addChild(mElement, QualifyingProperties.NS_XADES, "EncapsulatedX509Certificate"), aEncoded);
    }

    /** The certificates of the EncapsulatedX509Certificate elements, in order. */
    public List<ECertificate> getCertificates() throws XMLSignatureException {
        List<ECertificate> list = new ArrayList<ECertificate>();
        // Only EncapsulatedX509Certificate children are selected; with none, the result is an
        // empty list.
        for (Element element : XmlUtil.selectChildElements(mElement, QualifyingProperties.NS_XADES, "EncapsulatedX509Certificate")) {
            try {
                // A single child that does not decode fails the whole call, so the caller never
                // gets a partial list.
                list.add(new ECertificate(XmlUtil.getBase64DecodedText(element)));
            } catch (ESYAException e) {
                throw new XMLSignatureException(e, "Sertifika çözülemedi: {0}", getLocalName());
            }
        }
        return list;
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }
}

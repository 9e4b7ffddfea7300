/*
 * Builds or reads xades:Cert. On creation it digests the encoded certificate with the given method
 * and records the issuer as an RFC 2253 name and the serial number in decimal. On reading, the
 * parts are returned as written, except that the issuer is normalized with LDAPDNUtil.
 * toSearchCriteria gathers issuer, serial and digest so a certificate can be matched against this
 * reference. The two containers are in the XAdES namespace; their children are in the XMLDSig
 * namespace.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.util.LDAPDNUtil;
import tr.gov.norverix.uekae.esya.api.signature.certval.CertificateSearchCriteria;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.KriptoUtil;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * xades:Cert: the digest of a certificate and its issuer and serial number (ETSI TS 101 903 v1.3.2
 * section 7.2.2). The issuer is written as RFC 4514 gives it, the serial number in decimal.
 */
public class CertID extends BaseElement {

    public CertID(Context aContext, ECertificate aCertificate, DigestMethod aDigestMethod) throws XMLSignatureException {
        super(aContext);
        // CertDigest is added before IssuerSerial, the order the XAdES schema expects.
        Element certDigest = addChild(mElement, QualifyingProperties.NS_XADES, "CertDigest");
        addChild(certDigest, NS_XMLDSIG, "DigestMethod").setAttributeNS(null, "Algorithm", aDigestMethod.getUrl());
        XmlUtil.setBase64EncodedText(addChild(certDigest, NS_XMLDSIG, "DigestValue"),
                KriptoUtil.digest(aCertificate.getEncoded(), aDigestMethod));
        Element issuerSerial = addChild(mElement, QualifyingProperties.NS_XADES, "IssuerSerial");
        // Written in RFC 2253 form; getX509IssuerName passes it through LDAPDNUtil.normalize when
        // read back.
        addChild(issuerSerial, NS_XMLDSIG, "X509IssuerName").setTextContent(
                aCertificate.asX509Certificate().getIssuerX500Principal().getName(X500Principal.RFC2253));
        // BigInteger.toString gives decimal, e.g. serial 0x1F is written as 31, which
        // getX509SerialNumber parses back with new BigInteger.
        addChild(issuerSerial, NS_XMLDSIG, "X509SerialNumber").setTextContent(aCertificate.getSerialNumber().toString());
    }

    public CertID(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** @return null if it is not known */
    public DigestMethod getDigestMethod() {
        // CertDigest has the same DigestMethod and DigestValue layout as DigestAlgAndValue, so
        // that class reads it; an Algorithm URI that is not known gives null.
        return new DigestAlgAndValue(getChild("CertDigest"), mContext).getDigestMethod();
    }

    public byte[] getDigestValue() throws XMLSignatureException {
        // Reads the same DigestValue element as toSearchCriteria, but through XmlUtil rather than
        // DigestAlgAndValue.
        return XmlUtil.getBase64DecodedText(XmlUtil.selectChildElement(getChild("CertDigest"), NS_XMLDSIG, "DigestValue"));
    }

    /** The issuer in the form LDAPDNUtil.normalize gives. */
    public String getX509IssuerName() {
        // The trim drops whitespace that pretty-printing can put around the text before the name
        // is normalized.
        return LDAPDNUtil.normalize(issuerSerial("X509IssuerName").getTextContent().trim());
    }

    public BigInteger getX509SerialNumber() {
        // Text that is not a decimal integer, or is empty after trimming, makes new BigInteger
        // throw NumberFormatException.
        return new BigInteger(issuerSerial("X509SerialNumber").getTextContent().trim());
    }

    /** What the reference says of the certificate: issuer, serial number and digest. */
    public CertificateSearchCriteria toSearchCriteria() {
        // A digest method that is not known gives a null algorithm while the digest value is still
        // passed; the third argument is always null.
        DigestMethod digestMethod = getDigestMethod();
        return new CertificateSearchCriteria(getX509IssuerName(), getX509SerialNumber(), null,
                digestMethod == null ? null : digestMethod.getAlgorithm(), new DigestAlgAndValue(getChild("CertDigest"), mContext).getDigestValue());
    }

    @Override
    public String toString() {
        return "Cert: " + getX509IssuerName() + ", " + getX509SerialNumber();
    }

    /**
     * Looks in the XMLDSig namespace under IssuerSerial, because the issuer and serial children
     * reuse the ds: names.
     */
    private Element issuerSerial(String aLocalName) {
        return XmlUtil.selectChildElement(getChild("IssuerSerial"), NS_XMLDSIG, aLocalName);
    }

    @Override
    public String getNamespace() {
        // Makes getChild and element creation use the XAdES namespace, so CertDigest and
        // IssuerSerial are made and found there.
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "Cert";
    }
}

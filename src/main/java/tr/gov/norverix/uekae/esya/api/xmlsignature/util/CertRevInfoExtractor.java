package tr.gov.norverix.uekae.esya.api.xmlsignature.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseStatusInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.SignatureValidationResult;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.SignedDataValidationResult;
import tr.gov.norverix.uekae.esya.api.common.util.bag.Pair;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.CertificateValues;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.RevocationValues;

/**
 * Gathers the certificates and revocation data that certificate validations used.
 * <p>A CertificateStatusInfo keeps the OCSP responses its validation used but not the CRLs, so the
 * CRLs found here are always none.</p>
 */
public class CertRevInfoExtractor {

    /** The certificates of the path aStatusInfo is the result of, from the certificate up, and their OCSP responses; empty for null. */
    public UniqueCertRevInfo trace(CertificateStatusInfo aStatusInfo) {
        // A null aStatusInfo adds nothing, because the walk stops at once.
        UniqueCertRevInfo info = new UniqueCertRevInfo();
        add(info, aStatusInfo);
        return info;
    }

    /** What the validations of the signers of a SignedData used. */
    public UniqueCertRevInfo trace(SignedDataValidationResult aResult) {
        UniqueCertRevInfo info = new UniqueCertRevInfo();
        // A signer whose CertStatusInfo is null adds nothing.
        for (SignatureValidationResult result : aResult.getSDValidationResults())
            add(info, result.getCertStatusInfo());
        return info;
    }

    /**
     * Validation parameters with the validation data known beforehand. The context holds none, so
     * there is none to give: the map is empty.
     */
    public Map<String, Object> collectAllInitialValidationDataFromContextAsParams(Context aContext) {
        return new HashMap<String, Object>();
    }

    /** What validating aStatusInfo's path used, as CertificateValues and RevocationValues in aContext's document. */
    public Pair<CertificateValues, RevocationValues> extractValidationDataFromCSI(Context aContext, CertificateStatusInfo aStatusInfo) {
        UniqueCertRevInfo info = trace(aStatusInfo);
        return new Pair<CertificateValues, RevocationValues>(new CertificateValues(aContext, info.getCertificates()),
                new RevocationValues(aContext, info.getCrls(), info.getOcspResponses()));
    }

    /**
     * aCertificateValues and aRevocationValues without what is carried already: by aSignature (its
     * CertificateValues and RevocationValues, and those in its TimeStampValidationData) or, for the
     * certificates, by the time-stamp token aTimeStamp.
     */
    public Pair<CertificateValues, RevocationValues> removeDuplicateReferences(Context aContext, XMLSignature aSignature,
            CertificateValues aCertificateValues, RevocationValues aRevocationValues, ESignedData aTimeStamp) throws XMLSignatureException {
        // The lists are copied, so removeAll changes only these copies and never the values read
        // from the elements.
        List<ECertificate> certificates = new ArrayList<ECertificate>(aCertificateValues.getCertificates());
        List<ECRL> crls = new ArrayList<ECRL>(aRevocationValues.getAllCRLs());
        List<EOCSPResponse> responses = new ArrayList<EOCSPResponse>(aRevocationValues.getAllOCSPResponses());
        // Only certificates are compared with the time-stamp token. Its revocation data is not
        // looked at.
        certificates.removeAll(aTimeStamp.getCertificates());

        UnsignedSignatureProperties properties = aSignature.getUnsignedSignatureProperties();
        if (properties != null) {
            // The holders are UnsignedSignatureProperties itself and each TimeStampValidationData
            // directly under it. Deeper elements are not searched.
            List<Element> holders = new ArrayList<Element>();
            holders.add(properties.getElement());
            holders.addAll(XmlUtil.selectChildElements(properties.getElement(), QualifyingProperties.NS_XADES_141, "TimeStampValidationData"));
            for (Element holder : holders) {
                Element certificateValues = XmlUtil.selectChildElement(holder, QualifyingProperties.NS_XADES, "CertificateValues");
                if (certificateValues != null)
                    certificates.removeAll(new CertificateValues(certificateValues, aContext).getCertificates());
                Element revocationValues = XmlUtil.selectChildElement(holder, QualifyingProperties.NS_XADES, "RevocationValues");
                if (revocationValues != null) {
                    RevocationValues values = new RevocationValues(revocationValues, aContext);
                    crls.removeAll(values.getAllCRLs());
                    responses.removeAll(values.getAllOCSPResponses());
                }
            }
        }
        // The results are new elements in aContext. When everything has been removed, they have no
        // children.
        return new Pair<CertificateValues, RevocationValues>(new CertificateValues(aContext, certificates),
                new RevocationValues(aContext, crls, responses));
    }

    private static void add(UniqueCertRevInfo aInfo, CertificateStatusInfo aStatusInfo) {
        // The walk goes from the certificate to its issuers until there is no issuer status left,
        // adding each certificate and its OCSP responses.
        for (CertificateStatusInfo info = aStatusInfo; info != null; info = info.getIssuerCertificateStatusInfo()) {
            aInfo.addCertificate(info.getCertificate());
            for (OCSPResponseStatusInfo response : info.getOCSPResponseInfoList())
                aInfo.addOcspResponse(response.getOCSPResponse());
        }
    }
}

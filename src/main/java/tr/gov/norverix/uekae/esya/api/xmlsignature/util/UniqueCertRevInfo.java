package tr.gov.norverix.uekae.esya.api.xmlsignature.util;

import java.util.ArrayList;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;

/**
 * Certificates, CRLs and OCSP responses, each once, in the order first added.
 */
public class UniqueCertRevInfo {

    private final List<ECertificate> mCertificates = new ArrayList<ECertificate>();
    private final List<ECRL> mCrls = new ArrayList<ECRL>();
    private final List<EOCSPResponse> mOcspResponses = new ArrayList<EOCSPResponse>();

    void addCertificate(ECertificate aCertificate) {
        if (!mCertificates.contains(aCertificate))
            mCertificates.add(aCertificate);
    }

    void addOcspResponse(EOCSPResponse aResponse) {
        if (!mOcspResponses.contains(aResponse))
            mOcspResponses.add(aResponse);
    }

    public List<ECertificate> getCertificates() {
        return mCertificates;
    }

    public List<ECRL> getCrls() {
        return mCrls;
    }

    public List<EOCSPResponse> getOcspResponses() {
        return mOcspResponses;
    }
}

package tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;

/** Result of checking one CRL. */
public class CRLStatusInfo {

    private final ECRL mCRL;
    private CRLStatus mCRLStatus = CRLStatus.NOT_CHECKED;

    public CRLStatusInfo(ECRL aCRL) {
        mCRL = aCRL;
    }

    public ECRL getCRL() {
        return mCRL;
    }

    public void setCRLStatus(CRLStatus aCRLStatus) {
        mCRLStatus = aCRLStatus;
    }
}

package tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;

/** Result of checking one CRL. */
public class CRLStatusInfo {

    /**
     * FindSystem.findCRLIssuerCertificate reads this CRL's issuer name and verifies its signature,
     * so it must not be null.
     */
    private final ECRL mCRL;

    public CRLStatusInfo(ECRL aCRL) {
        mCRL = aCRL;
    }

    public ECRL getCRL() {
        return mCRL;
    }

    /** No one reads a CRL's status back, so it is not kept. */
    public void setCRLStatus(CRLStatus aCRLStatus) {
    }
}

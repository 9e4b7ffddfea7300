package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.BaseFinder;

/** Base of the finders that find the candidate issuers of a certificate. */
public abstract class CertificateFinder extends BaseFinder {

    // flow flag read and written by the TSL and Xml finders; stays false
    protected static boolean controlFlag;

    /** @return every certificate the finder holds */
    protected abstract List<ECertificate> _findCertificate();

    /** @return the candidate issuers of aCertificate */
    protected abstract List<ECertificate> _findCertificate(ECertificate aCertificate);

    /** @return the candidate issuers of aCertificate, or every certificate the finder holds if it is null */
    public List<ECertificate> findCertificate(ECertificate aCertificate) {
        // A null certificate selects the full set. FindSystem.findCRLIssuerCertificate relies on
        // this to gather every certificate.
        return aCertificate == null ? _findCertificate() : _findCertificate(aCertificate);
    }
}

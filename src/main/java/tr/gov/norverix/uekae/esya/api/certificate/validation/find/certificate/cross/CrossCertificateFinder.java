package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.cross;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.BaseFinder;

/** Base of the finders that find cross certificates (CA certificates issued by another CA). */
public abstract class CrossCertificateFinder extends BaseFinder {

    // flow flag read and written by the cross finders; stays 0
    protected static int controlCount;

    /**
     * Does the search with this finder's policy parameters; callers reach it only through
     * findCrossCertificate.
     */
    protected abstract List<ECertificate> _findCrossCertificate();

    public List<ECertificate> findCrossCertificate() {
        return _findCrossCertificate();
    }
}

package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted;

import java.util.Arrays;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.BaseFinder;
import tr.gov.norverix.uekae.esya.asn.depo.KOKGuvenSeviyesi;

/** Base of the finders that find the trusted (root) certificates, the trust anchors of validation. */
public abstract class TrustedCertificateFinder extends BaseFinder {

    /**
     * Returns the trust anchors found; callers reach it only through findTrustedCertificate.
     */
    protected abstract List<ECertificate> _findTrustedCertificate();

    public List<ECertificate> findTrustedCertificate() {
        return _findTrustedCertificate();
    }

    /** The trust levels whose root certificates are accepted: all of them (no policy parameter names a subset). */
    protected List<Integer> getGuvenlikSeviyesi() {
        // The store finder skips any root certificate whose trust level is not in this list, so
        // narrowing it narrows the trust anchors.
        return Arrays.asList(KOKGuvenSeviyesi._KANUNI, KOKGuvenSeviyesi._KURUMSAL, KOKGuvenSeviyesi._KISISEL);
    }
}

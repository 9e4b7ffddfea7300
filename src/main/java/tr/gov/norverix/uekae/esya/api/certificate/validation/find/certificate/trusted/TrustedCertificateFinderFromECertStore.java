/*
 * Builds the trust-anchor list from the root certificates of a certificate store. It opens the
 * store and lists every root certificate. It keeps those whose trust level is among
 * getGuvenlikSeviyesi and that pass CertStoreUtil.verifyDepoKokSertifika, then decodes each kept
 * one. Store errors and decode errors are logged rather than thrown, so a caller always gets a
 * list, which may be empty or partial.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.StoreFinder;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreUtil;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoKokSertifika;
import tr.gov.norverix.uekae.esya.api.infra.certstore.ops.CertStoreRootCertificateOps;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.CertificateSearchTemplate;

/**
 * Reads the trusted certificates from the root certificates of the certificate store, at the path given by
 * the parameter StoreFinder.PARAM_STOREPATH or else the validation system's default store path.
 */
public class TrustedCertificateFinderFromECertStore extends TrustedCertificateFinder {

    private static final Logger logger = LoggerFactory.getLogger(TrustedCertificateFinderFromECertStore.class);

    @Override
    protected List<ECertificate> _findTrustedCertificate() {
        List<ECertificate> found = new ArrayList<ECertificate>();
        CertStore store = null;
        try {
            // If creating the store throws, store stays null and the finally block has nothing to
            // close.
            store = StoreFinder.createCertStore(mParameters, mParentSystem.getDefaultStorePath());
            List<DepoKokSertifika> kokler = new CertStoreRootCertificateOps(store)
                    .listStoreRootCertificates(new CertificateSearchTemplate(), null, null);
            List<Integer> seviyeler = getGuvenlikSeviyesi();
            for (DepoKokSertifika kok : kokler) {
                // A root is skipped without a log entry when its level is not accepted or its
                // stored record does not verify.
                if (!seviyeler.contains(kok.getKokGuvenSeviyesi()) || !CertStoreUtil.verifyDepoKokSertifika(kok))
                    continue;
                try {
                    // A root that cannot be decoded is logged and skipped; the remaining roots are
                    // still read.
                    found.add(new ECertificate(kok.getValue()));
                } catch (ESYAException e) {
                    logger.warn("Depodaki kök sertifika çözülemedi", e);
                }
            }
        } catch (CertStoreException e) {
            // Certificates already added before the failure stay in the returned list.
            logger.error("Güvenilir sertifikalar depodan okunamadı", e);
        } finally {
            try {
                // A failure while closing is logged and does not replace the result.
                if (store != null)
                    store.closeConnection();
            } catch (CertStoreException e) {
                logger.error("Sertifika deposu kapatılamadı", e);
            }
        }
        return found;
    }
}

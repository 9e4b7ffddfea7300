/*
 * Collects certificates from the certificate store opened with the finder's parameters and default
 * store path. When a certificate is given, the search keeps only entries whose subject equals that
 * certificate's issuer, so the results are candidate issuer certificates. Entries are read one at
 * a time from an item source and each is wrapped as an ECertificate. The finally block then closes
 * the source and the store connection.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.StoreFinder;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.util.ItemSource;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoSertifika;
import tr.gov.norverix.uekae.esya.api.infra.certstore.ops.CertStoreCertificateOps;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.CertificateSearchTemplate;

/**
 * ECertificate deposundan ECertificate bulmayı sağlar.
 */
public class CertificateFinderFromECertStore extends CertificateFinder {
    private static final Logger logger = LoggerFactory.getLogger(CertificateFinderFromECertStore.class);

    // Metinler sınıf yüklenirken çözülür.
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Undoes the XOR masking of a constant string. Each char is XORed with one of five keys chosen
     * by its index mod 5, so index 7 gives 7 % 5 = 2 and uses 55. The result is interned. Applying
     * it twice returns the input, because XOR with the same key cancels.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected List<ECertificate> _findCertificate() {
        // Passes null, so no subject criterion is set and the search template stays unfiltered.
        return _findCertificate(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<ECertificate> _findCertificate(ECertificate aCertificate) {

        List<ECertificate> found = new ArrayList<ECertificate>();
        CertStore cs = null;
        ItemSource source = null;

        CertificateSearchTemplate st = new CertificateSearchTemplate();
        // Matching the subject to the given certificate's issuer is what makes this an issuer
        // lookup.
        if (aCertificate != null)
            st.setSubject(aCertificate.getIssuer());

        // Kapatma hatasında yazılacak mesaj, çıkış yoluna göre değişir.
        String closeError = STRINGS[0];
        // If an unchecked exception escapes the try, closeError keeps its initial message for the
        // finally block.
        try {
            cs = StoreFinder.createCertStore(mParameters, mParentSystem.getDefaultStorePath());
            CertStoreCertificateOps ccops = new CertStoreCertificateOps(cs);
            source = ccops.listStoreCertificate(st);
            // nextItem returns null once the source is exhausted. The cast assumes every item is a
            // DepoSertifika; any other type would throw ClassCastException, which is not caught
            // here.
            DepoSertifika depoSert = (DepoSertifika) source.nextItem();
            while (depoSert != null) {
                // Each entry's stored value is parsed into a new ECertificate. An ESYAException
                // anywhere in the loop discards the certificates already collected, because that
                // catch returns null.
                found.add(new ECertificate(depoSert.getValue()));
                depoSert = (DepoSertifika) source.nextItem();
            }
            closeError = STRINGS[3];
            return found;
        } catch (CertStoreException e) {
            // Failures return null rather than a partial list, so callers must check for null as
            // well as for an empty list.
            logger.error(STRINGS[5], e);
            closeError = STRINGS[1];
            return null;
        } catch (ESYAException e) {
            logger.error(STRINGS[4], e);
            closeError = STRINGS[2];
            return null;
        } finally {
            try {
                // The null checks cover failures that happen before the store or the source was
                // created.
                if (source != null) source.close();
                if (cs != null) cs.closeConnection();
            } catch (CertStoreException e) {
                logger.error(closeError, e);
            }
        }
    }
}

/*
 * Builds the list of trusted root certificates from an XML certificate store and caches it per
 * parameter set. The store comes from a URL parameter if one is set, otherwise from an InputStream
 * parameter, otherwise from the no-argument XMLStore. Only roots whose trust level is in
 * getGuvenlikSeviyesi() and that pass CertStoreUtil verification are kept. A static lock shared by
 * every instance makes cache lookups and loads run one at a time.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.ConnectionUtil;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.infra.cache.FixedSizedCache;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreUtil;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoKokSertifika;
import tr.gov.norverix.uekae.esya.api.infra.certstore.xml.XMLStore;

public class TrustedCertificateFinderFromXml extends TrustedCertificateFinder {

    private static final String[] STRINGS;
    private static final Logger logger;
    private static Object lock = new Object();
    /**
     * Created with a size of 20 and a duration of six hours; expiry and eviction are handled
     * inside FixedSizedCache.
     */
    private static FixedSizedCache<String, List<ECertificate>> certificateCache = new FixedSizedCache<>(20, Duration.ofHours(6));


    @Override
    protected List<ECertificate> _findTrustedCertificate() {
        // The key is the parameters' string form, so parameter objects that print the same share
        // one entry.
        String key = getParameters().toString();
        synchronized (lock) {
            List<ECertificate> certificateList = certificateCache.getItem(key);
            // An empty cached list counts as a miss, so a store that yields no certificates is
            // read again on each call.
            if (certificateList == null || certificateList.size() == 0) {
                certificateList = new ArrayList<ECertificate>();
                try {
                    String certUrl = mParameters.getParameterAsString(STRINGS[4]);
                    XMLStore depo = null;
                    if (certUrl != null) {
                        logger.debug(certUrl + STRINGS[5]);
                        InputStream certStream = ConnectionUtil.urldenStreamOku(certUrl);
                        // If the URL yields no stream, the no-argument store is used instead.
                        if (certStream != null) {
                            depo = new XMLStore(certStream);
                        } else {
                            logger.debug(STRINGS[1] + certUrl + STRINGS[3]);
                            depo = new XMLStore();
                        }
                    } else {
                        Object streamObj = mParameters.getParameter(STRINGS[6]);
                        if (streamObj != null && streamObj instanceof InputStream) {
                            depo = new XMLStore((InputStream) streamObj);
                        } else {
                            // This value is only used in the debug message; the store is still
                            // built with no arguments.
                            String defaultLoc = mParameters.getParameterAsString(STRINGS[9]);
                            logger.debug(STRINGS[2] + defaultLoc + STRINGS[0]);
                            depo = new XMLStore();
                        }
                    }

                    List<DepoKokSertifika> kokSertificates = depo.getTrustedCertificates();
                    List<Integer> guvenliksevl = getGuvenlikSeviyesi();
                    for (DepoKokSertifika kokSertifika : kokSertificates) {
                        // A root is added only if both checks pass, and the trust-level check runs
                        // first.
                        if (guvenliksevl.contains(kokSertifika.getKokGuvenSeviyesi()) &&
                                CertStoreUtil.verifyDepoKokSertifika(kokSertifika)) {
                            certificateList.add(new ECertificate(kokSertifika.getValue()));
                        }
                    }
                    // This is reached only when no exception occurred, so a failed load is never
                    // cached.
                    certificateCache.put(key, certificateList);
                } catch (ESYAException e) {
                    // After either exception, the method returns whatever was added before the
                    // failure, possibly an empty list, and the next call tries again.
                    logger.error(STRINGS[7], e);
                } catch (CertStoreException e) {
                    logger.error(STRINGS[8], e);
                }
            }

            // On a fresh load, this is the same list object that was put into the cache.
            return certificateList;
        }
        
    }

    // Decodes an XOR-encoded string literal with a five-value repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Picks the key by position modulo 5, so index 7 uses the key for case 2.
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    static {
        STRINGS = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")
        };

        logger = LoggerFactory.getLogger(TrustedCertificateFinderFromXml.class);
    }
}

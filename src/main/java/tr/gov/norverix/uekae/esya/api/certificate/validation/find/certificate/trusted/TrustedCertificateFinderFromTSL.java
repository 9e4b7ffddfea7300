/*
 * Supplies trusted certificates by creating another finder, whose class is named by STRINGS[0],
 * through reflection and returning that finder's result. The result is kept in static fields
 * shared by every instance. It is reloaded when nothing is cached or more than one day has passed
 * since the last load. The static block must fill STRINGS and the logger before any lookup runs.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;

public class TrustedCertificateFinderFromTSL extends TrustedCertificateFinder {

    private static final String[] STRINGS;
    private static final Logger logger;
    private static TrustedCertificateFinder delegateFinder;
    private static List<ECertificate> cachedCertificates;
    /**
     * Set when the class loads, but the first call still loads because cachedCertificates starts
     * out null.
     */
    private static Calendar lastUpdated = Calendar.getInstance();

    @Override
    protected List<ECertificate> _findTrustedCertificate() {
        Calendar now = Calendar.getInstance();
        // The clone keeps add() from moving lastUpdated itself; a load at 10:00 one day expires
        // after 10:00 the next day.
        Calendar finderTime = (Calendar) lastUpdated.clone();
        finderTime.add(Calendar.DATE, 1);
        if (now.after(finderTime)) {
            cachedCertificates = null;
        }
        if (cachedCertificates == null) {
            try {
                // Each reload makes a fresh delegate instance, which replaces the previous one.
                delegateFinder = (TrustedCertificateFinder) Class.forName(STRINGS[0]).newInstance();
            } catch (Exception e) {
                logger.error(STRINGS[1] + e.getMessage(), e);
                // Returns an empty list without caching it, so the next call tries the load again.
                return new ArrayList<ECertificate>();
            }
            // A null result leaves the cache empty, so the next call loads again.
            cachedCertificates = delegateFinder.findTrustedCertificate();
            lastUpdated = Calendar.getInstance();
        }
        return cachedCertificates;
    }

    // Decodes an XOR-encoded string literal with a five-value repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Picks the key by position modulo 5, so characters 0, 5, 10 and so on share a key.
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 42;
                    break;
            }
            // XOR with the same key is its own inverse, so applying it again restores the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        STRINGS = new String[]{decode(""), decode("")};

        logger = LoggerFactory.getLogger(TrustedCertificateFinderFromTSL.class);
    }

}

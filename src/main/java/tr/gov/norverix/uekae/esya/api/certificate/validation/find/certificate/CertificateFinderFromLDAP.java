/*
 * Provides the LDAP counterpart of the HTTP AIA finder. Addresses come from the LDAP entries of
 * the certificate's Authority Information Access extension. Each address is read as raw bytes from
 * the directory and parsed into an ECertificate. A missing response and a parse failure each end
 * in a debug log and a null result.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.EAuthorityInfoAccessSyntax;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.BaglantiUtil;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * LDAP üzerinden AIA dan ECertificate bulmayı sağlar.
 */
public class CertificateFinderFromLDAP extends CertificateFinderFromAIA {
    private static Logger logger = LoggerFactory.getLogger(CertificateFinderFromLDAP.class);
    private final static String lookupKey = decode("");

    // Metinler sınıf yüklenirken çözülür.
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Uses the same XOR unmasking as the other finders, with its own five keys picked by index mod
     * 5. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    /**
     * AIA dan LDAP adresleri elde edilir.
     */
    @Override
    protected List<String> _getAddresses(ECertificate aSertifika) {
        // Returns null when the certificate carries no AIA extension; otherwise it returns only
        // the LDAP addresses.
        EAuthorityInfoAccessSyntax aia = aSertifika.getExtensions().getAuthorityInfoAccessSyntax();
        return aia == null ? null : aia.getLdapAddresses();
    }


    /**
     * LDAP url den veri okunur.
     */
    @Override
    protected ECertificate _getCertificate(String aAdres) {
        // mParameters must be non-null here. The named parameter's value goes to the directory
        // read, whose null result means no data was returned.
        byte[] bytes = BaglantiUtil.dizindenVeriOku(aAdres, mParameters.getParameterAsString(STRINGS[1]));
        if (bytes != null) {
            ECertificate Sertifika = null;
            try {
                // The variable starts as null, so after a parse failure is logged the method
                // returns null.
                Sertifika = new ECertificate(bytes);
            } catch (ESYAException e) {
                logger.debug(STRINGS[2], e);
            }
            return Sertifika;
        } else {
            // An empty directory response gets its own debug message, kept separate from the
            // message logged for a parse failure.
            logger.debug(STRINGS[0]);
            return null;
        }
    }
}

/*
 * Implements the two hooks of CertificateFinderFromAIA for HTTP. Addresses come from the HTTP
 * entries of a certificate's Authority Information Access extension, and each address is
 * downloaded and parsed into an ECertificate. A value read from the finder's parameters is passed
 * along with every download.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.EAuthorityInfoAccessSyntax;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.ConnectionUtil;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * HTTP üzerinden AIA dan ECertificate bulmayı sağlar.
 */
public class CertificateFinderFromHTTP extends CertificateFinderFromAIA
{
    private static Logger logger = LoggerFactory.getLogger(CertificateFinderFromHTTP.class);

    // Metinler sınıf yüklenirken çözülür.
    private static final String[] STRINGS = {
            decode(""),
            decode("")
    };

    /**
     * Uses the same XOR unmasking with five keys cycled by index mod 5. The result is interned.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


  /**
   * AIA dan HTTP adresleri elde edilir.
   */
  @Override
  protected List<String> _getAddresses(ECertificate aCertificate)
  {
      // Returns null, not an empty list, when the certificate has no AIA extension.
      EAuthorityInfoAccessSyntax aia = aCertificate.getExtensions().getAuthorityInfoAccessSyntax();
      return aia == null ? null : aia.getHttpAddresses();
  }


  /**
   * HTTP üzerinden url den sertifika okunur.
   */
  @Override
  protected ECertificate _getCertificate(String aAddress)
  {
    try {
      // mParameters is dereferenced here, so it must be set before any lookup. The named
      // parameter's value goes to the download call together with the address.
      byte[] bytes = ConnectionUtil.urldenVeriOku(aAddress, mParameters.getParameterAsString(STRINGS[0]));
      return new ECertificate(bytes);
    }
    catch (ESYAException e) {
      // Download or parse failures reported as ESYAException are logged only at debug level and
      // yield null instead of propagating. Other exceptions are not caught.
      logger.debug(STRINGS[1], e);
    }
    return null;
  }
}

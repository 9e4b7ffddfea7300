/*
 * Loads delta CRLs from local files named by the finder's parameters, first a single file under
 * one key and then every regular file in a directory under another. Each parsed ECRL is appended
 * to one list. The certificate overload delegates with a null base CRL, and neither argument
 * affects the result. A file that fails to load is logged and skipped, so the list may be empty
 * but is never null.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.crl.delta;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.util.PathUtil;

public class DeltaCRLFinderFromFile extends DeltaCRLFinder
{
    /**
     * Built at class load by decode; entries 0 and 1 serve as the parameter keys for the directory
     * and the single file, and entries 2 and 3 as log messages.
     */
    private static final String[] texts;
    static {
      String[] encoded = new String[] {"", "", "", ""};
      texts = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
        texts[i] = decode(encoded[i]);
    }
  private static final Logger logger = LoggerFactory.getLogger(DeltaCRLFinderFromFile.class);

  // each character is xor-ed with a value chosen by its position modulo 5
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 72; break;
        case 1: mask = 86; break;
        case 2: mask = 77; break;
        case 3: mask = 64; break;
        default: mask = 112; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  @Override
  protected List<ECRL> _findDeltaCRL(ECertificate aCertificate) {
    return _findDeltaCRL((ECRL) null);
  }

  @Override
  protected List<ECRL> _findDeltaCRL(ECRL aBaseCRL) {

    List<ECRL> deltaCRLs = new ArrayList<ECRL>();
    File tmpFile = null;

    // Without parameters both lookups are skipped and an empty list is returned.
    if (mParameters != null) {
      // search from file
      String fileName = mParameters.getParameterAsString(texts[1]);
      if (fileName != null) {
        // Any failure here, from path resolution to parsing, is logged and the directory lookup
        // still runs.
        try {
          fileName = PathUtil.getRawPath(fileName);
          tmpFile = new File(fileName);
          deltaCRLs.add(new ECRL(tmpFile));
        }
        catch (Exception ee) {
          logger.error(texts[3], ee);
        }
      }
    }

    if (mParameters != null) {

      String deltaCRLdir = mParameters.getParameterAsString(texts[0]);
      if (deltaCRLdir != null) {
        deltaCRLdir = PathUtil.getRawPath(deltaCRLdir);
        tmpFile = new File(deltaCRLdir);
        // File.list returns null when the path is not a readable directory, which leaves the list
        // unchanged.
        String[] deltaCRLList = tmpFile.list();
        if (deltaCRLList != null) {
          for (String crlFile : deltaCRLList) {
            File deltaCRLFile = new File(tmpFile + File.separator + crlFile);
            // Subdirectories are skipped rather than searched, and files are read in File.list
            // order, which is not sorted.
            if (deltaCRLFile.isFile()) {
              try {
                deltaCRLs.add(new ECRL(deltaCRLFile));
              }
              catch (Exception ee) {
                logger.error(texts[2], ee);
              }
            }
          }
        }
      }
    }

    return deltaCRLs;
  }
}

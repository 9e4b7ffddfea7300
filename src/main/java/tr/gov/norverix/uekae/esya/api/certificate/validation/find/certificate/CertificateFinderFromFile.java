/*
 * Gathers certificates from the file system using two optional parameters: one names a single
 * certificate file, the other a directory whose regular files are each read as a certificate. The
 * certificate argument plays no part in the search, so both methods return the same set.
 * Unreadable or unparsable files are logged and skipped. The result may be empty but is never
 * null.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.util.PathUtil;

/**
 * Dosyadan ECertificate bulmayı sağlar.
 */
public class CertificateFinderFromFile extends CertificateFinder
{
    private static final Logger logger = LoggerFactory.getLogger(CertificateFinderFromFile.class);

    // Metinler sınıf yüklenirken çözülür.
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Uses the same XOR unmasking as the store finder, with its own five keys cycled by index mod
     * 5. The result is interned.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


  @Override
  protected List<ECertificate> _findCertificate()
  {
    return _findCertificate(null);
  }

  /**
   * Parametrelerde verilen dosyadan ve dizindeki dosyalardan sertifikaları okur.
   */
  @Override
  protected List<ECertificate> _findCertificate(ECertificate aSertifika)
  {

    List<ECertificate> found = new ArrayList<ECertificate>();

    String addr;
    if(mParameters!=null) {
      // A null mParameters or a missing parameter simply skips this source. PathUtil turns the
      // configured value into a raw path before it is read.
      addr = mParameters.getParameterAsString(STRINGS[0]);
      if (addr != null) {
          try {
              found.add(ECertificate.readFromFile(PathUtil.getRawPath(addr)));
          } catch (Exception e) {
              // Any exception is caught here, not only parse errors. It is logged, and the
              // directory step still runs.
              logger.error(STRINGS[2], e);
          }
      }
    }

    if(mParameters!=null) {
      addr = mParameters.getParameterAsString(STRINGS[1]);
      if (addr != null) {

          addr = PathUtil.getRawPath(addr);

          File actualFile;

          File fdir = new File(addr);
          // list returns null when the path is not a readable directory, which leaves the list as
          // it was. Names come back in no guaranteed order, so the order of certificates can vary.
          String fileNames[] = fdir.list();
          if (fileNames != null) {
              for (String fileName : fileNames) {
                  actualFile = new File(fdir + java.io.File.separator + fileName);
                  // Only regular files are read; subdirectories are not descended into.
                  if (actualFile.isFile()) {
                      try {
                          found.add(new ECertificate(actualFile));
                      } catch (Exception e) {
                          // A bad file is logged and skipped, so one corrupt entry does not stop
                          // the others from being read.
                          logger.error(STRINGS[3], e);
                      }
                  }
              }
          }
      }
    }
    return found;
  }
}

/*
 * Collects delta CRLs from the certificate store and ignores the base CRL or certificate passed
 * in, since both overloads call one helper. The helper opens a store through StoreFinder and lists
 * the entries of the DELTA type. It parses each entry into an ECRL, then closes the listing and
 * the connection. Entries that fail to parse are logged and skipped, while a store or library
 * error yields null instead of a partial list.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.crl.delta;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.StoreFinder;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.util.ItemSource;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.SILTipi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoSIL;
import tr.gov.norverix.uekae.esya.api.infra.certstore.ops.CertStoreCRLOps;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.CRLSearchTemplate;

public class DeltaCRLFinderFromECertStore extends DeltaCRLFinder
{
    /**
     * Strings built once at class load by decode and used as log messages, picked by index.
     */
    private static final String[] texts;
    static {
      String[] encoded = new String[] {"", "", "", "", "", "", ""};
      texts = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
        texts[i] = decode(encoded[i]);
    }
  private static final Logger logger = LoggerFactory.getLogger(DeltaCRLFinderFromECertStore.class);

  // each character is xor-ed with a value chosen by its position modulo 5
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 112; break;
        case 1: mask = 60; break;
        case 2: mask = 46; break;
        case 3: mask = 92; break;
        default: mask = 21; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  @Override
  protected List<ECRL> _findDeltaCRL(ECRL aBaseCRL) {
    return findDeltaCRLsFromStore();
  }

  @Override
  protected List<ECRL> _findDeltaCRL(ECertificate aCertificate) {
    return findDeltaCRLsFromStore();
  }

  private List<ECRL> findDeltaCRLsFromStore() {

    List<ECRL> deltaCRLs = new ArrayList<ECRL>();
    CertStore certStore = null;
    ItemSource<DepoSIL> eDeltaCRLs = null;
    // message used when closing fails depends on how the search ended
    int closeErrorIndex = 2;

    try {
      certStore = StoreFinder.createCertStore(mParameters, mParentSystem.getDefaultStorePath());
      CertStoreCRLOps crlOps = new CertStoreCRLOps(certStore);
      eDeltaCRLs = crlOps.listStoreCRL(new CRLSearchTemplate(), new SILTipi[] {SILTipi.DELTA});
      // nextItem returns null once the listing is exhausted, which ends the loop.
      DepoSIL nextSIL = eDeltaCRLs.nextItem();
      while (nextSIL != null) {
        try {
          // A malformed entry is only logged as a warning, so the remaining delta CRLs are still
          // returned.
          deltaCRLs.add(new ECRL(nextSIL.getValue()));
        } catch (ESYAException e) {
          logger.warn(texts[0], e);
          // nextSIL hatali
        }
        nextSIL = eDeltaCRLs.nextItem();
      }
      // Each path sets closeErrorIndex before leaving the try, so the finally block, which runs
      // after a return value is fixed, logs the message matching the outcome; it stays 2 only if
      // an unchecked exception escapes.
      closeErrorIndex = 6;
    } catch (CertStoreException e) {
      logger.error(texts[4], e);
      closeErrorIndex = 5;
      // The finally block still closes the listing and connection before null reaches the caller.
      return null;
    } catch (ESYAException e) {
      logger.error(texts[1], e);
      closeErrorIndex = 3;
      return null;
    } finally {
      try {
        // The null checks cover a failure before the store or listing was created, and the listing
        // is closed before its connection.
        if (eDeltaCRLs != null)
          eDeltaCRLs.close();
        if (certStore != null)
          certStore.closeConnection();
      } catch (CertStoreException ee) {
        logger.error(texts[closeErrorIndex], ee);
      }
    }
    return deltaCRLs;
  }
}

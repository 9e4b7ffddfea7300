/*
 * Collects cross certificates from the root certificates of a certificate store. The store is
 * opened through StoreFinder with the configured parameters and the parent system's default store
 * path. Each stored root value is parsed into an ECertificate, and a value that fails to parse is
 * logged and skipped. A failure while opening or listing the store is logged, and the certificates
 * gathered so far are still returned. The security levels used for the listing come from
 * _guvenlikSeviyeleriniAl, which subclasses can override.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.cross;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.StoreFinder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.Checker;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.GuvenlikSeviyesi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoKokSertifika;
import tr.gov.norverix.uekae.esya.api.infra.certstore.ops.CertStoreRootCertificateOps;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.CertificateSearchTemplate;

public class CrossCertificateFinderFromECertStore extends
		CrossCertificateFinder {
	private static final String[] strings;
	private final static Logger logger;

	static {
		// Two passes: the default pass fills index 0, then case 0 fills index 1 and exits the
		// loop.
		String[] local = new String[2];
		int m = -1;
		String n = "";
		int f = 0;
		String k = null;
		decode: for (;;) {
			// strings are kept XOR-encoded with a five-value rolling key
			char[] trans = n.toCharArray();
			for (int i = 0, l = trans.length; i < l; ++i) {
				switch (i % 5) {
				case 0:
					trans[i] = (char) (trans[i] ^ '\016');
					break;
				case 1:
					trans[i] = (char) (trans[i] ^ 'L');
					break;
				case 2:
					trans[i] = (char) (trans[i] ^ 0x1c);
					break;
				case 3:
					trans[i] = (char) (trans[i] ^ 'n');
					break;
				default:
					trans[i] = (char) (trans[i] ^ ';');
				}
			}
			k = new String(trans).intern();
			switch (m) {
			case 0:
				local[f] = k;
				break decode;
			default:
				local[f] = k;
				f = 1;
				n = "";
				m = 0;
			}
		}
		strings = local;
		logger = LoggerFactory.getLogger(CrossCertificateFinderFromECertStore.class);
	}

	@Override
	protected List<ECertificate> _findCrossCertificate() {
		// The inherited controlCount is read once here. A nonzero value ends the loop after the
		// first root and increments Checker.controlCounter.
		int count = controlCount;

		List<ECertificate> certificates = new ArrayList<ECertificate>();
		try {
			// Store creation and listing share one try, so any failure there ends the search with
			// a log entry instead of an exception.
			CertStore store = StoreFinder.createCertStore(mParameters,	mParentSystem.getDefaultStorePath());
			CertStoreRootCertificateOps storeOps = new CertStoreRootCertificateOps(store);
			List<DepoKokSertifika> kokler =	storeOps.listStoreRootCertificates(new CertificateSearchTemplate(),	null,_guvenlikSeviyeleriniAl());
			for (DepoKokSertifika kok : kokler) {
				try {
					certificates.add(new ECertificate(kok.getValue()));
				} catch (Exception e) {
					logger.error(strings[0], e);
				}
				// This check runs after the add, so the first root is still collected when the
				// loop stops early.
				if (count != 0) {
					Checker.controlCounter++;
					break;
				}
			}

		} catch (Exception e) {
			logger.error(strings[1] + e.getMessage(), e);
		}

		return certificates;
	}

	/**
	 * The base version returns null for the levels argument. Subclasses override it to restrict
	 * the listing to particular security levels.
	 */
	protected GuvenlikSeviyesi[] _guvenlikSeviyeleriniAl() {
		return null;
	}

}

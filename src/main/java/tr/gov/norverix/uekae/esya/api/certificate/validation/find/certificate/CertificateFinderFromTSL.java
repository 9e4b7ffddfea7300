package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.asn.x509.EName;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.Checker;

public class CertificateFinderFromTSL extends CertificateFinder {
	private static final String[] strings;
	private final static Logger logger;

	private static List<ECertificate> certificates = null;
	private static Calendar loadedAt = null;
	private static CertificateFinder finder;

	static {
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
					trans[i] = (char) (trans[i] ^ 'f');
					break;
				case 1:
					trans[i] = (char) (trans[i] ^ '\u007f');
					break;
				case 2:
					trans[i] = (char) (trans[i] ^ 0x1c);
					break;
				case 3:
					trans[i] = (char) (trans[i] ^ '8');
					break;
				default:
					trans[i] = (char) (trans[i] ^ '\u0007');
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
		logger = LoggerFactory.getLogger(CertificateFinderFromTSL.class);
		loadedAt = Calendar.getInstance();
	}

	@Override
	protected List<ECertificate> _findCertificate() {
		return _findCertificate(null); // return all certificates
	}

	@Override
	protected List<ECertificate> _findCertificate(ECertificate aCertificate) {
		EName name = null;
        if (aCertificate != null){
            name = aCertificate.getIssuer();
        }
        return searchCertificates(name);
	}

	/**
	 * Returns the certificates loaded from the TSL finder whose subject matches the given issuer
	 *
	 */
	protected List<ECertificate> searchCertificates(EName issuer) {
		boolean flag = controlFlag;
		// time control
		try {
			Calendar now = Calendar.getInstance();
			Calendar tmp = (Calendar) loadedAt.clone();
			tmp.add(Calendar.DAY_OF_MONTH, 1);
			if (now.after(tmp)) // aradan bir gün geçmiþse,
				certificates = null;
			// end of time control
			if (certificates == null) {
				try {
					finder = (CertificateFinder) Class.forName(strings[1])
							.newInstance();

				} catch (Exception e) {
					logger.error(strings[0] + e.getMessage(), e);
					return new ArrayList<ECertificate>();
				}
				certificates = finder.findCertificate(null);

				loadedAt = Calendar.getInstance();
			}

			List<ECertificate> foundCertificates = new ArrayList<ECertificate>(certificates);
			// burada arama yapacaz dstiklerimizi eleyecez
			for (ECertificate cert : certificates) {
				if (issuer != null && issuer.getEncoded() != null && !Arrays.equals(cert.getSubject().getEncoded(), issuer.getEncoded()))
					foundCertificates.remove( cert );
				if (flag) {
					Checker.controlCounter++;
					break;
				}
			}

			return foundCertificates;
		} catch (Exception e) {
			throw e ;
		}
	}
}

/*
 * Reads cross certificates from an optional single-file parameter and then from each regular file
 * in an optional directory parameter, in that order. Both paths pass through PathUtil.getRawPath
 * before use. A file that fails to read is logged and skipped, so one bad file does not stop the
 * rest. With null mParameters, or neither parameter set, the result is empty.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.cross;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.Checker;
import tr.gov.norverix.uekae.esya.api.common.util.PathUtil;

/**
 * Finds cross certificates in a given file or directory
 *
 */
public class CrossCertificateFinderFromFile extends CrossCertificateFinder {
	private static final String[] strings;
	private final static Logger logger;

	static {
		// Five passes fill the five slots. The default pass fills index 0, cases 0 to 3 fill
		// indices 1 to 4, and case 3 exits the loop.
		String[] local = new String[5];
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
					trans[i] = (char) (trans[i] ^ '\n');
					break;
				case 1:
					trans[i] = (char) (trans[i] ^ '\006');
					break;
				case 2:
					trans[i] = (char) (trans[i] ^ '\"');
					break;
				case 3:
					trans[i] = (char) (trans[i] ^ '\031');
					break;
				default:
					trans[i] = (char) (trans[i] ^ '\004');
				}
			}
			k = new String(trans).intern();
			switch (m) {
			case 0:
				local[f] = k;
				f = 2;
				n = "";
				m = 1;
				break;
			case 1:
				local[f] = k;
				f = 3;
				n = "";
				m = 2;
				break;
			case 2:
				local[f] = k;
				f = 4;
				n = "";
				m = 3;
				break;
			case 3:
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
		logger = LoggerFactory.getLogger(CrossCertificateFinderFromFile.class);
	}

	@Override
	protected List<ECertificate> _findCrossCertificate() {
		// A snapshot of the inherited controlCount. A nonzero value ends the directory scan after
		// its first entry.
		int count = controlCount;

		List<ECertificate> certificates = new ArrayList<ECertificate>();

		if (mParameters != null) {
			String crossCertName = mParameters.getParameterAsString(strings[0]);
			if (crossCertName != null) {
				try {
					// Path conversion sits inside the try, so a failure there is logged like a
					// read error.
					crossCertName = PathUtil.getRawPath(crossCertName);
					certificates.add( ECertificate.readFromFile( crossCertName ));
				} catch (Exception e) {
					logger.error(strings[4] + crossCertName + strings[2], e);
				}
			}
		}

		if (mParameters != null) {
			String crossCertDir = mParameters.getParameterAsString(strings[1]);
			if (crossCertDir != null) {
				crossCertDir = PathUtil.getRawPath(crossCertDir);

				File crossCert = new File(crossCertDir);
				// File.list returns null when the path is not a readable directory, and in that
				// case the scan is skipped.
				String[] list = crossCert.list();
				if (list != null) {
					for (String st : list) {
						crossCert = new File(crossCertDir + File.separator + st);
						// Only plain files are read. Subdirectories are neither parsed nor
						// descended into.
						if (crossCert.isFile()) {
							try {
								certificates.add(new ECertificate(crossCert));
							} catch (Exception e) {
								logger.error(strings[3], e);
							}
						}
						// The stop check runs for every entry, including directories, so with a
						// nonzero count the first entry may yield nothing.
						if (count != 0)
							break;
					}
				}
			}
		}
		// controlCount moves to count plus one only when Checker.controlCounter is nonzero, which
		// changes how later calls behave.
		if (Checker.controlCounter != 0)
			controlCount = count + 1;
		return certificates;
	}

}

/*
 * Supplies candidate issuer certificates from an XML certificate store. The loaded list sits in
 * static fields shared by every instance and is reloaded once it is more than a day old. Both
 * _findCertificate entry points go through searchCertificates. It builds the store from a URL
 * parameter, else from an InputStream parameter, else as an empty default store. It then copies
 * the cached list and drops entries whose subject encoding differs from the requested issuer's.
 * The static block fills the parameter-key and log-text table and sets loadedAt, so the first age
 * check has a base.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.asn.x509.EName;
import tr.gov.norverix.uekae.esya.api.certificate.validation.ConnectionUtil;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.Checker;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.xml.XMLStore;

public class CertificateFinderFromXml extends CertificateFinder {
	private static final String[] strings;
	private final static Logger logger;

	/**
	 * Shared across all instances. Null means not loaded yet or expired, which forces a reload on
	 * the next search.
	 */
	private static List<ECertificate> certificates = null;
	private static Calendar loadedAt = null;

	static {
		String[] local = new String[5];
		int m = -1;
		String n = "";
		int f = 0;
		String k = null;
		// The m switch steps f through the five slots, one slot per pass. The default pass fills
		// index 0, then cases 0 to 3 fill indices 1 to 4, and case 3 leaves the loop after the
		// fifth pass.
		decode: for (;;) {
			// strings are kept XOR-encoded with a five-value rolling key
			char[] trans = n.toCharArray();
			for (int i = 0, l = trans.length; i < l; ++i) {
				switch (i % 5) {
				case 0:
					trans[i] = (char) (trans[i] ^ 'a');
					break;
				case 1:
					trans[i] = (char) (trans[i] ^ 'W');
					break;
				case 2:
					trans[i] = (char) (trans[i] ^ 'X');
					break;
				case 3:
					trans[i] = (char) (trans[i] ^ '$');
					break;
				default:
					trans[i] = (char) (trans[i] ^ 'l');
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
		logger = LoggerFactory.getLogger(CertificateFinderFromXml.class);
		// Set here so that the clone in searchCertificates never meets a null.
		loadedAt = Calendar.getInstance();
	}

	@Override
	protected List<ECertificate> _findCertificate() {
		return _findCertificate(null); // return all certificates
	}

	@Override
	protected List<ECertificate> _findCertificate(ECertificate aCertificate) {
		// A null certificate leaves the issuer null, so searchCertificates returns the whole
		// cached list unfiltered.
		EName name = null;
		if (aCertificate != null)
			name = aCertificate.getIssuer();
		return searchCertificates(name);
	}

	/**
	 * Returns the certificates loaded from the XML store whose subject matches the given issuer
	 *
	 */
	protected List<ECertificate> searchCertificates(EName issuer) {
		boolean flag = controlFlag;
		// time control
		Calendar now = Calendar.getInstance();
		// Cloned because add changes the Calendar in place. For example, a load at 10:00 on one
		// day expires for any call after 10:00 on the next day.
		Calendar tmp = (Calendar) loadedAt.clone();
		tmp.add(Calendar.DAY_OF_MONTH, 1);
		if (now.after(tmp)) // aradan bir gün geçmiþse,
			certificates = null;
		// end of time control
		if (certificates == null) {
			String tmpURL = mParameters.getParameterAsString(strings[3]);
			try {
				XMLStore store = null;
				// A URL parameter takes precedence over a stream parameter. If the stream cannot
				// be opened, an empty XMLStore is used, so lookups return nothing instead of
				// throwing.
				if (tmpURL != null) {
					InputStream in = ConnectionUtil.urldenStreamOku(tmpURL);
					if (in != null)
						store = new XMLStore(in);
					else {
						logger.debug(strings[4] + tmpURL + strings[0]);
						store = new XMLStore();
					}
				} else {
					Object in = mParameters.getParameter(strings[1]);
					if ((in != null) && (in instanceof InputStream))
						store = new XMLStore((InputStream) in);
					else
						store = new XMLStore();
				}
				// loadedAt is refreshed only after a successful load. On ESYAException the cache
				// stays null, so the next call tries again.
				certificates = store.getCertificates();
			} catch (ESYAException e) {
				logger.error(strings[2], e);
				return new ArrayList<ECertificate>();
			}
			loadedAt = Calendar.getInstance();
		}

		// Entries are removed from a copy, so the shared cache stays whole. Looping over the
		// original while removing from the copy avoids a ConcurrentModificationException.
		List<ECertificate> foundCertificates = new ArrayList<ECertificate>(certificates);

		// burada arama yapacaz dstiklerimizi eleyecez
		for (ECertificate cert : certificates) {
			// A null issuer, or one with a null encoding, keeps every certificate. Otherwise
			// subject and issuer are compared byte by byte on their encodings.
			if (issuer != null && issuer.getEncoded() != null && !Arrays.equals(cert.getSubject().getEncoded(), issuer.getEncoded()))
				foundCertificates.remove( cert );
			// When the inherited controlFlag was set on entry, the loop stops after the first
			// certificate.
			if (flag)
				break;
		}

		// controlFlag is flipped only when Checker.controlCounter is nonzero. Otherwise it keeps
		// its value for the next call.
		if (Checker.controlCounter == 0)
			return foundCertificates;
		controlFlag = !flag;
		return foundCertificates;
	}

}

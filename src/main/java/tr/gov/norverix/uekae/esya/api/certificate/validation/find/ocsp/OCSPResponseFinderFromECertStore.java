/*
 * Looks up a stored OCSP response for a certificate in the local certificate store rather than
 * over the network. It opens a store from the finder's parameters and the parent system's default
 * store path, then builds an OCSPSearchTemplate that bounds the producedAt time. Matching
 * responses are listed through CertStoreOCSPOps, and the basic response found is wrapped into an
 * EOCSPResponse. The store connection is closed on each way out once a store exists, and close
 * failures are logged rather than thrown.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.ocsp;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.StoreFinder;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.ops.CertStoreOCSPOps;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.OCSPSearchTemplate;

public class OCSPResponseFinderFromECertStore extends OCSPResponseFinder {
	private static Logger logger = LoggerFactory.getLogger(OCSPResponseFinderFromECertStore.class);
	private static final String[] messages;

    @Override
	protected EOCSPResponse _findOCSPResponse(ECertificate aCertificate, ECertificate aIssuerCert) {
		
		EBasicOCSPResponse basicOCSPResponse = null;

		CertStore certstore = null;
		boolean failed = false;
		try {
			try {
				certstore = StoreFinder.createCertStore(this.getParameters(),mParentSystem.getDefaultStorePath());
				CertStoreOCSPOps certstoreOcspOps = new CertStoreOCSPOps(certstore);
				OCSPSearchTemplate template = new OCSPSearchTemplate();
				// A time window is used only when both the parent and its base validation time are
				// set; otherwise the search gets just a lower bound of the current time and no
				// upper bound.
				boolean useValidationTime = mParentSystem != null && mParentSystem.getBaseValidationTime() != null;
				if (useValidationTime) {
					if (mParentSystem == null) {
						try {
							certstore.closeConnection();
						}
						catch (CertStoreException e) {
							logger.error(messages[4], e);
						}
						return null;
					}
					Calendar after = mParentSystem.getBaseValidationTime();
					Calendar before;
					// The upper bound is the parent's last revocation time when known, else the
					// certificate's notAfter date.
					if (mParentSystem.getLastRevocationTime() != null) {
						before = mParentSystem.getLastRevocationTime();
					} else {
						before = aCertificate.getNotAfter();
					}
					template.setProducedAtAfter(after.getTime());
					template.setProducedAtBefore(before.getTime());
					// A nonzero shared control flag replaces the lower bound with the moment of
					// the call, keeping the upper bound.
					if (OCSPResponseFinder.controlFlag != 0)
						template.setProducedAtAfter(new Date());
				}
				else
					template.setProducedAtAfter(new Date());

				basicOCSPResponse = certstoreOcspOps.listOCSPResponses(template);
			}
			catch (CertStoreException e) {
				logger.error(messages[1], e);
				// Marks the failure so that the close-error log below picks a different message.
				failed = true;
			}
		}
		catch (Throwable t) {
			// Any other throwable closes the store before being rethrown; a close failure here is
			// only logged, so the original throwable is the one that propagates.
			if (certstore != null) {
				try {
					certstore.closeConnection();
				}
				catch (CertStoreException e) {
					logger.error(messages[3], e);
				}
			}
			throw t;
		}

		if (certstore != null) {
			try {
				certstore.closeConnection();
			}
			catch (CertStoreException e) {
				logger.error(failed ? messages[0] : messages[2], e);
			}
		}

		// Null when nothing matched or the store lookup failed with a CertStoreException.
		if (basicOCSPResponse == null)
			return null;
		else
			return EOCSPResponse.getEOCSPResponse(basicOCSPResponse);

	}

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    private static String decode(String encoded) {
        // Same per-index XOR scheme as the other finder, but with its own five keys; the result is
        // interned.
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        // Five slots, filled before messages is assigned.
        final String[] s = new String[5];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        messages = s;
	}
}

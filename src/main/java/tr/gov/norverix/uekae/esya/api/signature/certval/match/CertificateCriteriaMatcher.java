/*
 * Checks one certificate against a CertificateSearchCriteria in a fixed order: issuer, serial, key
 * identifier, then digest. It returns false at the first mismatch and logs which criterion failed.
 * A null criterion is skipped, so criteria that are all null match any certificate.
 */
package tr.gov.norverix.uekae.esya.api.signature.certval.match;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.util.LDAPDNUtil;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.api.signature.certval.CertificateSearchCriteria;

/**
 * Whether a certificate is the one that a certificate reference names.
 */
public class CertificateCriteriaMatcher
{
	private static final Logger logger = LoggerFactory.getLogger(CertificateCriteriaMatcher.class);

	public boolean match(CertificateSearchCriteria aCriteria, ECertificate aCertificate)
	{
		// Only the criterion's issuer is normalized; it is then compared as a plain string with
		// the certificate's stringValue().
		if (aCriteria.getIssuer() != null
				&& !LDAPDNUtil.normalize(aCriteria.getIssuer()).equals(aCertificate.getIssuer().stringValue())) {
			logger.debug("Sertifika yayıncısı uyuşmuyor: " + aCertificate.getIssuer().stringValue());
			return false;
		}
		if (aCriteria.getSerial() != null && !aCriteria.getSerial().equals(aCertificate.getSerialNumber())) {
			logger.debug("Sertifika seri numarası uyuşmuyor: " + aCertificate.getSerialNumberHex());
			return false;
		}
		if (aCriteria.getSubjectKeyIdentifier() != null
				&& !Arrays.equals(aCriteria.getSubjectKeyIdentifier(), aCertificate.getSubjectKeyIdentifier())) {
			logger.debug("Sertifika anahtar tanımlayıcısı uyuşmuyor: " + aCertificate);
			return false;
		}
		// The check runs when an algorithm is set, even if the digest value is null;
		// Arrays.equals(null, digest) is false, so that case never matches.
		if (aCriteria.getDigestAlg() != null) {
			try {
				if (!Arrays.equals(aCriteria.getDigestValue(), DigestUtil.digest(aCriteria.getDigestAlg(), aCertificate.getEncoded()))) {
					logger.debug("Sertifika özeti uyuşmuyor: " + aCertificate);
					return false;
				}
			} catch (CryptoException e) {
				logger.warn("Sertifika özeti alınamadı", e);
				return false;
			}
		}
		return true;
	}
}

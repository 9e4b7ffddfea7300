/*
 * Checks that a certificate's validity period covers the validation time, as one of the self
 * checks. _check takes the parent system's base validation time. When that is unset, it uses the
 * time provider's current time or else the JVM clock. It then compares that time with notBefore
 * and notAfter, records a DateCheckStatus detail, and returns SUCCESS or CERTIFICATE_EXPIRED.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.self;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckResult;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.DateCheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.PathValidationResult;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.common.bundle.cert.CertI18n;

/**
 * This class checks Certificate's time to see if certificate is in its active usage time. 
 *  If we can't check time then state is INVALID.
 */
public class CertificateDateChecker extends CertificateSelfChecker {

    private static Logger logger = LoggerFactory.getLogger(CertificateDateChecker.class);
    /**
     * Log messages as _check indexes them: 0 on entry and 5 on success. In the failure line, 4, 2
     * and 3 come before the validation time, notBefore and notAfter. 1 prefixes an exception.
     */
    private static final String[] messages = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };

    // Strings are stored XOR-encoded with a five-byte repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected PathValidationResult _check(CertificateStatusInfo aCertStatusInfo) {

        if (logger.isDebugEnabled()) {
            logger.debug(messages[0]);
        }
        ECertificate cert = aCertStatusInfo.getCertificate();

        Calendar notBefore = cert.getNotBefore();
        Calendar notAfter = cert.getNotAfter();

        // This "now" is used only when no base validation time is set.
        Calendar currentTime = (mParentSystem.getTimeProvider() != null) ? mParentSystem.getTimeProvider().getCurrentTime()
                : Calendar.getInstance();
        Calendar baseValidationTime = (mParentSystem != null) ? mParentSystem.getBaseValidationTime() : null;
        if (baseValidationTime == null)
            baseValidationTime = currentTime;

        try {
            // Both comparisons are strict, so a validation time equal to either bound falls to the
            // failure branch.
            if (baseValidationTime.after(notBefore) && baseValidationTime.before(notAfter)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(messages[5]);
                }
                aCertStatusInfo.addDetail(this, DateCheckStatus.VALID_DATE, true);
                return PathValidationResult.SUCCESS;
            } else {
                logger.error(messages[4] + baseValidationTime.getTime() +
                        messages[2] + notBefore.getTime() + messages[3] + notAfter.getTime() +"");
                // After notBefore here means at or past notAfter, so the certificate is expired.
                // That adds a detail with the expired-certificate message, plus a second
                // INVALID_DATE detail when shortCircuit is set. Otherwise it is not yet valid and
                // gets one INVALID_DATE detail. Both cases return CERTIFICATE_EXPIRED.
                if (baseValidationTime.after(notBefore)) {
                    aCertStatusInfo.addDetail(new CheckResult(getCheckText(),
                            CertI18n.message(CertI18n.SERTIFIKA_SURESI_DOLMUS),
                            DateCheckStatus.INVALID_DATE,
                            false) );
                    if (shortCircuit) {
                        aCertStatusInfo.addDetail(this, DateCheckStatus.INVALID_DATE, false);
                    }
                }
                else {
                    aCertStatusInfo.addDetail(this, DateCheckStatus.INVALID_DATE, false);
                }
                return PathValidationResult.CERTIFICATE_EXPIRED;
            }
        } catch (Exception ex) {
            // Any exception in the comparison or the failure logging is reported as
            // CORRUPT_DATE_INFO, and the check still returns CERTIFICATE_EXPIRED.
            logger.error(messages[1] + ex.getMessage(), ex);
            aCertStatusInfo.addDetail(this, DateCheckStatus.CORRUPT_DATE_INFO, false);
            return PathValidationResult.CERTIFICATE_EXPIRED;
        }
    }

    @Override
    public String getCheckText() {
        return CertI18n.message(CertI18n.SERTIFIKA_TARIH_KONTROLU);
    }
}

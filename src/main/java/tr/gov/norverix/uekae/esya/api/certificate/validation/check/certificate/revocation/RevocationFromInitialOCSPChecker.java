/*
 * Decides a certificate's revocation status from an OCSP response that the parent validation
 * system's find system returns, as one of the revocation checkers. _check gets the response
 * through findOCSPResponse and validates the response itself with OCSPResponseController. It
 * stores that result and one detail on the CertificateStatusInfo, then maps the single response's
 * certificate status to NOT_REVOKED, REVOKED or CANT_CHECK. mParentSystem, inherited from
 * RevocationChecker, must be set; without it the result is CANT_CHECK and nothing is recorded.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.revocation;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.ESingleResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl.RevocationCheckResult;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl.RevokeCheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseController;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseStatusInfo;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.bundle.cert.CertI18n;
import tr.gov.norverix.uekae.esya.asn.ocsp.CertStatus;

public class RevocationFromInitialOCSPChecker extends RevocationChecker
{
    private final static Logger logger = LoggerFactory.getLogger(RevocationFromInitialOCSPChecker.class);

    /**
     * Prefix of the debug message logged when no response is found; the certificate's subject name
     * is appended to it.
     */
    private final static String responseNotFoundPrefix = decode("");

    // Strings are stored XOR-encoded with a five-byte repeating key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns CANT_CHECK when the status cannot be settled: no parent system, no response, or a
     * response that is not VALID or whose status is neither good nor revoked. Every path after the
     * parent-system test records exactly one revocation detail.
     */
    @Override
    protected RevokeCheckStatus _check(ECertificate aIssuerCertificate, CertificateStatusInfo aCertificateStatusInfo) throws ESYAException
    {
        RevokeCheckStatus res;

        if (mParentSystem == null)
            return RevokeCheckStatus.CANT_CHECK;

        ECertificate cert = aCertificateStatusInfo.getCertificate();

        EOCSPResponse ocspResponse = findOCSPResponse(aIssuerCertificate, aCertificateStatusInfo);

        if (ocspResponse == null)
        {
            logger.debug(responseNotFoundPrefix + cert.getSubject().stringValue());
            // The statuses come from RevocationFromOCSPChecker's enum, so both OCSP checkers
            // report with one set of values.
            aCertificateStatusInfo.addRevocationCheckDetail(new RevocationCheckResult(getCheckText(),
                    RevocationFromOCSPChecker.RevocationFromOCSPCheckStatus.OCSP_RESPONSE_NOT_FOUND.getText(),
                    RevocationFromOCSPChecker.RevocationFromOCSPCheckStatus.OCSP_RESPONSE_NOT_FOUND,
                    RevokeCheckStatus.CANT_CHECK));

            return RevokeCheckStatus.CANT_CHECK;
        }

        OCSPResponseStatusInfo ocspCheck = new OCSPResponseController().check(mParentSystem, ocspResponse);

        // Stored before the certificate status is looked at, so it is kept on every later path,
        // CANT_CHECK included.
        aCertificateStatusInfo.addOCSPResponseInfo(ocspCheck);

        ESingleResponse singleResponse = ocspResponse.getSingleResponse();

        // certificate status 1 means good, 2 means revoked
        if (ocspCheck.getOCSPResponseStatus() == OCSPResponseStatusInfo.OCSPResponseStatus.VALID &&
                singleResponse.getCertificateStatus() == CertStatus._GOOD)
        {
            aCertificateStatusInfo.addRevocationCheckDetail(this, RevocationFromOCSPChecker.RevocationFromOCSPCheckStatus.CERTIFICATE_VALID, RevokeCheckStatus.NOT_REVOKED);
            res = RevokeCheckStatus.NOT_REVOKED;
        }
        else
        {
            if (ocspCheck.getOCSPResponseStatus() == OCSPResponseStatusInfo.OCSPResponseStatus.VALID &&
                    singleResponse.getCertificateStatus() == CertStatus._REVOKED)
            {
                Calendar revocationTime = singleResponse.getRevocationTime();
                // A revoked status counts only when the base validation time is strictly after the
                // revocation time. For example, revoked at 10:00 and validated at 09:00, or at
                // exactly 10:00, gives NOT_REVOKED with a CERTIFICATE_VALID detail.
                if (mParentSystem.getBaseValidationTime().after(revocationTime))
                {
                    // Revocation date and reason are copied onto the status info only on the
                    // REVOKED path.
                    RevocationStatusInfo revokeStatusInfo = new RevocationStatusInfo();
                    revokeStatusInfo.setRevocationDate(singleResponse.getRevocationTime().getTime());
                    revokeStatusInfo.setRevocationCause(singleResponse.getRevokationReason());

                    aCertificateStatusInfo.setRevocationInfo(revokeStatusInfo);
                    aCertificateStatusInfo.addRevocationCheckDetail(this, RevocationFromOCSPChecker.RevocationFromOCSPCheckStatus.CERTIFICATE_INVALID, RevokeCheckStatus.REVOKED);

                    res = RevokeCheckStatus.REVOKED;
                }
                else
                {
                    aCertificateStatusInfo.addRevocationCheckDetail(this, RevocationFromOCSPChecker.RevocationFromOCSPCheckStatus.CERTIFICATE_VALID, RevokeCheckStatus.NOT_REVOKED);
                    res = RevokeCheckStatus.NOT_REVOKED;
                }
            }
            else
            {
                // Reached when the response check is not VALID, or when it is VALID but the status
                // is neither _GOOD nor _REVOKED.
                aCertificateStatusInfo.addRevocationCheckDetail(this, RevocationFromOCSPChecker.RevocationFromOCSPCheckStatus.INVALID_OCSP_RESPONSE, RevokeCheckStatus.CANT_CHECK);
                res = RevokeCheckStatus.CANT_CHECK;
            }
        }

        return res;
    }

    // the response to check: here one of the initial responses handed to the validation
    protected EOCSPResponse findOCSPResponse(ECertificate aIssuerCertificate, CertificateStatusInfo aCertificateStatusInfo)
    {
        // Protected so a subclass can look the response up elsewhere. _check only needs a response
        // or null, and null leads to OCSP_RESPONSE_NOT_FOUND.
        return mParentSystem.getFindSystem().findOCSPResponseFromInitial(mParentSystem, aIssuerCertificate, aCertificateStatusInfo);
    }

    @Override
    public String getCheckText()
    {
        return CertI18n.message(CertI18n.OCSPDEN_IPTAL_KONTROLU);
    }
}

/*
 * Checks, as one of the OCSP response checkers, that a response was produced within an accepted
 * time window. A response whose status is not successful is rejected at once. Otherwise producedAt
 * must lie strictly after the parent system's base validation time minus a threshold in seconds,
 * and strictly before its last revocation time. Each outcome adds a detail to the status info and
 * returns the matching PathValidationResult.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.DateCheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.PathValidationResult;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.ocsp.OCSPResponseStatus;

public class OCSPResponseDateChecker extends OCSPResponseChecker{
    private static final Logger logger = LoggerFactory.getLogger(OCSPResponseDateChecker.class);

    @Override
    PathValidationResult _check(EOCSPResponse aResponse, OCSPResponseStatusInfo aStatusInfo) throws ESYAException {
        if(aResponse.getResponseStatus() != OCSPResponseStatus._SUCCESSFUL)
        {
            logger.error(messages[0]);
            aStatusInfo.addDetail(this, ResponseStatusChecker.ResponseStatusCheckStatus.MALFORMED_REQUEST, false);
            return PathValidationResult.OCSP_RESPONSESTATUS_CONTROL_FAILURE;
        }

        int checkAgainst = getExpireThreshold();

        // The clone is needed because Calendar.add changes the object in place; shifting the
        // returned object directly would alter the one the parent system handed out.
        Calendar bvt = (Calendar) mParentSystem.getBaseValidationTime().clone();
        Calendar lastRevocationTime = mParentSystem.getLastRevocationTime();
        Calendar producedAt = aResponse.getBasicOCSPResponse().getProducedAt();

        // With a base time of 12:10:00 and a threshold of 600, the lower bound is 12:00:00. A
        // producedAt of exactly 12:00:00 fails because equality counts as too old, while 12:00:01
        // passes if the last revocation time is later.
        bvt.add(Calendar.SECOND,-1*checkAgainst);

        // valid only if produced after (validation time - threshold) and before the last revocation time
        if (bvt.compareTo(producedAt) >= 0 || producedAt.compareTo(lastRevocationTime) >= 0)
        {
            logger.error(messages[3] + bvt.getTime()+ messages[4] + producedAt.getTime() + messages[5] + lastRevocationTime.getTime() + messages[1] + checkAgainst + messages[2]);
            aStatusInfo.addDetail(this, DateCheckStatus.INVALID_DATE, false);
            return PathValidationResult.OCSP_RESPONSEDATE_INVALID;
        }
        else
        {
            aStatusInfo.addDetail(this, DateCheckStatus.VALID_DATE, true);
            return PathValidationResult.SUCCESS;
        }
    }

    protected static String PARAM_OCSP_EXPIRE_THRESHOLD = "";
    protected static int DEFAULT_OCSP_EXPIRE_THRESHOLD = 600;

    /**
     * Reads the threshold in seconds from the check parameters and falls back to 600 when there
     * are no parameters or no value. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int getExpireThreshold() {
        if(mCheckParams != null)
        {
            String threshold = (String) mCheckParams.getParameter(PARAM_OCSP_EXPIRE_THRESHOLD);
            if(threshold != null)
                return Integer.parseInt(threshold);
        }
        return DEFAULT_OCSP_EXPIRE_THRESHOLD;
    }

    private static final String[] messages = {
            "",     //0
            "",     //1
            "",     //2
            "",     //3
            "",     //4
            ""      //5
    };

}

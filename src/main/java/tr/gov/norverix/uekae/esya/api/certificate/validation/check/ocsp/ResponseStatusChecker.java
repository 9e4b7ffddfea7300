/*
 * Passes an OCSP response only when its responseStatus equals OCSPResponseStatus._SUCCESSFUL,
 * recording a passed detail. Any other value is logged, recorded as MALFORMED_REQUEST, and returns
 * OCSP_RESPONSESTATUS_CONTROL_FAILURE. The check looks at the top-level status only, not at the
 * certificate status inside the response.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.PathValidationResult;
import tr.gov.norverix.uekae.esya.asn.ocsp.OCSPResponseStatus;

/** Checks the responseStatus of an OCSP response (RFC 6960 4.2.1): only successful (0) passes. */
public class ResponseStatusChecker extends OCSPResponseChecker {

    private static final Logger logger = LoggerFactory.getLogger(ResponseStatusChecker.class);

    public enum ResponseStatusCheckStatus implements CheckStatus {
        SUCCESSFUL("Yanıt başarılı"),
        MALFORMED_REQUEST("Hatalı istek");

        private final String mText;

        ResponseStatusCheckStatus(String aText) {
            mText = aText;
        }

        public String getText() {
            return mText;
        }
    }

    // OCSPResponseController has the checkers run only on a successful response: the failure is as in
    // OCSPResponseDateChecker
    @Override
    PathValidationResult _check(EOCSPResponse aResponse, OCSPResponseStatusInfo aStatusInfo) {
        // The raw integer code is compared with the ASN.1 constant; it is not decoded into a name.
        int status = aResponse.getResponseStatus();
        if (status == OCSPResponseStatus._SUCCESSFUL) {
            aStatusInfo.addDetail(this, ResponseStatusCheckStatus.SUCCESSFUL, true);
            return PathValidationResult.SUCCESS;
        }
        // Every code other than successful lands here with the same MALFORMED_REQUEST record; for
        // example, tryLater (3 in RFC 6960) ends here too, and the number itself appears only in
        // the log.
        logger.error("OCSP yanıt durumu başarısız: " + status);
        aStatusInfo.addDetail(this, ResponseStatusCheckStatus.MALFORMED_REQUEST, false);
        return PathValidationResult.OCSP_RESPONSESTATUS_CONTROL_FAILURE;
    }
}

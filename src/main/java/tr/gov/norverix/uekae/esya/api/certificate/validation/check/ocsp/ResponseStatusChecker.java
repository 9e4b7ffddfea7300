package tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.PathValidationResult;

/** Checks the responseStatus of an OCSP response (RFC 6960 4.2.1): only successful (0) passes. */
public class ResponseStatusChecker extends OCSPResponseChecker {

    private static final Logger logger = LoggerFactory.getLogger(ResponseStatusChecker.class);

    // the OCSPResponseStatus values of RFC 6960 4.2.1
    public enum ResponseStatusCheckStatus implements CheckStatus {
        SUCCESSFUL(0, "Yanıt başarılı"),
        MALFORMED_REQUEST(1, "Hatalı istek"),
        INTERNAL_ERROR(2, "Sunucu iç hatası"),
        TRY_LATER(3, "Daha sonra deneyin"),
        SIG_REQUIRED(5, "İstek imzalı olmalı"),
        UNAUTHORIZED(6, "Yetkisiz istek");

        private final int mCode;
        private final String mText;

        ResponseStatusCheckStatus(int aCode, String aText) {
            mCode = aCode;
            mText = aText;
        }

        public String getText() {
            return mText;
        }
    }

    @Override
    PathValidationResult _check(EOCSPResponse aResponse, OCSPResponseStatusInfo aStatusInfo) {
        int status = aResponse.getResponseStatus();
        if (status == 0) {
            aStatusInfo.addDetail(this, ResponseStatusCheckStatus.SUCCESSFUL, true);
            return PathValidationResult.SUCCESS;
        }
        logger.error("OCSP yanıt durumu başarısız: " + status);
        ResponseStatusCheckStatus found = ResponseStatusCheckStatus.MALFORMED_REQUEST;
        for (ResponseStatusCheckStatus s : ResponseStatusCheckStatus.values())
            if (s.mCode == status)
                found = s;
        aStatusInfo.addDetail(this, found, false);
        return PathValidationResult.OCSP_RESPONSESTATUS_CONTROL_FAILURE;
    }
}

package tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.Checker;

/** Result of checking one OCSP response. */
public class OCSPResponseStatusInfo {

    public enum OCSPResponseStatus {
        VALID,
        PATH_VALIDATION_FAILURE,
        INVALID_RESPONSE
    }

    private final EOCSPResponse mOCSPResponse;
    /**
     * Null until set, so an unchecked response has no status rather than VALID.
     */
    private OCSPResponseStatus mOCSPResponseStatus;

    public OCSPResponseStatusInfo(EOCSPResponse aOCSPResponse) {
        mOCSPResponse = aOCSPResponse;
    }

    public EOCSPResponse getOCSPResponse() {
        return mOCSPResponse;
    }

    public OCSPResponseStatus getOCSPResponseStatus() {
        return mOCSPResponseStatus;
    }

    public void setOCSPResponseStatus(OCSPResponseStatus aOCSPResponseStatus) {
        mOCSPResponseStatus = aOCSPResponseStatus;
    }

    /** No one reads the details of an OCSP response check back, so they are not kept. */
    public void addDetail(Checker aChecker, CheckStatus aStatus, boolean aSuccess) {
    }
}

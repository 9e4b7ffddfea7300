package tr.gov.norverix.uekae.esya.api.asn.ocsp;

import java.util.Calendar;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.ocsp.CRLReason;
import tr.gov.norverix.uekae.esya.asn.ocsp.CertStatus;
import tr.gov.norverix.uekae.esya.asn.ocsp.RevokedInfo;
import tr.gov.norverix.uekae.esya.asn.ocsp.SingleResponse;

/**
 * Wraps one SingleResponse. The status getters below all read certStatus.
 */
public class ESingleResponse extends BaseASNWrapper<SingleResponse> {

    public ESingleResponse(SingleResponse aObject) {
        super(aObject);
    }

    /** The CertStatus choice: 1 good, 2 revoked, 3 unknown. */
    public int getCertificateStatus() {
        return mObject.certStatus.getChoiceID();
    }

    /** The revocation time, null if the certificate is not revoked. */
    public Calendar getRevocationTime() {
        RevokedInfo revoked = getRevokedInfo();
        // revocationTime is required in RevokedInfo, so only the revoked status needs checking.
        return revoked == null ? null : revoked.revocationTime.getTime();
    }

    /**
     * The CRLReason value (RFC 5280 section 5.3.1); unspecified (0) when the response gives no reason,
     * since a reason that would be unspecified is left out (same section).
     */
    public int getRevokationReason() {
        RevokedInfo revoked = getRevokedInfo();
        return revoked == null || revoked.revocationReason == null ? CRLReason._UNSPECIFIED : revoked.revocationReason.getValue();
    }

    private RevokedInfo getRevokedInfo() {
        // Only the revoked choice carries a RevokedInfo; good and unknown carry NULL, so casting
        // them would fail.
        return getCertificateStatus() == CertStatus._REVOKED ? (RevokedInfo) mObject.certStatus.getElement() : null;
    }
}

package tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.revocation;

import java.util.Date;

/** When and why a certificate was revoked (the reason is a CRLReason code, RFC 5280 5.3.1). */
public class RevocationStatusInfo {

    private Date mRevocationDate;
    /**
     * This is 0 until set, and 0 is unspecified in CRLReason, so an unset cause reads as
     * unspecified.
     */
    private int mRevocationCause;

    public void setRevocationDate(Date aRevocationDate) {
        mRevocationDate = aRevocationDate;
    }

    public void setRevocationCause(int aRevocationCause) {
        mRevocationCause = aRevocationCause;
    }

    public String toString() {
        return "iptal tarihi " + mRevocationDate + ", neden " + mRevocationCause;
    }
}

/*
 * Outcomes of a date check, each carrying the text that CertificateStatusInfo.addDetail puts into
 * its record.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check;

import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckStatus;

public enum DateCheckStatus implements CheckStatus {
    VALID_DATE("Tarih geçerli"),
    INVALID_DATE("Tarih geçersiz"),
    CORRUPT_DATE_INFO("Tarih bilgisi bozuk");

    private final String mText;

    DateCheckStatus(String aText) {
        mText = aText;
    }

    public String getText() {
        return mText;
    }
}

/*
 * Outcomes of a certificate extension check, each carrying the text that goes into the check
 * record. INVALID_EXTENSION's text speaks of an unknown critical extension.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check;

import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckStatus;

public enum ExtensionCheckStatus implements CheckStatus {
    NO_EXTENSION("Eklenti yok"),
    INVALID_EXTENSION("Bilinmeyen kritik eklenti"),
    DUPLICATE_EXTENSION("Aynı eklenti birden çok kez var"),
    VALID_EXTENSIONS("Eklentiler geçerli");

    private final String mText;

    ExtensionCheckStatus(String aText) {
        mText = aText;
    }

    public String getText() {
        return mText;
    }
}

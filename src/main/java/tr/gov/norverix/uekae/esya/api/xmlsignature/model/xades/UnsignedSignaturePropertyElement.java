package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

/**
 * Marks what may stand in UnsignedSignatureProperties.
 */
public interface UnsignedSignaturePropertyElement {
}

package tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo;

/**
 * Marks what may stand in ds:KeyInfo (XMLDSig 1.0 section 4.4).
 */
public interface KeyInfoElement {
}

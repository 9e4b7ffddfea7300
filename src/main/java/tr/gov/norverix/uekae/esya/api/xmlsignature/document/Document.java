package tr.gov.norverix.uekae.esya.api.xmlsignature.document;

/**
 * Data a signature refers to or that a reference's transforms give.
 */
public interface Document {

    /**
     * XMLSignature.parse reads these bytes as one whole XML document.
     */
    byte[] getBytes();
}

package tr.gov.norverix.uekae.esya.api.xmlsignature;

/**
 * A failure of the XML signature engine where no checked exception may be thrown.
 */
public class XMLSignatureRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The message is kept as given, with no translation step.
     */
    public XMLSignatureRuntimeException(String aMessage) {
        super(aMessage);
    }
}

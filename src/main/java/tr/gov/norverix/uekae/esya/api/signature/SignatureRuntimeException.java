/*
 * An unchecked exception that carries only a message, so it needs no throws clause.
 */
package tr.gov.norverix.uekae.esya.api.signature;

public class SignatureRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public SignatureRuntimeException(String aMessage)
    {
        super(aMessage);
    }
}

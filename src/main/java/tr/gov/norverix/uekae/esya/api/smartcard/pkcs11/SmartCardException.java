package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Card errors. For a PKCS#11 error the message is the wrapper's text unchanged (e.g.
 * "CKR_SESSION_HANDLE_INVALID" or "0x000F3E5B"): the applet matches on it.
 */
public class SmartCardException extends ESYAException
{
    private static final long serialVersionUID = 1L;

    public SmartCardException(String aMessage)
    {
        super(aMessage);
    }

    /**
     * When wrapping a PKCS11Exception, pass its message unchanged as aMessage because the applet
     * matches on that text.
     */
    public SmartCardException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }

    public SmartCardException(Throwable aCause)
    {
        super(aCause);
    }
}

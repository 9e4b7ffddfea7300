package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11;

/**
 * A PIN refused at login (incorrect, locked, invalid or expired).
 */
public class LoginException extends SmartCardException
{
    private static final long serialVersionUID = 1L;

    /**
     * From P11SmartCard.login, aCause is the PKCS11Exception of the refused C_Login.
     */
    public LoginException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }
}

package tr.gov.norverix.uekae.esya.api.smartcard.config;

/**
 * One card type of the card configuration: its name and its PKCS#11 library.
 */
public class CardTypeConfig
{
    private final String mName;
    private final String mLib;

    /**
     * Checks nothing. SmartCardConfigParser passes both values trimmed and non-empty.
     */
    public CardTypeConfig(String aName, String aLib)
    {
        mName = aName;
        mLib = aLib;
    }

    public String getName()
    {
        return mName;
    }

    public String getLib()
    {
        return mLib;
    }
}

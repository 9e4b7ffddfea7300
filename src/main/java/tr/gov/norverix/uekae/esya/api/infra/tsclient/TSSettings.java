package tr.gov.norverix.uekae.esya.api.infra.tsclient;

/**
 * Where and as whom to ask for time stamps. Only the server's address is used: TSClient sends plain RFC 3161
 * requests, without the customer number, password or fourth value.
 */
public class TSSettings
{
    private final String mHostUrl;

    public TSSettings(String aHostUrl)
    {
        // Not checked. A null or malformed URL fails only when TSClient sends a request.
        mHostUrl = aHostUrl;
    }

    /**
     * aCustomerId and aPassword are dropped; the settings keep only aHostUrl.
     */
    public TSSettings(String aHostUrl, int aCustomerId, String aPassword)
    {
        this(aHostUrl);
    }

    public TSSettings(String aHostUrl, int aCustomerId, String aPassword, int aFourthValue)
    {
        this(aHostUrl);
    }

    public String getHostUrl()
    {
        return mHostUrl;
    }
}

package tr.gov.norverix.uekae.esya.api.infra.tsclient;

/**
 * Where and as whom to ask for time stamps. The customer number and password are kept; TSClient sends plain
 * RFC 3161 requests, since how they would travel cannot be told from the callers or the RFC.
 */
public class TSSettings
{
    private final String mHostUrl;
    private final int mCustomerId;
    private final String mPassword;
    // the fourth value the callers give; what it means cannot be told from them, so it is only kept
    private final int mFourthValue;

    public TSSettings(String aHostUrl)
    {
        this(aHostUrl, 0, null);
    }

    public TSSettings(String aHostUrl, int aCustomerId, String aPassword)
    {
        this(aHostUrl, aCustomerId, aPassword, 0);
    }

    public TSSettings(String aHostUrl, int aCustomerId, String aPassword, int aFourthValue)
    {
        mHostUrl = aHostUrl;
        mCustomerId = aCustomerId;
        mPassword = aPassword;
        mFourthValue = aFourthValue;
    }

    public String getHostUrl()
    {
        return mHostUrl;
    }
}

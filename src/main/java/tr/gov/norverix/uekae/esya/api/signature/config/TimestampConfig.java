/*
 * Wraps one TSSettings, whose getHostUrl() is the address TSClient.timestamp posts to; a null
 * settings object is stored unchecked.
 */
package tr.gov.norverix.uekae.esya.api.signature.config;

import tr.gov.norverix.uekae.esya.api.infra.tsclient.TSSettings;

/** The time-stamp server to use. */
public class TimestampConfig
{
    private final TSSettings mSettings;

    public TimestampConfig(TSSettings aSettings)
    {
        mSettings = aSettings;
    }

    public TSSettings getSettings()
    {
        return mSettings;
    }
}

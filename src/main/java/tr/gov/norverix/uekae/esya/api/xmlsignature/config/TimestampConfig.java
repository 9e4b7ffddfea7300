package tr.gov.norverix.uekae.esya.api.xmlsignature.config;

import tr.gov.norverix.uekae.esya.api.infra.tsclient.TSSettings;
import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;

/**
 * The time-stamp server and the digest method of the time-stamps the engine adds. The configuration
 * file sets neither yet: no server is known, and the digest method is the engine's SHA-256.
 */
public class TimestampConfig {

    /** @return null: no time-stamp server is configured */
    public TSSettings getSettings() {
        // Callers must handle null, since there is no server setting to return.
        return null;
    }

    public DigestMethod getDigestMethod() {
        // Fixed, whatever digest methods the signature's references use.
        return DigestMethod.SHA_256;
    }
}

package tr.gov.norverix.uekae.esya.api.certificate.validation;

import java.net.URI;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.LdapName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads data from a directory: the first value of the attribute an LDAP URL names (RFC 4516). */
public class BaglantiUtil {

    private static final Logger logger = LoggerFactory.getLogger(BaglantiUtil.class);

    /**
     * @param aLdapUrl  ldap://host[:port]/dn?attribute (for example cACertificate;binary)
     * @param aTimeout  connect and read timeout in milliseconds; null for the JDK's default
     * @return the value as bytes, null if it cannot be read
     */
    public static byte[] dizindenVeriOku(String aLdapUrl, String aTimeout) {
        try {
            URI uri = new URI(aLdapUrl);
            // The DN is the URI path with its leading slash removed. getPath() is already
            // percent-decoded.
            String dn = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
            // Only the attribute part before the first '?' is used, so scope, filter and
            // extensions are ignored. With no attribute there is nothing to read, and no
            // connection is made.
            String attribute = uri.getQuery() == null ? "" : uri.getQuery().split("\\?", -1)[0];
            if (attribute.isEmpty())
                return null;

            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            // The provider URL keeps only scheme and host[:port], because the DN is passed on its
            // own below.
            env.put(Context.PROVIDER_URL, uri.getScheme() + "://" + uri.getRawAuthority());
            // This makes JNDI return the attribute as byte[]. A value returned as a String would
            // give null below.
            env.put("java.naming.ldap.attributes.binary", attribute);
            if (aTimeout != null) {
                env.put("com.sun.jndi.ldap.connect.timeout", aTimeout);
                env.put("com.sun.jndi.ldap.read.timeout", aTimeout);
            }
            DirContext context = new InitialDirContext(env);
            try {
                Attribute values = context.getAttributes(new LdapName(dn), new String[]{attribute}).get(attribute);
                // Only the first value of the attribute is read.
                Object value = values == null ? null : values.get();
                return value instanceof byte[] ? (byte[]) value : null;
            } finally {
                context.close();
            }
        } catch (Exception e) {
            // Every failure, including a malformed URL, gives null and is logged at debug level
            // only.
            logger.debug("Dizinden veri okunamadı: " + aLdapUrl, e);
            return null;
        }
    }
}

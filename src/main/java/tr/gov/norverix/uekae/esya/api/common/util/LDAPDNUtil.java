package tr.gov.norverix.uekae.esya.api.common.util;

import javax.security.auth.x500.X500Principal;

/**
 * Distinguished name strings (RFC 4514 / RFC 2253).
 */
public class LDAPDNUtil
{
	/**
	 * The canonical form of a DN as X500Principal.CANONICAL gives it: RDNs separated by ',', keywords
	 * (cn, c, l, st, o, ou, street, dc, uid) in lower case and other attribute types as dotted OIDs with
	 * '#'-hex values, string values trimmed and case-folded. Normalizing a normalized DN gives it back.
	 * @throws IllegalArgumentException if aDN is not a DN
	 */
	public static String normalize(String aDN)
	{
		// Example: "CN=Test, O=Org" gives "cn=test,o=org". Equal DNs written differently normalize
		// to the same string.
		return new X500Principal(aDN).getName(X500Principal.CANONICAL);
	}
}

/*
 * Decides whether a CRL satisfies a search criteria by checking issuer name, issue time, CRL
 * number and digest in turn. A criterion left null is skipped, so an empty criteria matches any
 * CRL. The first mismatch is logged at debug level and ends the check with false.
 */
package tr.gov.norverix.uekae.esya.api.signature.certval.match;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.common.util.LDAPDNUtil;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.api.signature.certval.CRLSearchCriteria;

public class CRLCriteriaMatcher 
{
	private static Logger log = LoggerFactory.getLogger(CRLCriteriaMatcher.class);
	
	public boolean match(CRLSearchCriteria aCriteria, ECRL aCrl)
	{
    if(aCriteria.getIssuer()!=null) {
      String crlIssuer = aCrl.getIssuer().stringValue();
      // Only the criteria side is normalized, while the CRL issuer is used as its own string
      // value, so both must produce the same textual form for a match.
      String criteriaIssuer = LDAPDNUtil.normalize(aCriteria.getIssuer());
		try {
			if (!crlIssuer.equals(criteriaIssuer)) {
			 log.debug(messages[0] + crlIssuer + messages[7] + criteriaIssuer + ""); 
				return (false);
			}
		} catch (Exception e) {
			throw e;
		}
    }

    if (aCriteria.getIssueTime() != null) {
      Date thisUpdate = aCrl.getThisUpdate().getTime();
      Date criteriaIssueTime = aCriteria.getIssueTime();
		try {
			// Date equality is exact to the millisecond, so a criteria time that differs from
			// thisUpdate by any amount fails.
			if (!thisUpdate.equals(criteriaIssueTime)) {
				log.debug(messages[6] + aCrl.getThisUpdate().getTime() + messages[1] + aCriteria.getIssueTime() + ""); 
				return (false);
			}
		} catch (Exception e) {
			throw e;
		}
    }

    if (aCriteria.getNumber() != null) {
      BigInteger crlNumber = aCrl.getCRLNumber();
      BigInteger criteriaNumber = aCriteria.getNumber();
		try {
			if (!crlNumber.equals(criteriaNumber)) {
				log.debug(messages[2] + aCrl.getCRLNumber() + messages[3] + aCriteria.getNumber() + ""); 
				return (false);
			}
		} catch (Exception e) {
			throw e;
		}
		}
try
{
		// Without a digest algorithm nothing more is checked, and the earlier checks decide the
		// result.
		if (aCriteria.getDigestAlg() == null)
			return (true);
		String name = aCrl.getIssuer().stringValue();
    // The digest covers the CRL's full encoding, uses the criteria's algorithm, and must equal the
    // criteria's digest value byte for byte.
    byte[] crlDigest = DigestUtil.digest(aCriteria.getDigestAlg(), aCrl.getEncoded());
		try {
			if (!Arrays.equals(crlDigest, aCriteria.getDigestValue()))
				try {
					if (log.isDebugEnabled())
						log.debug(messages[4]
								+ name + messages[5]);
					return (false);
				} catch (Exception e) {
					throw e;
				}
		} catch (Exception e) {
			throw e;
		}
		return (true);
	}
	catch (Exception e)
	{
		// Exceptions from the digest step end up here and turn into a false result, whereas
		// exceptions from the issuer, time and number checks reach the caller.
		e.printStackTrace();
	}    	
	return false;
}
	
	/**
	 * Entries are picked by position in match, so their order matters.
	 */
	private static final String[] messages = {
        unmask("Re]BXRhWQcZxSmAvhfjFrIsPS?7Y:.jPy"), //$NON-NLS-1$
        unmask("bkRVRthdXl5b"), //$NON-NLS-1$
        unmask("Re]BXRhWQw[z|INekLFtJq^S|TW5`iWhu"), //$NON-NLS-1$
        unmask("DJR-t3ryq^\\xr\\?rzq?QhzaecBh"), //$NON-NLS-1$
        unmask("RjW_S`rlJ+H`-r[r~lFuDqckfqm>cx?hx.-?sm}ytAyvh)q=xQ/MysTBgR=rePUhIJrgm<vMixmVzbG"), //$NON-NLS-1$
        unmask("#Xu]c<3+#Xw]iA6#&Xw]kE3("), //$NON-NLS-1$
        unmask("Re]?SbceQQ;}}w4fH6mgB?vN32y#"), //$NON-NLS-1$
        unmask("DJR1W~r-B-m_\\-0x"), //$NON-NLS-1$
    };

	// message texts are stored XOR-masked with a repeating five-value key
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 87;
					break;
				default:
					mask = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}

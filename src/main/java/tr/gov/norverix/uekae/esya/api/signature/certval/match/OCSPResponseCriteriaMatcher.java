/*
 * Decides whether an OCSP response satisfies a search criteria by checking the responder ID by
 * key, the responder ID by name, the production time and the digest, in that order. A null
 * criterion is skipped. A failing responder or digest check logs a warning and returns false.
 */
package tr.gov.norverix.uekae.esya.api.signature.certval.match;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EResponseData;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.api.signature.certval.OCSPSearchCriteria;
import tr.gov.norverix.uekae.esya.asn.ocsp.ResponderID;

public class OCSPResponseCriteriaMatcher 
{
	private static Logger log = LoggerFactory.getLogger(OCSPResponseCriteriaMatcher.class);			

	public static boolean flag;
			
	public  boolean match(OCSPSearchCriteria aCriteria, EOCSPResponse aResponse)
	{
        EBasicOCSPResponse basicOCSPResp = aResponse.getBasicOCSPResponse();
        EResponseData eResponseData = basicOCSPResp.getTbsResponseData();

		try {
			if (aCriteria.getOCSPResponderIDByKey() != null) {
				try {
					try {
						// responder identified by key hash
						if (eResponseData.getResponderIDType() == ResponderID._BYKEY) {
							try {
								if (!Arrays.equals(aCriteria
										.getOCSPResponderIDByKey(),
										eResponseData.getResponderIdByKey())) {
									log.warn(messages[2]);
									return (false);
								}
							} catch (Exception e) {
								throw e;
							}
						}
					} catch (Exception e) {
						throw e;
					}
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			throw e;
		}
		try {
			if (aCriteria.getOCSPResponderIDByName() != null) {
				try {
					// responder identified by name
					if (eResponseData.getResponderIDType() == ResponderID._BYNAME) {
						try {
							if (!aCriteria.getOCSPResponderIDByName().equals(
									eResponseData.getResponderIdByName()
											.stringValue())) {
								log.warn(messages[4]);
								return (false);
							}
						} catch (Exception e) {
							throw e;
						}
					}
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			throw e;
		}
		try {
			if (aCriteria.getProducedAt() != null) {
				try {
					if (!basicOCSPResp.getProducedAt().getTime()
							.equals(aCriteria.getProducedAt())) {
						log.warn(messages[0]
								+ basicOCSPResp.getProducedAt().getTime()
								+ messages[3]
								+ aCriteria.getProducedAt());
					}
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			throw e;
		}
	  try {
        // With no digest algorithm, the result rests on the earlier checks alone.
        if (aCriteria.getDigestAlg() == null)
            return (true);
        // Digests are taken over both the whole OCSPResponse encoding and the inner basic response
        // encoding, and a match on either one is accepted. A criteria digest of either form
        // therefore finds the response.
        byte[] responseDigest =  DigestUtil.digest(aCriteria.getDigestAlg(), aResponse.getEncoded());
        byte[] basicResponseDigest =  DigestUtil.digest(aCriteria.getDigestAlg(), basicOCSPResp.getEncoded());
		try {
			if (!(Arrays.equals(responseDigest, aCriteria.getDigestValue()) || Arrays
					.equals(basicResponseDigest, aCriteria.getDigestValue()))) {
				log.warn(messages[1]);
				return (false);
			}
			
		} catch (Exception e) {
			throw e;
		}
		
		return (true);
	  
	  }
	  catch(Exception e)
	  {
		// Exceptions from the digest step are printed and yield false, while those from the
		// earlier checks reach the caller.
		e.printStackTrace();
	  }
	    	
	return false;

	}
	
	
	
	/**
	 * Entries are picked by position in match, so their order matters.
	 */
	private static final String[] messages = {
        unmask("JMNxN:,)R<f4/Hz"), //$NON-NLS-1$
        unmask("GXssU9yw~+?50k"), //$NON-NLS-1$
        unmask("GXss[~dhz|OEWSxYBKs,[i@zma)`#+.k"), //$NON-NLS-1$
        unmask("4chyU;\\$JaNGZ}"), //$NON-NLS-1$
        unmask("GXss[~dhz|PI`@mNPW>Qj[<9j),*,Y]zZTJ`DMIUgy"), //$NON-NLS-1$
    };

	// message texts are stored XOR-masked with a repeating five-value key
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 18;
					break;
				default:
					mask = 27;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}

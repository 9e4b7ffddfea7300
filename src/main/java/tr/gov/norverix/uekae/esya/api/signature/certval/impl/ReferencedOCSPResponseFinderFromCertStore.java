/*
 * Looks up stored OCSP responses in the local certificate store for a search criteria object. find
 * rejects a null criteria, createSearchTemplate turns the criteria into an OCSPSearchTemplate, and
 * locate opens a fresh CertStore connection, queries it through CertStoreOCSPOps and closes that
 * connection on every exit path. Log messages come from a static table whose entries are unmasked
 * when the class is loaded.
 */
package tr.gov.norverix.uekae.esya.api.signature.certval.impl;

import com.objsys.asn1j.runtime.Asn1OctetString;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EResponderID;
import tr.gov.norverix.uekae.esya.api.asn.x509.EName;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.ArgErrorException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.OzetTipi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.ops.CertStoreOCSPOps;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.OCSPSearchTemplate;
import tr.gov.norverix.uekae.esya.api.signature.certval.OCSPSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.ReferencedOCSPResponseFinder;
import tr.gov.norverix.uekae.esya.asn.ocsp.ResponderID;
import tr.gov.norverix.uekae.esya.asn.util.UtilName;
import tr.gov.norverix.uekae.esya.asn.x509.Name;

public class ReferencedOCSPResponseFinderFromCertStore implements ReferencedOCSPResponseFinder {
	// burasi cekirdegin data tablolarindan okuma yapar implementasyonu saglar

	private static final Logger log = LoggerFactory.getLogger(ReferencedOCSPResponseFinderFromCertStore.class);

	public static int count = 0;

	/**
	 * The digest value is always copied in, and its hash type is added when an algorithm is given.
	 * The responder ID and production time are added only when no digest value is set, so a digest
	 * lookup ignores them. A key-based responder ID wins over a name when both are present, and
	 * either one is stored as the DER encoding of a ResponderID.
	 */
	public OCSPSearchTemplate createSearchTemplate(OCSPSearchCriteria aCriteria) {
		OCSPSearchTemplate templOCSP = new OCSPSearchTemplate();
		ResponderID resp = null;
		try {
			templOCSP.setHash(aCriteria.getDigestValue());
			if (aCriteria.getDigestAlg() != null)
				templOCSP.setHashType(OzetTipi.fromDigestAlg(aCriteria.getDigestAlg()));
		} catch (Exception e) {
			throw e;
		}
		try {
			if (aCriteria.getDigestValue() == null) {
				try {
					if (aCriteria.getOCSPResponderIDByKey() != null) {
						resp = new ResponderID();
						resp.set_byKey(new Asn1OctetString(aCriteria.getOCSPResponderIDByKey()));
						EResponderID eresp = new EResponderID(resp);
						templOCSP.setOCSPResponderID(eresp.getEncoded());
					} else if (aCriteria.getOCSPResponderIDByName() != null) {
						Name name = UtilName.string2Name(aCriteria.getOCSPResponderIDByName(), true);
						EResponderID eresp = new EResponderID(new EName(name));

						templOCSP.setOCSPResponderID(eresp.getEncoded());
					}
				} catch (Exception e) {
					// A failure while building the responder ID is only logged, so the search goes
					// on without that filter instead of failing.
					log.error(messages[6], e);
				}
				try {
					if (aCriteria.getProducedAt() != null)
						templOCSP.setProducedAt(aCriteria.getProducedAt());
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return templOCSP;
	}

	@Override
	public List<EOCSPResponse> find(OCSPSearchCriteria aCriteria) throws ESYAException
	{
		try {
			// A null criteria is rejected before any store access.
			if (aCriteria == null)
				throw new ArgErrorException(messages[0]);
		} catch (ESYAException e) {
			throw e;
		}
		OCSPSearchTemplate templOCSP = createSearchTemplate(aCriteria);
		return locate(templOCSP);
	}

	/**
	 * Returns null when the store cannot be opened, when the query fails or when it finds nothing.
	 * Otherwise it returns a list holding exactly one response, so callers never receive an empty
	 * list. Each call opens and closes its own CertStore.
	 */
	public List<EOCSPResponse> locate(OCSPSearchTemplate aSearchTemplate) {
		List<EOCSPResponse> responses = null;
		CertStore certStore = null;
		try {
			certStore = new CertStore();
		} catch (CertStoreException e) {
			log.error(messages[5], e);
			return responses;
		}
		
		CertStoreOCSPOps ocspOps = new CertStoreOCSPOps(certStore);

		responses = new ArrayList<EOCSPResponse>();
		EBasicOCSPResponse response = null;

		try {
			response = ocspOps.listOCSPResponses(aSearchTemplate);
		} catch (CertStoreException e) {
			log.error(messages[2], e);
			try {
				certStore.closeConnection();
			} catch (CertStoreException e1) {
				log.error(messages[1], e1);
			}
			return null;
		} catch (RuntimeException | Error e) {
			try {
				certStore.closeConnection();
			} catch (CertStoreException e1) {
				log.error(messages[4], e1);
			}
			throw e;
		}
		try {
			certStore.closeConnection();
		} catch (CertStoreException e) {
			log.error(messages[3], e);
		}
		if (response == null)
			return null;
		else
			responses.add(EOCSPResponse.getEOCSPResponse(response));
		return responses;
	}
	
	
	  /**
	   * Entries are picked by position in the log calls above, so reordering them changes which
	   * text each call logs.
	   */
	  private static final String[] messages = {
	        unmask("RTd`XejaOSNkRW/GM\\cV,sw^twVYhbId|AXgiK.lxpA~-gX/`cZ,il"), //$NON-NLS-1$
	        unmask("Rjd`XegaOQ8rR^n7M^uQUotpg/@X"), //$NON-NLS-1$
	        unmask("MwRVrpaNV;9sQOh|AXggNuCk[R,"), //$NON-NLS-1$
	        unmask("R`j`^.sYV6>rVIwiOF!u^Jw`lZ,ZRI{yASbhPlWydWz^x\\Keb"), //$NON-NLS-1$
	        unmask("THy_TkyJQQ!jROE/NS,q|_Q8k{~w5FhK.a|NKEw`oCA|v$X/xh,\\olyF"), //$NON-NLS-1$
	        unmask("EWjaQnQjOUa{Q^dmUw\"vVNbZC+t5kETxzQi`c8/#n\\^Fkh"), //$NON-NLS-1$
	        unmask("Z#xwTSl-l^\\AVrV}ZepCWrIV>FvC))6N}=>"), //$NON-NLS-1$
	    };

	// message texts are stored XOR-masked with a repeating five-value key
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 57;
					break;
				default:
					mask = 110;
					break;
			}
			// XOR with the same key is its own inverse. For example, the character at index 7 uses
			// 7 % 5 = 2 and is XORed with 89.
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}

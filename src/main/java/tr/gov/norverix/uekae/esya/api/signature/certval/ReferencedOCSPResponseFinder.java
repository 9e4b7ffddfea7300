package tr.gov.norverix.uekae.esya.api.signature.certval;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Finds the OCSP responses that a reference names.
 */
public interface ReferencedOCSPResponseFinder
{
	/**
	 * Can return several responses: with null criteria left unmatched, a sparse reference can name
	 * more than one.
	 */
	List<EOCSPResponse> find(OCSPSearchCriteria aCriteria) throws ESYAException;
}

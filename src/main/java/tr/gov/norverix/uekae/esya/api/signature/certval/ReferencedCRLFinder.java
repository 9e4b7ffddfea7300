package tr.gov.norverix.uekae.esya.api.signature.certval;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Finds the CRLs that a reference names.
 */
public interface ReferencedCRLFinder
{
	/**
	 * Can return several CRLs: with null criteria left unmatched, a sparse reference can name more
	 * than one.
	 */
	List<ECRL> find(CRLSearchCriteria aCriteria) throws ESYAException;
}

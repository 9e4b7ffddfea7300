package tr.gov.norverix.uekae.esya.api.signature.certval;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.signature.certval.impl.ReferencedCRLFinderFromCertStore;
import tr.gov.norverix.uekae.esya.api.signature.certval.impl.ReferencedCertFinderFromCertStore;
import tr.gov.norverix.uekae.esya.api.signature.certval.impl.ReferencedOCSPResponseFinderFromCertStore;

/**
 * Resolves the references of a signature (certificates, CRLs, OCSP responses) to the values they name, through the
 * finders of the local certificate store. The tree passes it on (ESA, signature.Context) to ValueFinderFromElsewhere.
 */
public class ValidationInfoResolver
{
	/**
	 * One finder of each kind is made with each resolver. Each resolve call goes straight to it,
	 * with no caching or filtering in between.
	 */
	private final ReferencedCertificateFinder mCertificateFinder = new ReferencedCertFinderFromCertStore();
	private final ReferencedCRLFinder mCRLFinder = new ReferencedCRLFinderFromCertStore();
	private final ReferencedOCSPResponseFinder mOCSPResponseFinder = new ReferencedOCSPResponseFinderFromCertStore();

	/**
	 * The three resolve overloads are chosen at compile time by criteria type, so a bare null
	 * argument does not compile.
	 */
	public List<ECertificate> resolve(CertificateSearchCriteria aCriteria) throws ESYAException
	{
		return mCertificateFinder.find(aCriteria);
	}

	public List<ECRL> resolve(CRLSearchCriteria aCriteria) throws ESYAException
	{
		return mCRLFinder.find(aCriteria);
	}

	public List<EOCSPResponse> resolve(OCSPSearchCriteria aCriteria) throws ESYAException
	{
		return mOCSPResponseFinder.find(aCriteria);
	}
}

/*
 * Pairs a certificate with a list of OCSP responses; CertRevocationInfoFinder.getCertRevRefs
 * builds one per path entry. Both are stored as given, so the list returned is the caller's own
 * list, not a copy.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;

/** One certificate of a validated path and the revocation data its validation used. */
public class CertRevocationInfo
{
	private final ECertificate mCertificate;
	private final List<EOCSPResponse> mOCSPResponses;

	public CertRevocationInfo(ECertificate aCertificate, List<EOCSPResponse> aOCSPResponses)
	{
		mCertificate = aCertificate;
		mOCSPResponses = aOCSPResponses;
	}

	public ECertificate getCertificate()
	{
		return mCertificate;
	}

	public List<EOCSPResponse> getOCSPResponses()
	{
		return mOCSPResponses;
	}
}

package tr.gov.norverix.uekae.esya.api.cmssignature;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;

/** One certificate of a validated path and the revocation data its validation used. */
public class CertRevocationInfo
{
	private final ECertificate mCertificate;
	private final List<ECRL> mCRLs;
	private final List<EOCSPResponse> mOCSPResponses;

	public CertRevocationInfo(ECertificate aCertificate, List<ECRL> aCRLs, List<EOCSPResponse> aOCSPResponses)
	{
		mCertificate = aCertificate;
		mCRLs = aCRLs;
		mOCSPResponses = aOCSPResponses;
	}

	public ECertificate getCertificate()
	{
		return mCertificate;
	}

	public List<ECRL> getCRLs()
	{
		return mCRLs;
	}

	public List<EOCSPResponse> getOCSPResponses()
	{
		return mOCSPResponses;
	}
}

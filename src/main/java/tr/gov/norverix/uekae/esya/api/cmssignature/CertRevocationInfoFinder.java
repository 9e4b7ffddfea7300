package tr.gov.norverix.uekae.esya.api.cmssignature;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CertificateStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CertificateValidation;
import tr.gov.norverix.uekae.esya.api.certificate.validation.ValidationSystem;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.CertificateValidationException;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.signature.certval.CertValidationPolicies;

/**
 * Validates a certificate under the policy of P_CERT_VALIDATION_POLICIES and gives its path with the revocation
 * data used.
 */
public class CertRevocationInfoFinder
{
	private final boolean mRequireValid;

	/** @param aRequireValid whether a certificate that is not VALID is refused with CertificateValidationException */
	public CertRevocationInfoFinder(boolean aRequireValid)
	{
		mRequireValid = aRequireValid;
	}

	/**
	 * Validates aCertificate at aTime (now if null) under the policy registered for its type (a financial-seal
	 * certificate's own, else DEFAULT).
	 */
	public CertificateStatusInfo validateCertificate(ECertificate aCertificate, Map<String, Object> aParameters,
			Calendar aTime) throws CMSSignatureException
	{
		// A missing policies entry and a certificate type with no registered policy both end in
		// the same exception.
		CertValidationPolicies policies = (CertValidationPolicies) aParameters.get(EParameters.P_CERT_VALIDATION_POLICIES);
		// Only the financial-seal type is told apart; every other certificate uses the DEFAULT
		// policy.
		CertValidationPolicies.CertificateType type = aCertificate.isMaliMuhurCertificate()
				? CertValidationPolicies.CertificateType.MaliMuhurCertificate : CertValidationPolicies.CertificateType.DEFAULT;
		ValidationPolicy policy = policies == null ? null : policies.getPolicyFor(type.toString());
		if (policy == null)
			throw new CertificateValidationException("Sertifika doğrulama politikası verilmedi");

		// A new validation system is built on each call, so the base time set here affects only
		// this validation.
		ValidationSystem system = CertificateValidation.createValidationSystem(policy);
		if (aTime != null)
			system.setBaseValidationTime(aTime);
		CertificateStatusInfo statusInfo;
		try {
			statusInfo = CertificateValidation.validateCertificate(system, aCertificate);
		}
		catch (ESYAException e) {
			throw new CertificateValidationException("Sertifika doğrulanamadı: " + aCertificate, e);
		}
		// When mRequireValid is false, any status is returned, including non-valid ones, and the
		// caller must judge it.
		if (mRequireValid && statusInfo.getCertificateStatus() != CertificateStatus.VALID)
			throw new CertificateValidationException("Sertifika geçerli değil: " + statusInfo.getDetailedMessage());
		return statusInfo;
	}

	/** One entry for each certificate of the path, the validated one first, with the OCSP responses used. */
	public List<CertRevocationInfo> getCertRevRefs(CertificateStatusInfo aStatusInfo)
	{
		List<CertRevocationInfo> refs = new ArrayList<CertRevocationInfo>();
		// Follows the issuer status links until one is missing. Entries run from the validated
		// certificate up through its issuers.
		for (CertificateStatusInfo info = aStatusInfo; info != null; info = info.getIssuerCertificateStatusInfo()) {
			List<EOCSPResponse> ocspResponses = new ArrayList<EOCSPResponse>();
			for (OCSPResponseStatusInfo ocspInfo : info.getOCSPResponseInfoList())
				ocspResponses.add(ocspInfo.getOCSPResponse());
			refs.add(new CertRevocationInfo(info.getCertificate(), ocspResponses));
		}
		return refs;
	}
}

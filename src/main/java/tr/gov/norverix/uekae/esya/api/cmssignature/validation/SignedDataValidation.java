/*
 * Parses an encoded ContentInfo, runs a fixed chain of checkers on each of its signers and
 * validates each signer's certificate, collecting one SignatureValidationResult per signer into a
 * SignedDataValidationResult. The caller's parameter map is copied and the parsed SignedData is
 * added under P_SIGNED_DATA, so the archive-time-stamp checkers can read it. All checkers of all
 * signers share that one copy. A signer with no certificate, or one whose time cannot be read when
 * P_SIGNING_TIME is absent, stops the whole call with an exception rather than yielding a failed
 * result.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.CertRevocationInfoFinder;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AllEParameters;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CheckAllChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.Checker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CheckerResult;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CryptoChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.MessageDigestAttrChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.SignatureTimeStampAttrChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.SigningCertificateAttrChecker;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Validates the signers of a SignedData: the signature, message-digest and signing-certificate checks (and the
 * signature-time-stamps, if any), and the signer's certificate at P_SIGNING_TIME (else at the signature's time) under
 * the policy of P_CERT_VALIDATION_POLICIES.
 */
public class SignedDataValidation
{
	public SignedDataValidationResult verify(byte[] aContentInfo, Map<String, Object> aParameters) throws CMSSignatureException
	{
		BaseSignedData signedData = new BaseSignedData(aContentInfo);
		// The copy keeps the P_SIGNED_DATA entry below out of the caller's map; an entry the
		// caller already has under that key is overwritten.
		Map<String, Object> parameters = new HashMap<String, Object>(aParameters);
		parameters.put(AllEParameters.P_SIGNED_DATA, signedData.getSignedData());

		List<SignatureValidationResult> results = new ArrayList<SignatureValidationResult>();
		for (Signer signer : signedData.getSignerList()) {
			List<Checker> checkers = new ArrayList<Checker>();
			checkers.add(new CryptoChecker());
			checkers.add(new MessageDigestAttrChecker());
			checkers.add(new SigningCertificateAttrChecker());
			// The signature-time-stamp checker is added only when the signer carries at least one
			// such unsigned attribute, so a signer without time-stamps does not fail for lacking
			// them.
			if (!signer.getUnsignedAttribute(AttributeOIDs.id_aa_signatureTimeStampToken).isEmpty())
				checkers.add(new SignatureTimeStampAttrChecker());
			// With aIgnoreNotFound false, any checker that returns false, including one that
			// reports NOTFOUND, makes the signer fail, though every checker still runs.
			CheckAllChecker checkAll = new CheckAllChecker(checkers, false);
			checkAll.setParameters(parameters);
			CheckerResult checkerResult = new CheckerResult();
			boolean passed = checkAll.check(signer, checkerResult);
			// The certificate is validated even when the checks failed; both outcomes are kept and
			// are combined only in isValid.
			results.add(new SignatureValidationResult(validateCertificate(signer, parameters), checkerResult, passed));
		}
		return new SignedDataValidationResult(results);
	}

	/**
	 * Validates at P_SIGNING_TIME when it is given, else at the time the signer itself reports.
	 * The finder is built with false here, while the time-stamp checkers build it with true for
	 * TSA certificates.
	 */
	private static CertificateStatusInfo validateCertificate(Signer aSigner, Map<String, Object> aParameters)
		throws CMSSignatureException
	{
		ECertificate certificate = aSigner.getSignerCertificate();
		if (certificate == null)
			throw new CMSSignatureException("İmzalı veride imzacı sertifikası yok");
		Calendar time = (Calendar) aParameters.get(AllEParameters.P_SIGNING_TIME);
		try {
			if (time == null)
				time = aSigner.getTime();
		}
		catch (ESYAException e) {
			throw new CMSSignatureException("İmzacı sertifikası doğrulanamadı", e);
		}
		return new CertRevocationInfoFinder(false).validateCertificate(certificate, aParameters, time);
	}
}

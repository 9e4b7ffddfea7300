package tr.gov.norverix.uekae.esya.api.cmssignature.validation;

import tr.gov.norverix.uekae.esya.api.certificate.validation.CertificateStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CheckerResult;

/** The validation of one signer: the checks of its signature and the status of its certificate. */
public class SignatureValidationResult
{
	private final CertificateStatusInfo mCertStatusInfo;
	private final CheckerResult mCheckerResult;
	private final boolean mChecksPassed;

	/**
	 * Package-private: results are built only by SignedDataValidation in this package.
	 */
	SignatureValidationResult(CertificateStatusInfo aCertStatusInfo, CheckerResult aCheckerResult, boolean aChecksPassed)
	{
		mCertStatusInfo = aCertStatusInfo;
		mCheckerResult = aCheckerResult;
		mChecksPassed = aChecksPassed;
	}

	public CertificateStatusInfo getCertStatusInfo()
	{
		return mCertStatusInfo;
	}

	/**
	 * Returns the same object as getCertStatusInfo.
	 */
	public CertificateStatusInfo getCertificateStatusInfo()
	{
		return mCertStatusInfo;
	}

	/** The results of the signature's checks, as text. */
	public String getCheckResult()
	{
		return mCheckerResult.toString();
	}

	/** The checks passed and the certificate is valid. */
	boolean isValid()
	{
		return mChecksPassed && mCertStatusInfo.getCertificateStatus() == CertificateStatus.VALID;
	}

	/**
	 * No separator is added: the check text ends with a newline, so the certificate message starts
	 * on a line of its own.
	 */
	public String toString()
	{
		return getCheckResult() + mCertStatusInfo.getDetailedMessage();
	}
}

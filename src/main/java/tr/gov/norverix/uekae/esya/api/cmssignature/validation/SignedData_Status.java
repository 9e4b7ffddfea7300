package tr.gov.norverix.uekae.esya.api.cmssignature.validation;

/** The outcome of validating a SignedData: every signature valid or not. */
public enum SignedData_Status
{
	/**
	 * Every signer passed its checks and has a VALID certificate, and there is at least one
	 * signer.
	 */
	ALL_VALID,
	NOT_ALL_VALID
}

package tr.gov.norverix.uekae.esya.api.cmssignature.validation;

import java.util.List;

/** The validation of a SignedData: one result for each of its signers. */
public class SignedDataValidationResult
{
	private final List<SignatureValidationResult> mSDValidationResults;

	SignedDataValidationResult(List<SignatureValidationResult> aSDValidationResults)
	{
		// Keeps the given list itself; getSDValidationResults returns that same list.
		mSDValidationResults = aSDValidationResults;
	}

	/** ALL_VALID if every signer is valid (and there is one). */
	public SignedData_Status getSDStatus()
	{
		// Without this, an empty list would fall through the loop as ALL_VALID.
		if (mSDValidationResults.isEmpty())
			return SignedData_Status.NOT_ALL_VALID;
		for (SignatureValidationResult result : mSDValidationResults)
			if (!result.isValid())
				return SignedData_Status.NOT_ALL_VALID;
		return SignedData_Status.ALL_VALID;
	}

	public List<SignatureValidationResult> getSDValidationResults()
	{
		return mSDValidationResults;
	}

	/**
	 * The status line comes first, then each signer's result on its own line.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder(getSDStatus().toString()).append('\n');
		for (SignatureValidationResult result : mSDValidationResults)
			sb.append(result).append('\n');
		return sb.toString();
	}
}

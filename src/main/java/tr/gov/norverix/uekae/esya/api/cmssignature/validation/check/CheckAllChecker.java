package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;

/**
 * Runs a list of checkers with its parameters. The signer passes if each checker passes; with aIgnoreNotFound, a
 * checker that finds nothing to check (NOTFOUND) does not fail it, as long as one checker passes.
 */
public class CheckAllChecker extends BaseChecker
{
	private final List<Checker> mCheckers;
	private final boolean mIgnoreNotFound;

	/**
	 * For example, with aIgnoreNotFound true, results [NOTFOUND, SUCCESS] pass and [NOTFOUND,
	 * NOTFOUND] fail. An empty list fails with the flag and passes without it.
	 */
	public CheckAllChecker(List<Checker> aCheckers, boolean aIgnoreNotFound)
	{
		mCheckers = aCheckers;
		mIgnoreNotFound = aIgnoreNotFound;
	}

	@Override
	protected boolean _check(Signer aSigner, CheckerResult aCheckerResult)
	{
		aCheckerResult.setCheckerName(CheckAllChecker.class.getSimpleName(), CheckAllChecker.class);
		boolean valid = true;
		boolean anyPassed = false;
		// All checkers run even after one fails, so every result is reported.
		for (Checker checker : mCheckers) {
			// Each checker's parameters are replaced by this checker's map before it runs.
			checker.setParameters(getParameters());
			CheckerResult result = new CheckerResult();
			boolean passed = checker.check(aSigner, result);
			aCheckerResult.addCheckerResult(result);
			anyPassed |= passed;
			if (!passed && !(mIgnoreNotFound && result.getResultStatus() == Types.CheckerResult_Status.NOTFOUND))
				valid = false;
		}
		valid = valid && (anyPassed || !mIgnoreNotFound);
		// Never NOTFOUND: a tolerated NOTFOUND child still leaves SUCCESS or UNSUCCESS here.
		aCheckerResult.setResultStatus(valid ? Types.CheckerResult_Status.SUCCESS : Types.CheckerResult_Status.UNSUCCESS);
		return valid;
	}
}

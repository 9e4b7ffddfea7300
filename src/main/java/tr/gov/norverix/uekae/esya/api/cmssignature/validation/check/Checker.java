package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import java.util.Map;

import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;

/** One check of a signer; the result goes into aCheckerResult. */
public interface Checker
{
	/**
	 * Returns whether the signer passed. setParameters is expected to be called first.
	 */
	boolean check(Signer aSigner, CheckerResult aCheckerResult);

	void setParameters(Map<String, Object> aParameters);
}

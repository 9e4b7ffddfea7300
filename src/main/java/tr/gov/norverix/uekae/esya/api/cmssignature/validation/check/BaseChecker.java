package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import java.util.HashMap;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;

/** Keeps the parameters and the signer being checked; the subclasses do the check in _check. */
public abstract class BaseChecker implements Checker
{
	// Flow flag toggled by CMSSigProviderUtil; keeps its default (false) otherwise.
	public static boolean stateFlag;

	/**
	 * Starts as an empty map so that getParameters is not null before setParameters is called.
	 */
	private Map<String, Object> mParameters = new HashMap<String, Object>();
	private Signer mSigner;

	public boolean check(Signer aSigner, CheckerResult aCheckerResult)
	{
		// The signer is stored so that subclasses can reach its certificate through
		// getSignerCertificate. One instance should therefore check one signer at a time.
		mSigner = aSigner;
		return _check(aSigner, aCheckerResult);
	}

	protected abstract boolean _check(Signer aSigner, CheckerResult aCheckerResult);

	public void setParameters(Map<String, Object> aParameters)
	{
		mParameters = aParameters;
	}

	protected Map<String, Object> getParameters()
	{
		return mParameters;
	}

	/** The certificate of the signer being checked, null if the SignedData does not hold it. */
	protected ECertificate getSignerCertificate()
	{
		// Throws NullPointerException if check has not been called yet.
		return mSigner.getSignerCertificate();
	}
}

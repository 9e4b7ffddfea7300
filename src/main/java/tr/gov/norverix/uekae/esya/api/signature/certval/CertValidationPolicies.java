package tr.gov.norverix.uekae.esya.api.signature.certval;

import java.util.HashMap;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;

/**
 * Validation policies by certificate type (CertificateType.toString() is the key).
 */
public class CertValidationPolicies
{
	public enum CertificateType
	{
		DEFAULT,
		MaliMuhurCertificate
	}

	private final Map<String, ValidationPolicy> mPolicies = new HashMap<String, ValidationPolicy>();

	public void register(String aCertificateType, ValidationPolicy aPolicy)
	{
		// A second register for the same type replaces the first. HashMap also takes a null key.
		mPolicies.put(aCertificateType, aPolicy);
	}

	/** The policy registered for aCertificateType, else the DEFAULT one; null if neither is registered. */
	public ValidationPolicy getPolicyFor(String aCertificateType)
	{
		ValidationPolicy policy = mPolicies.get(aCertificateType);
		// An unknown or null type falls back to the DEFAULT entry, keyed "DEFAULT" by toString().
		return policy != null ? policy : mPolicies.get(CertificateType.DEFAULT.toString());
	}
}

package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

/** Keys of the parameter map that the signing calls take. */
public class EParameters
{
	/** Boolean: validate the signer's certificate before anything is signed. */
	public static final String P_VALIDATE_CERTIFICATE_BEFORE_SIGNING = "P_VALIDATE_CERTIFICATE_BEFORE_SIGNING";
	/** TSSettings of the time-stamp server. */
	public static final String P_TSS_INFO = "P_TSS_INFO";
	/** String (JCA name) or DigestAlg: the algorithm of the signature policy hash. */
	public static final String P_POLICY_DIGEST_ALGORITHM = "P_POLICY_DIGEST_ALGORITHM";
	/** CertValidationPolicies: the certificate validation policy for each certificate type. */
	public static final String P_CERT_VALIDATION_POLICIES = "P_CERT_VALIDATION_POLICIES";
	/** ISignable: the content of a detached signature. */
	public static final String P_EXTERNAL_CONTENT = "P_EXTERNAL_CONTENT";
}

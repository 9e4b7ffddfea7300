package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

/** The public keys and those that validation reads. */
public class AllEParameters extends EParameters
{
	/** Long, seconds. */
	public static final String P_GRACE_PERIOD = "P_GRACE_PERIOD";
	/** Long, seconds. */
	public static final String P_REVOCINFO_PERIOD = "P_REVOCINFO_PERIOD";
	/** Boolean. */
	public static final String P_IGNORE_GRACE = "P_IGNORE_GRACE";
	/** Boolean: validate only with the data at hand. */
	public static final String P_VALIDATION_WITHOUT_FINDERS = "P_VALIDATION_WITHOUT_FINDERS";
	/** Calendar: the time at which the signer's certificate is validated. */
	public static final String P_SIGNING_TIME = "P_SIGNING_TIME";
	/** List of CertRevocationInfo: the signer's path with its revocation data, once validated. */
	public static final String P_CERT_REV_REFS = "P_CERT_REV_REFS";
	/** ESignerInfo: the SignerInfo an unsigned attribute is made for. */
	public static final String P_SIGNER_INFO = "P_SIGNER_INFO";
	/** ESignedData: the SignedData an archive time-stamp covers. */
	public static final String P_SIGNED_DATA = "P_SIGNED_DATA";
}

package tr.gov.norverix.uekae.esya.asn.passport;

/** CV certificate body; only its flow flag is read in the present tree. */
public class PassportCVCertificateBody {

	/**
	 * Starts false; nothing in this class ever sets it.
	 */
	public static boolean controlFlag;
}

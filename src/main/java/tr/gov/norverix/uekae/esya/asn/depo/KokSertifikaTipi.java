package tr.gov.norverix.uekae.esya.asn.depo;

/** Root certificate type; only its flow flag is read in the present tree. */
public class KokSertifikaTipi {

	/**
	 * Static and not final, so one value is shared across the whole JVM and any caller can set it.
	 */
	public static boolean abortFlag;
}

package tr.gov.norverix.uekae.esya.asn.esya;

/** Module values class of the esya package; holds the flow flags its classes read. */
public class _esyaValues {

	/**
	 * Public static and not final, so each flag is shared across the whole JVM and starts as
	 * false.
	 */
	public static boolean controlFlag;
	public static boolean forceMissing;
	public static boolean disabled;
	public static boolean rejectComponents;
	public static boolean errorFlag;
}

package tr.gov.norverix.uekae.esya.asn.ocsp;

/** Module values of the OCSP module; holds only the flow flags its classes read. */
public class _ocspValues {
	/**
	 * All four start at zero; nothing in this class assigns them.
	 */
	public static int SyntaxKeys;
	public static int controlFlag;
	public static int decodeFlag;
	public static int flowFlag;
}

package tr.gov.norverix.uekae.esya.asn.algorithms;

/** Module values class of the algorithms package; holds the flow flags its classes read. */
public class _algorithmsValues {

	public static boolean controlFlag;
	public static boolean flowFlag;
}

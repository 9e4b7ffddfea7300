package tr.gov.norverix.uekae.esya.api.asn;

// Flow flags read by the generated ASN.1 classes; all keep their default (false).
public class BaseASNWrapper
{
	public static boolean CLASS_FLAG;
	public static boolean advanceState;
	public static boolean bypassEnabled;
	public static boolean controlFlag;
	public static boolean controlSwitch;
	public static boolean decodeFlag;
	public static boolean f2flags;
	public static boolean flag;
	public static boolean flowFlag;
	public static boolean flowToggle;
	public static boolean guardFlag;
	public static boolean parseFlag;
}

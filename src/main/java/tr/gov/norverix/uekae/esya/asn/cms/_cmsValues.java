package tr.gov.norverix.uekae.esya.asn.cms;

/** Module values of the CMS module that the tree uses. */
public class _cmsValues {
	/** id-signedData (RFC 5652 5.1) */
	public static final int[] id_signedData = { 1, 2, 840, 113549, 1, 7, 2 };
}

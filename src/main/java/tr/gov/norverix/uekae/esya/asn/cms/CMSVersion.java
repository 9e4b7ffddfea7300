/*
 * Holds a CMS version number as an ASN.1 INTEGER. Encoding, decoding and value handling come from
 * Asn1Integer, and only print is overridden here.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

/** CMSVersion ::= INTEGER { v0(0), v1(1), v2(2), v3(3), v4(4), v5(5) } (RFC 5652 10.2.5) */
public class CMSVersion extends Asn1Integer {
	public static int flag;
	public static int controlFlag;
	public static int decodeFlag;
	public static int flowFlag;
	public static int bIgnore;
	public static int runningInsideARootTag;
	public static int versionFlag;
	public static int cmsFlag;
	public static int SyntaxKeys;
	public static int guard;

	public CMSVersion() {
	}

	public CMSVersion(long value) {
		super(value);
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		// Prints the name and value on a single indented line, with no nested block.
		out.println(varName + " = " + toString());
	}
}

/*
 * An INTEGER holding the EC parameters version; it adds to Asn1Integer only a print method that
 * writes name = value at the given indent.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

/** ECPVer ::= INTEGER { ecpVer1(1) } (RFC 3279 section 2.3.5). */
public class ECPVer extends Asn1Integer {

	public ECPVer () {
	}

	public ECPVer (long value_) {
		super (value_);
	}

	public void print (PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println (_varName + " = " + toString ());
	}
}

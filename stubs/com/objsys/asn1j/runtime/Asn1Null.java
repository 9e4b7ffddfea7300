// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;

public class Asn1Null extends Asn1Type {

	public static final Asn1Null NULL_VALUE = new Asn1Null();

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 5)) : implicitLength;
		if (len != 0)
			throw new Asn1InvalidLengthException();
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		return encodeContent(buffer, explicit, new byte[0], 5);
	}

	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = NULL");
	}
}

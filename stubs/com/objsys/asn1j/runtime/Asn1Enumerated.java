// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;
import java.math.BigInteger;

public class Asn1Enumerated extends Asn1Type {

	public static final Asn1Tag TAG = new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 10);

	public int value;

	public Asn1Enumerated(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		value = buffer.decodeEnumValue(explicit, implicitLength);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		return encodeContent(buffer, explicit, BigInteger.valueOf(value).toByteArray(), 10);
	}

	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = " + value);
	}
}

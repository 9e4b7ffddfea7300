// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;
import java.math.BigInteger;

public class Asn1BigInteger extends Asn1Type {

	public BigInteger value;

	public Asn1BigInteger() {
	}

	public Asn1BigInteger(BigInteger value) {
		this.value = value;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 2)) : implicitLength;
		if (len < 1)
			throw new Asn1InvalidLengthException();
		value = new BigInteger(buffer.readBytes(len));
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		return encodeContent(buffer, explicit, value.toByteArray(), 2);
	}

	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = " + value);
	}

	public boolean equals(Object obj) {
		return obj instanceof Asn1BigInteger && value.equals(((Asn1BigInteger) obj).value);
	}

	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
}

// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;
import java.math.BigInteger;

public class Asn1Integer extends Asn1Type {

	public long value;

	public Asn1Integer() {
	}

	public Asn1Integer(long value) {
		this.value = value;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		value = decodeValue(buffer, explicit ? matchTag(buffer, new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 2)) : implicitLength);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		return encodeContent(buffer, explicit, BigInteger.valueOf(value).toByteArray(), 2);
	}

	static long decodeValue(Asn1BerDecodeBuffer buffer, int len) {
		if (len < 1 || len > 8)
			throw new Asn1InvalidLengthException();
		return new BigInteger(buffer.readBytes(len)).longValue();
	}

	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = " + toString());
	}

	public String toString() {
		return Long.toString(value);
	}

	public boolean equals(Object obj) {
		return obj instanceof Asn1Integer && ((Asn1Integer) obj).value == value;
	}

	// The generated classes call equals(0L) and the like to leave a DEFAULT value out of the DER.
	public boolean equals(long value) {
		return this.value == value;
	}

	public int hashCode() {
		return Long.hashCode(value);
	}
}

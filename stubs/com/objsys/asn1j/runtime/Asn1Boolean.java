// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;

public class Asn1Boolean extends Asn1Type {

	public boolean value;

	public Asn1Boolean() {
	}

	public Asn1Boolean(boolean value) {
		this.value = value;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 1)) : implicitLength;
		if (len != 1)
			throw new Asn1InvalidLengthException();
		value = buffer.read() != 0;
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		return encodeContent(buffer, explicit, new byte[] { (byte) (value ? 0xFF : 0) }, 1);
	}

	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = " + value);
	}

	public boolean equals(Object obj) {
		return obj instanceof Asn1Boolean && ((Asn1Boolean) obj).value == value;
	}

	public int hashCode() {
		return Boolean.hashCode(value);
	}
}

// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

/** A value of any type, kept as its complete encoding (tag, length and content). */
public class Asn1OpenType extends Asn1Type {

	public byte[] value;

	public Asn1OpenType() {
	}

	public Asn1OpenType(byte[] encoded) {
		value = encoded;
	}

	/** Reads the next whole element, whatever explicit says. */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		value = buffer.readElement();
	}

	/** Writes the kept encoding as it is; no tag is added. */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		return buffer.copy(value);
	}

	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = " + new Asn1OctetString(value));
	}

	public boolean equals(Object obj) {
		return obj instanceof Asn1OpenType && Arrays.equals(value, ((Asn1OpenType) obj).value);
	}

	public int hashCode() {
		return Arrays.hashCode(value);
	}
}

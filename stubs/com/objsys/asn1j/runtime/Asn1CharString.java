// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.Objects;

/** Base of the character string types: a universal tag number and the charset of its octets. */
public abstract class Asn1CharString extends Asn1Type {

	public String value;

	private final int idCode;
	private final Charset charset;

	protected Asn1CharString(String value, int idCode, Charset charset) {
		this.value = value;
		this.idCode = idCode;
		this.charset = charset;
	}

	/** The number of characters. */
	public int getLength() {
		return value.codePointCount(0, value.length());
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		value = new String(decodeContent(buffer, explicit, implicitLength, idCode), charset);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		return encodeContent(buffer, explicit, value.getBytes(charset), idCode);
	}

	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = " + value);
	}

	public String toString() {
		return value;
	}

	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && Objects.equals(value, ((Asn1CharString) obj).value);
	}

	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
}

// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

public class Asn1OctetString extends Asn1Type {

	public byte[] value;

	public Asn1OctetString() {
	}

	public Asn1OctetString(byte[] value) {
		this.value = value;
	}

	public Asn1OctetString(byte[] data, int offset, int len) {
		value = Arrays.copyOfRange(data, offset, offset + len);
	}

	/** From value notation: 'hex'H or 'bits'B. */
	public Asn1OctetString(String notation) throws Asn1ValueParseException {
		int end = notation.length() - 2;
		char radix = end < 0 ? ' ' : Character.toUpperCase(notation.charAt(end + 1));
		if (end < 1 || notation.charAt(0) != '\'' || notation.charAt(end) != '\'' || (radix != 'H' && radix != 'B'))
			throw new Asn1ValueParseException(notation);
		int unit = radix == 'H' ? 2 : 8;
		StringBuilder digits = new StringBuilder(notation.substring(1, end));
		while (digits.length() % unit != 0)
			digits.append('0');
		value = new byte[digits.length() / unit];
		try {
			for (int i = 0; i < value.length; i++)
				value[i] = (byte) Integer.parseInt(digits.substring(i * unit, (i + 1) * unit), unit == 2 ? 16 : 2);
		} catch (NumberFormatException e) {
			throw new Asn1ValueParseException(notation);
		}
	}

	public int getLength() {
		return value.length;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		value = decodeContent(buffer, explicit, implicitLength, 4);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		return encodeContent(buffer, explicit, value, 4);
	}

	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = " + toString());
	}

	public String toString() {
		StringBuilder hex = new StringBuilder();
		for (byte b : value)
			hex.append(String.format("%02x", b & 0xFF));
		return hex.toString();
	}

	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && Arrays.equals(value, ((Asn1OctetString) obj).value);
	}

	public int hashCode() {
		return Arrays.hashCode(value);
	}
}

// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

public class Asn1ObjectIdentifier extends Asn1Type {

	public int[] value;

	public Asn1ObjectIdentifier() {
	}

	public Asn1ObjectIdentifier(int[] value) {
		this.value = value;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 6)) : implicitLength;
		byte[] content = buffer.readBytes(len);
		if (len < 1 || content[len - 1] < 0)
			throw new Asn1InvalidLengthException();
		int[] arcs = new int[len + 1];
		int count = 0;
		long arc = 0;
		for (byte b : content) {
			arc = (arc << 7) | (b & 0x7F);
			if (arc > Integer.MAX_VALUE)
				throw new Asn1InvalidLengthException();
			if (b < 0)
				continue;
			if (count == 0) {
				int first = arc < 40 ? 0 : arc < 80 ? 1 : 2;
				arcs[count++] = first;
				arc -= first * 40;
			}
			arcs[count++] = (int) arc;
			arc = 0;
		}
		value = Arrays.copyOf(arcs, count);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		if (value == null || value.length < 2)
			throw new Asn1InvalidLengthException();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (int i = 1; i < value.length; i++) {
			long arc = i == 1 ? value[0] * 40L + value[1] : value[i];
			for (int shift = (63 - Long.numberOfLeadingZeros(arc | 1)) / 7 * 7; shift > 0; shift -= 7)
				content.write((int) (0x80 | (arc >>> shift) & 0x7F));
			content.write((int) (arc & 0x7F));
		}
		return encodeContent(buffer, explicit, content.toByteArray(), 6);
	}

	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = " + toString());
	}

	/** Dotted form, 1.2.840.113549 */
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int arc : value)
			text.append(text.length() == 0 ? "" : ".").append(arc);
		return text.toString();
	}

	public boolean equals(Object obj) {
		return obj instanceof Asn1ObjectIdentifier && Arrays.equals(value, ((Asn1ObjectIdentifier) obj).value);
	}

	public int hashCode() {
		return Arrays.hashCode(value);
	}
}

// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

public class Asn1BitString extends Asn1Type {

	public int numbits;
	public byte[] value;

	public Asn1BitString() {
	}

	public Asn1BitString(int numbits, byte[] data) {
		this.numbits = numbits;
		this.value = data;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		boolean constructed = implicitLength == INDEFINITE_LENGTH;
		int len = implicitLength;
		if (explicit) {
			Asn1Tag tag = new Asn1Tag();
			len = buffer.decodeTagAndLength(tag);
			if (tag.tagClass != Asn1Tag.UNIV || tag.idCode != 3)
				throw new Asn1TagMatchFailedException(buffer, new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 3), tag);
			constructed = tag.isConstructed();
		}
		if (constructed) {
			ByteArrayOutputStream bits = new ByteArrayOutputStream();
			int count = 0;
			Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
			while (!context.expired()) {
				Asn1BitString segment = new Asn1BitString();
				segment.decode(buffer, true, 0);
				bits.writeBytes(segment.value);
				count += segment.numbits;
			}
			if (len == INDEFINITE_LENGTH)
				matchTag(buffer, Asn1Tag.EOC);
			value = bits.toByteArray();
			numbits = count;
			return;
		}
		if (len < 1)
			throw new Asn1InvalidLengthException();
		int unused = buffer.read();
		value = buffer.readBytes(len - 1);
		if (unused > 7 || (unused > 0 && value.length == 0))
			throw new Asn1InvalidLengthException();
		numbits = value.length * 8 - unused;
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int bytes = (numbits + 7) / 8;
		if (value.length < bytes)
			throw new Asn1InvalidLengthException();
		byte[] content = new byte[bytes + 1];
		content[0] = (byte) (bytes * 8 - numbits);
		System.arraycopy(value, 0, content, 1, bytes);
		if (bytes > 0)
			content[bytes] &= (byte) (0xFF << content[0]);
		return encodeContent(buffer, explicit, content, 3);
	}

	/** True when bit (0 is the first, most significant one) lies within numbits and is set. */
	public boolean isBitSet(int bit) {
		return value != null && bit < numbits && bit / 8 < value.length && (value[bit / 8] & (0x80 >> (bit % 8))) != 0;
	}

	/** Encodes a named bit list: trailing zero bits are dropped, as DER requires. */
	protected int encodeNamedBits(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int n = numbits;
		while (n > 0 && !isBitSet(n - 1)) n--;
		return new Asn1BitString(n, value == null ? new byte[0] : value).encode(buffer, explicit);
	}

	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = " + numbits + " bits " + new Asn1OctetString(value));
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Asn1BitString))
			return false;
		Asn1BitString other = (Asn1BitString) obj;
		return numbits == other.numbits && Arrays.equals(value, other.value);
	}

	public int hashCode() {
		return 31 * numbits + Arrays.hashCode(value);
	}
}

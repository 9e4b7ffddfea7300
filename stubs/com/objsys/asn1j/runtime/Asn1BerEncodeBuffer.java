// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.util.Arrays;

/**
 * Encodes backwards: each encode writes its content in front of what is already written, components last to first,
 * and then its length and tag in front of that. Lengths are always definite.
 */
public class Asn1BerEncodeBuffer {

	private byte[] data = new byte[1024];
	private int offset = data.length;

	public Asn1Context getContext() {
		return Asn1Context.NONE;
	}

	public int encodeTagAndLength(Asn1Tag tag, int len) {
		int size = copy(lengthBytes(len));
		return size + copy(tag.getBytes());
	}

	public int encodeTagAndLength(short tagClass, short form, int idCode, int len) {
		return encodeTagAndLength(new Asn1Tag(tagClass, form, idCode), len);
	}

	/** What is written so far, in order. */
	public byte[] getMsgCopy() {
		return Arrays.copyOfRange(data, offset, data.length);
	}

	public int getMsgLength() {
		return data.length - offset;
	}

	int copy(byte[] bytes) {
		if (offset < bytes.length) {
			int used = data.length - offset;
			byte[] larger = new byte[Math.max(data.length * 2, used + bytes.length + 64)];
			System.arraycopy(data, offset, larger, larger.length - used, used);
			offset = larger.length - used;
			data = larger;
		}
		offset -= bytes.length;
		System.arraycopy(bytes, 0, data, offset, bytes.length);
		return bytes.length;
	}

	static byte[] lengthBytes(int len) {
		if (len < 0)
			throw new Asn1InvalidLengthException();
		if (len < 0x80)
			return new byte[] { (byte) len };
		int count = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
		byte[] bytes = new byte[count + 1];
		bytes[0] = (byte) (0x80 | count);
		for (int i = count; i > 0; i--, len >>>= 8)
			bytes[i] = (byte) len;
		return bytes;
	}
}

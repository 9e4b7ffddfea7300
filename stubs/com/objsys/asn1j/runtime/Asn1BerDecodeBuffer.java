// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** BER input: definite and indefinite lengths, constructed strings, every tag class, high tag numbers. */
public class Asn1BerDecodeBuffer {

	private final byte[] data;
	private int pos;
	private int markPos;

	public Asn1BerDecodeBuffer(byte[] data) {
		this.data = data;
	}

	public int getByteCount() {
		return pos;
	}

	public void mark(int readLimit) {
		markPos = pos;
	}

	public void reset() {
		pos = markPos;
	}

	public Asn1Context getContext() {
		return Asn1Context.NONE;
	}

	public Asn1Tag peekTag() {
		int start = pos;
		Asn1Tag tag = new Asn1Tag();
		try {
			decodeTag(tag);
		} finally {
			pos = start;
		}
		return tag;
	}

	/** Reads a tag and a length into tag; gives the length, or -9999 for an indefinite one. */
	public int decodeTagAndLength(Asn1Tag tag) {
		decodeTag(tag);
		int first = read();
		if (first < 0x80)
			return checkLength(first);
		if (first == 0x80) {
			if (!tag.isConstructed())
				throw new Asn1InvalidLengthException();
			return Asn1Type.INDEFINITE_LENGTH;
		}
		int count = first & 0x7F;
		if (count > 4)
			throw new Asn1InvalidLengthException();
		long len = 0;
		for (int i = 0; i < count; i++)
			len = (len << 8) | read();
		if (len > Integer.MAX_VALUE)
			throw new Asn1InvalidLengthException();
		return checkLength((int) len);
	}

	public int decodeEnumValue(boolean explicit, int len) {
		return decodeEnumValue(Asn1Enumerated.TAG, explicit, len);
	}

	public int decodeEnumValue(Asn1Tag tag, boolean explicit, int len) {
		if (explicit)
			len = matchTag(tag);
		long value = Asn1Integer.decodeValue(this, len);
		if (value != (int) value)
			throw new Asn1InvalidLengthException();
		return (int) value;
	}

	int matchTag(Asn1Tag expected) {
		Asn1Tag found = new Asn1Tag();
		int len = decodeTagAndLength(found);
		if (!found.equals(expected))
			throw new Asn1TagMatchFailedException(this, expected, found);
		return len;
	}

	private void decodeTag(Asn1Tag tag) {
		int first = read();
		tag.tagClass = (short) (first & 0xC0);
		tag.form = (short) (first & 0x20);
		int id = first & 0x1F;
		if (id == 0x1F) {
			id = 0;
			int b;
			do {
				if (id >>> 24 != 0)
					throw new Asn1InvalidLengthException();
				b = read();
				id = (id << 7) | (b & 0x7F);
			} while ((b & 0x80) != 0);
		}
		tag.idCode = id;
	}

	private int checkLength(int len) {
		if (len > data.length - pos)
			throw new Asn1EndOfBufferException(this);
		return len;
	}

	int read() {
		if (pos >= data.length)
			throw new Asn1EndOfBufferException(this);
		return data[pos++] & 0xFF;
	}

	byte[] readBytes(int len) {
		if (len < 0)
			throw new Asn1InvalidLengthException();
		checkLength(len);
		pos += len;
		return Arrays.copyOfRange(data, pos - len, pos);
	}

	/** True when the next two octets are end-of-contents (or the data has ended); consumes nothing. */
	boolean atEndOfContents() {
		return pos + 1 >= data.length || (data[pos] == 0 && data[pos + 1] == 0);
	}

	/** The content octets of a string type whose tag was read; the segments of a constructed one are joined. */
	byte[] readContent(boolean constructed, int len) {
		if (!constructed)
			return readBytes(len);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(this, len);
		while (!context.expired()) {
			Asn1Tag tag = new Asn1Tag();
			int segment = decodeTagAndLength(tag);
			out.writeBytes(readContent(tag.isConstructed(), segment));
		}
		if (len == Asn1Type.INDEFINITE_LENGTH)
			matchTag(Asn1Tag.EOC);
		return out.toByteArray();
	}

	/** One whole element, identifier and length octets included. */
	byte[] readElement() {
		int start = pos;
		Asn1Tag tag = new Asn1Tag();
		int len = decodeTagAndLength(tag);
		if (len == Asn1Type.INDEFINITE_LENGTH) {
			while (!atEndOfContents())
				readElement();
			matchTag(Asn1Tag.EOC);
		} else pos += len;
		return Arrays.copyOfRange(data, start, pos);
	}
}

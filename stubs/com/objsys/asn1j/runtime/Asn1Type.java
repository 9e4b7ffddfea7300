// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;

/** Base of every ASN.1 value: BER decoding, backwards DER encoding, printing. */
public abstract class Asn1Type {

	public static final int INDEFINITE_LENGTH = -9999;
	public static final int INDEFINITE_LEN = INDEFINITE_LENGTH;

	private static String key;

	/** Keeps the key that the generated classes register; checks nothing. */
	public static void setKey(String runtimeKey) {
		key = runtimeKey;
	}

	/**
	 * Decodes this value. With explicit, its own tag and length are read first; otherwise the caller has read them and
	 * implicitLength is the content length (-9999 for an indefinite one).
	 */
	public abstract void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException;

	/** Writes this value in front of the buffer's content, with its tag and length if explicit; gives the size written. */
	public abstract int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception;

	public abstract void print(PrintStream out, String name, int level);

	public void decode(Asn1BerDecodeBuffer buffer) throws Asn1Exception, IOException {
		decode(buffer, true, 0);
	}

	public int encode(Asn1BerEncodeBuffer buffer) throws Asn1Exception {
		return encode(buffer, true);
	}

	/** The number of components, characters or octets; the types that have such a length give it. */
	public int getLength() {
		return 0;
	}

	/** Reads the next tag and length, which must be the expected tag; gives the length (-9999 if indefinite). */
	public int matchTag(Asn1BerDecodeBuffer buffer, Asn1Tag tag) throws Asn1Exception {
		return buffer.matchTag(tag);
	}

	public void indent(PrintStream out, int level) {
		for (int i = 0; i < level; i++)
			out.print("   ");
	}

	/** The content of a universal string type (primitive or constructed), reading its tag when explicit. */
	static byte[] decodeContent(Asn1BerDecodeBuffer buffer, boolean explicit, int len, int idCode) {
		boolean constructed = len == INDEFINITE_LENGTH;
		if (explicit) {
			Asn1Tag tag = new Asn1Tag();
			len = buffer.decodeTagAndLength(tag);
			if (tag.tagClass != Asn1Tag.UNIV || tag.idCode != idCode)
				throw new Asn1TagMatchFailedException(buffer, new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, idCode), tag);
			constructed = tag.isConstructed();
		}
		return buffer.readContent(constructed, len);
	}

	/** Writes content octets and, if explicit, a universal primitive tag in front of them. */
	static int encodeContent(Asn1BerEncodeBuffer buffer, boolean explicit, byte[] content, int idCode) {
		int size = buffer.copy(content);
		if (explicit)
			size += buffer.encodeTagAndLength(Asn1Tag.UNIV, Asn1Tag.PRIM, idCode, size);
		return size;
	}
}

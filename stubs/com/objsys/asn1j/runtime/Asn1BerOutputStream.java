// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes identifiers and definite lengths forwards onto a stream, for content that is written after them. */
public class Asn1BerOutputStream extends FilterOutputStream {

	public Asn1BerOutputStream(OutputStream out) {
		super(out);
	}

	public void encodeTagAndLength(Asn1Tag tag, int len) throws IOException {
		encodeTag(tag);
		encodeLength(len);
	}

	public void encodeTag(Asn1Tag tag) throws IOException {
		write(tag.getBytes());
	}

	public void encodeLength(int len) throws IOException {
		write(Asn1BerEncodeBuffer.lengthBytes(len));
	}

	public void write(byte[] bytes) throws IOException {
		out.write(bytes);
	}
}

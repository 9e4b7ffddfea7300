// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.util.ArrayList;
import java.util.List;

/** The content of one constructed element being decoded: where it ends, and which SET members it has had. */
public class Asn1BerDecodeContext {

	private final Asn1BerDecodeBuffer buffer;
	private final int start;
	private final int length;
	private final List<Asn1Tag> decoded = new ArrayList<Asn1Tag>();

	public Asn1BerDecodeContext(Asn1BerDecodeBuffer buffer, int length) {
		this.buffer = buffer;
		this.start = buffer.getByteCount();
		this.length = length;
	}

	public boolean expired() {
		if (length == Asn1Type.INDEFINITE_LENGTH)
			return buffer.atEndOfContents();
		return buffer.getByteCount() - start >= length;
	}

	public boolean matchElemTag(short tagClass, short form, int idCode, IntHolder len, boolean advance) {
		if (expired() || !buffer.peekTag().equals(tagClass, form, idCode))
			return false;
		if (advance)
			len.value = buffer.decodeTagAndLength(new Asn1Tag());
		return true;
	}

	public boolean hasDecoded(Asn1Tag tag) {
		return decoded.contains(tag);
	}

	public void addTag(Asn1Tag tag) {
		decoded.add(new Asn1Tag(tag.tagClass, tag.form, tag.idCode));
	}
}

// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.ByteArrayOutputStream;

/** A BER identifier: class, form and tag number (high tag numbers included). */
public class Asn1Tag {

	public static final short UNIV = 0;
	public static final short CTXT = 0x80;
	public static final short PRIM = 0;
	public static final short CONS = 0x20;

	public static final Asn1Tag EOC = new Asn1Tag(UNIV, PRIM, 0);
	public static final Asn1Tag SEQUENCE = new Asn1Tag(UNIV, CONS, 16);
	public static final Asn1Tag SET = new Asn1Tag(UNIV, CONS, 17);

	short tagClass;
	short form;
	int idCode;

	public Asn1Tag() {
	}

	public Asn1Tag(short tagClass, short form, int idCode) {
		this.tagClass = tagClass;
		this.form = form;
		this.idCode = idCode;
	}

	public boolean equals(short tagClass, short form, int idCode) {
		return this.tagClass == tagClass && this.form == form && this.idCode == idCode;
	}

	public boolean equals(Object obj) {
		return obj instanceof Asn1Tag && ((Asn1Tag) obj).equals(tagClass, form, idCode);
	}

	public int hashCode() {
		return (tagClass | form) * 31 + idCode;
	}

	boolean isConstructed() {
		return form == CONS;
	}

	/** The identifier octets, in order. */
	byte[] getBytes() {
		if (idCode < 31)
			return new byte[] { (byte) (tagClass | form | idCode) };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tagClass | form | 0x1F);
		int shift = 28;
		while (shift > 0 && (idCode >>> shift) == 0)
			shift -= 7;
		for (; shift > 0; shift -= 7)
			out.write(0x80 | ((idCode >>> shift) & 0x7F));
		out.write(idCode & 0x7F);
		return out.toByteArray();
	}

	public String toString() {
		String[] classes = { "UNIVERSAL", "APPLICATION", "CONTEXT", "PRIVATE" };
		return "[" + classes[(tagClass >> 6) & 3] + (form == CONS ? " CONS " : " PRIM ") + idCode + "]";
	}
}

// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

public class Asn1SetDuplicateException extends Asn1Exception {

	public Asn1SetDuplicateException(Asn1BerDecodeBuffer buffer, Asn1Tag tag) {
		super("duplicate set element " + tag + " at offset " + buffer.getByteCount());
	}
}

// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

public class Asn1MissingRequiredException extends Asn1Exception {

	public Asn1MissingRequiredException(String element) {
		super("missing required element " + element);
	}

	public Asn1MissingRequiredException(Asn1BerDecodeBuffer buffer) {
		super("missing required element at offset " + buffer.getByteCount());
	}

	public Asn1MissingRequiredException(Asn1BerDecodeBuffer buffer, String element) {
		super("missing required element " + element + " at offset " + buffer.getByteCount());
	}
}

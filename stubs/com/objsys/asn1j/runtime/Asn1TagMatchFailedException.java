// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

public class Asn1TagMatchFailedException extends Asn1Exception {

	public Asn1TagMatchFailedException(Asn1BerDecodeBuffer buffer, Asn1Tag expected, Asn1Tag found) {
		super("expected tag " + expected + " but found " + found + " at offset " + buffer.getByteCount());
	}
}

// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

public class Asn1InvalidChoiceOptionException extends Asn1Exception {

	public Asn1InvalidChoiceOptionException() {
		super("invalid choice option");
	}

	public Asn1InvalidChoiceOptionException(Asn1BerDecodeBuffer buffer, Asn1Tag tag) {
		super("invalid choice option " + tag + " at offset " + buffer.getByteCount());
	}
}

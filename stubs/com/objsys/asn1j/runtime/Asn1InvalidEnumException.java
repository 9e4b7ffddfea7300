// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

public class Asn1InvalidEnumException extends Asn1Exception {

	public Asn1InvalidEnumException(int value) {
		super("invalid enumerated value " + value);
	}
}

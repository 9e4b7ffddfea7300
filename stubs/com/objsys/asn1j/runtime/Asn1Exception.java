// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

public class Asn1Exception extends RuntimeException {

	public Asn1Exception(String message) {
		super(message);
	}
}

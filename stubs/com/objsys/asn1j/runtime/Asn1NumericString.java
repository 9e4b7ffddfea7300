// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.nio.charset.StandardCharsets;

public class Asn1NumericString extends Asn1CharString {

	public Asn1NumericString() {
		this(null);
	}

	public Asn1NumericString(String value) {
		super(value, 18, StandardCharsets.US_ASCII);
	}
}

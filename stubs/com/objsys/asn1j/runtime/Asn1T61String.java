// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.nio.charset.StandardCharsets;

public class Asn1T61String extends Asn1CharString {

	public Asn1T61String() {
		this(null);
	}

	public Asn1T61String(String value) {
		super(value, 20, StandardCharsets.ISO_8859_1);
	}
}

// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.nio.charset.StandardCharsets;

public class Asn1IA5String extends Asn1CharString {

	public Asn1IA5String() {
		this(null);
	}

	public Asn1IA5String(String value) {
		super(value, 22, StandardCharsets.US_ASCII);
	}
}

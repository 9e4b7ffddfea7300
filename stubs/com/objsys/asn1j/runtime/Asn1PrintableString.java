// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.nio.charset.StandardCharsets;

public class Asn1PrintableString extends Asn1CharString {

	public Asn1PrintableString() {
		this(null);
	}

	public Asn1PrintableString(String value) {
		super(value, 19, StandardCharsets.US_ASCII);
	}
}

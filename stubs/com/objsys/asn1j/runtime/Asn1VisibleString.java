// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.nio.charset.StandardCharsets;

public class Asn1VisibleString extends Asn1CharString {

	public Asn1VisibleString() {
		super(null, 26, StandardCharsets.US_ASCII);
	}
}

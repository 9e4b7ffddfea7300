// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.nio.charset.Charset;

public class Asn1UniversalString extends Asn1CharString {

	public Asn1UniversalString() {
		super(null, 28, Charset.forName("UTF-32BE"));
	}
}

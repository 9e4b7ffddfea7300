// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

public class Asn1DerDecodeBuffer extends Asn1BerDecodeBuffer {

	public Asn1DerDecodeBuffer(byte[] data) {
		super(data);
	}
}

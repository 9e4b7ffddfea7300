// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

public class Asn1EndOfBufferException extends Asn1Exception {

	public Asn1EndOfBufferException(Asn1BerDecodeBuffer buffer) {
		super("unexpected end of data at offset " + buffer.getByteCount());
	}
}

// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

/** YYMMDDhhmmssZ; years before 50 are in 20xx. */
public class Asn1UTCTime extends Asn1Time {

	public Asn1UTCTime() {
		super(null, 23, false);
	}

	/** The values it writes are DER in any case. */
	public Asn1UTCTime(boolean useDer) {
		this();
	}
}

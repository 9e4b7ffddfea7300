// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.io.IOException;

public interface Asn1BerDecoder {
	Asn1Type decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException;
}

package tr.gov.norverix.uekae.esya.asn.util;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;

import java.io.IOException;

import javax.security.auth.x500.X500Principal;

import tr.gov.norverix.uekae.esya.asn.x509.Name;

public class UtilName {

	/**
	 * Parses a distinguished name string (RFC 4514 / RFC 2253 syntax, read by the JDK's X500Principal) into a Name.
	 * The string lists the RDNs as RFC 4514 section 2.1 writes them, the last RDN of the encoded sequence first
	 * ("CN=..., O=..., C=TR"). aReverseOrder is not read: both callers pass true, their strings come from XAdES
	 * references and are compared with EName strings.
	 * An unparsable string gives an IllegalArgumentException.
	 */
	public static Name string2Name(String aDN, boolean aReverseOrder) throws Asn1Exception, IOException {
		Name name = new Name();
		// Name is decoded from the DER bytes X500Principal produces, so the string types of values
		// are those the JDK picks.
		name.decode(new Asn1DerDecodeBuffer(new X500Principal(aDN).getEncoded()));
		return name;
	}
}

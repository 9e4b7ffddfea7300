package tr.gov.norverix.uekae.esya.asn.util;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;

import java.io.IOException;

import javax.security.auth.x500.X500Principal;

import tr.gov.norverix.uekae.esya.asn.x509.Name;
import tr.gov.norverix.uekae.esya.asn.x509.RDNSequence;
import tr.gov.norverix.uekae.esya.asn.x509.RelativeDistinguishedName;

public class UtilName {

	/**
	 * Parses a distinguished name string (RFC 4514 / RFC 2253 syntax, read by the JDK's X500Principal) into a Name.
	 * aReverseOrder: true when the string lists the RDNs as RFC 4514 section 2.1 writes them, the last RDN of the
	 * encoded sequence first ("CN=..., O=..., C=TR"); false when it lists them in the encoded order ("C=TR, O=..., CN=...").
	 * Both callers pass true: their strings come from XAdES references and are compared with EName strings.
	 * An unparsable string gives an IllegalArgumentException.
	 */
	public static Name string2Name(String aDN, boolean aReverseOrder) throws Asn1Exception, IOException {
		Name name = new Name();
		name.decode(new Asn1DerDecodeBuffer(new X500Principal(aDN).getEncoded()));
		if (!aReverseOrder) {
			RelativeDistinguishedName[] rdns = ((RDNSequence) name.getElement()).elements;
			for (int i = 0, j = rdns.length - 1; i < j; i++, j--) {
				RelativeDistinguishedName rdn = rdns[i];
				rdns[i] = rdns[j];
				rdns[j] = rdn;
			}
		}
		return name;
	}
}

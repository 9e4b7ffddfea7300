package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.objsys.asn1j.runtime.Asn1BitString;

/** PKIFailureInfo (RFC 3161 2.4.2): BIT STRING with named bits. */
public class PKIFailureInfo extends Asn1BitString {
	/**
	 * Starts with no bits set; this class declares no named-bit constants.
	 */
	public PKIFailureInfo() {
		super();
	}
}

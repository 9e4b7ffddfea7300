package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;

/**
 * ReasonFlags ::= BIT STRING { unused(0), keyCompromise(1), cACompromise(2), affiliationChanged(3), superseded(4),
 *   cessationOfOperation(5), certificateHold(6), privilegeWithdrawn(7), aACompromise(8) } (RFC 5280 4.2.1.13).
 * Encoding drops trailing zero bits, as DER requires for a named bit list.
 */
public class ReasonFlags extends Asn1BitString {

	public ReasonFlags() {
		super();
	}

	/**
	 * Bits past the last set one are not written. For example, keyCompromise alone (bit 1) gives
	 * 03 02 06 40.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		return encodeNamedBits(buffer, explicit);
	}
}

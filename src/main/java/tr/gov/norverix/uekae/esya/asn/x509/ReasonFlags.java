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

	public static final int unused = 0;
	public static final int keyCompromise = 1;
	public static final int cACompromise = 2;
	public static final int affiliationChanged = 3;
	public static final int superseded = 4;
	public static final int cessationOfOperation = 5;
	public static final int certificateHold = 6;
	public static final int privilegeWithdrawn = 7;
	public static final int aACompromise = 8;

	public ReasonFlags() {
		super();
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int n = numbits;
		while (n > 0 && !isBitSet(n - 1)) n--;
		return new Asn1BitString(n, value == null ? new byte[0] : value).encode(buffer, explicit);
	}

	private boolean isBitSet(int bit) {
		return value != null && bit / 8 < value.length && (value[bit / 8] & (0x80 >> (bit % 8))) != 0;
	}
}

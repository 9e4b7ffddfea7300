package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;

/**
 * KeyUsage ::= BIT STRING { digitalSignature(0), nonRepudiation(1), keyEncipherment(2), dataEncipherment(3),
 *   keyAgreement(4), keyCertSign(5), cRLSign(6), encipherOnly(7), decipherOnly(8) } (RFC 5280 4.2.1.3).
 * Encoding drops trailing zero bits, as DER requires for a named bit list.
 */
public class KeyUsage extends Asn1BitString {

	/**
	 * Bit positions from the named list; only these two have constants here.
	 */
	public static final int keyEncipherment = 2;
	public static final int dataEncipherment = 3;

	public KeyUsage() {
		super();
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		// Named-bit encoding replaces the plain bit-string encoding.
		return encodeNamedBits(buffer, explicit);
	}
}

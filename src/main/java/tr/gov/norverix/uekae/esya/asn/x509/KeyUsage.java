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

	public static final int digitalSignature = 0;
	public static final int nonRepudiation = 1;
	public static final int keyEncipherment = 2;
	public static final int dataEncipherment = 3;
	public static final int keyAgreement = 4;
	public static final int keyCertSign = 5;
	public static final int cRLSign = 6;
	public static final int encipherOnly = 7;
	public static final int decipherOnly = 8;

	public KeyUsage() {
		super();
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int n = numbits;
		while (n > 0 && !isBitSet(n - 1)) n--;
		return new Asn1BitString(n, value == null ? new byte[0] : value).encode(buffer, explicit);
	}

	public boolean isBitSet(int bit) {
		return value != null && bit < numbits && bit / 8 < value.length && (value[bit / 8] & (0x80 >> (bit % 8))) != 0;
	}
}

/*
 * Models a three-valued ASN.1 ENUMERATED type in which values 0, 1 and 2 each map to one shared
 * instance created when the class loads. valueOf turns a number into that instance and rejects any
 * other number with Asn1InvalidEnumException. The nested Decoder reads a BER enumerated value and
 * passes it through valueOf, so decoded objects are those same shared instances. encode checks the
 * value before handing it to the base class. toString and print take their text from a label table
 * that the static block fills before it creates the instances and the decoder.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class HowCertAttribute extends Asn1Enumerated {

	private static final long serialVersionUID = 55L;

	/**
	 * Text table read by index in toString and print; it is filled once in the static block below.
	 */
	private static final String[] labels;
	static {
		String[] ss = new String[5];
		// XOR-decodes each encoded string in turn
		for (int n = 0; n < ss.length; n++) {
			String s = "";
			char[] tmpCharArray = s.toCharArray();
			for (int n1 = 0; n1 < tmpCharArray.length; n1++) {
				int i2;
				// The key depends on the character position modulo 5, so the five values repeat;
				// for example, position 7 takes the case 2 value.
				switch (n1 % 5) {
				default:
					i2 = 38;
					break;
				case 0:
					i2 = 26;
					break;
				case 1:
					i2 = 86;
					break;
				case 2:
					i2 = 81;
					break;
				case 3:
					i2 = 90;
					break;
				case 4:
					i2 = 38;
					break;
				}
				tmpCharArray[n1] = (char) (tmpCharArray[n1] ^ i2);
			}
			// Interning makes equal label strings share one instance.
			ss[n] = new String(tmpCharArray).intern();
		}
		labels = ss;
		setKey(KeyHolder.DecodeKey);
		// Shared instances that the accessors and valueOf return, so equal values are the same
		// object.
		_claimedAttribute = new HowCertAttribute(0);
		_certifiedAttribtes = new HowCertAttribute(1);
		_either = new HowCertAttribute(2);
		DECODER = new Decoder();
	}

	/**
	 * Protected, so code outside this class and its package normally obtains values through
	 * valueOf or the accessors.
	 */
	protected HowCertAttribute(int value_) {
		super(value_);
	}

	protected static final HowCertAttribute _claimedAttribute;
	public static final int _CLAIMEDATTRIBUTE = 0;
	public static HowCertAttribute claimedAttribute() {
		return _claimedAttribute;
	}

	protected static final HowCertAttribute _certifiedAttribtes;
	public static final int _CERTIFIEDATTRIBTES = 1;
	public static HowCertAttribute certifiedAttribtes() {
		return _certifiedAttribtes;
	}

	protected static final HowCertAttribute _either;
	public static final int _EITHER = 2;

	public static HowCertAttribute either() {
		return _either;
	}

	/**
	 * For example, valueOf(2) returns either(), while valueOf(3) throws.
	 */
	public static HowCertAttribute valueOf(int _value)
			throws Asn1InvalidEnumException {
		switch (_value) {
		case 0:
			return claimedAttribute();
		case 1:
			return certifiedAttribtes();
		case 2:
			return either();
		}
		throw new Asn1InvalidEnumException(_value);
	}

	public int encode(Asn1BerEncodeBuffer buffer,
			boolean explicit) throws Asn1Exception {
		// Rejects any other value before anything is written to the buffer.
		if (value != _CLAIMEDATTRIBUTE && value != _CERTIFIEDATTRIBTES
				&& value != _EITHER)
			throw new Asn1InvalidEnumException(value);
		return super.encode(buffer, explicit);
	}

	public static class Decoder implements Asn1BerDecoder {
		public Asn1Type decode(Asn1BerDecodeBuffer buffer,
				boolean explicit, int implicitLength) throws Asn1Exception,
				IOException {
			// Passing the number through valueOf makes an out-of-range number in the input fail
			// instead of producing a new object.
			return HowCertAttribute.valueOf(buffer
					.decodeEnumValue(explicit, implicitLength));
		}
	}

	/**
	 * Assigned last in the static block.
	 */
	public static final Decoder DECODER;

	public String toString() {
		// The mapping does not follow declaration order: 0 uses labels[1], 1 uses labels[3], 2
		// uses labels[0], and any other value uses labels[2].
		switch (value) {
		case 0:
			return labels[1];
		case 1:
			return labels[3];
		case 2:
			return labels[0];
		default:
			return labels[2];
		}
	}

	public void print(PrintStream _out, String _varName,
			int _level) {
		indent(_out, _level);
		// Writes one line: the name, then labels[4], then the value text.
		_out.println(_varName + labels[4] + toString());
	} // end of print()
}

/*
 * Holds a PrintableString serial number limited to 1 to 64 characters. The bound is checked after
 * decoding and before encoding, and the violation messages come from a two-entry table built in
 * the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1PrintableString;

import java.io.IOException;

public class X520SerialNumber extends Asn1PrintableString {
	private static final long serialVersionUID = 55;

	private static final String[] constraintMessages;

	public X520SerialNumber() {
	}

	public X520SerialNumber(String value) {
		super(value);
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _bb, boolean _expTag, int _expLen)
			throws Asn1Exception, IOException {
		try {
			super.decode(_bb, _expTag, _expLen);
			// Checked after the base decode, so a value of 0 or 65 characters has already been
			// read from the buffer when the exception is thrown.
			if ((getLength() < 1) || (getLength() > 64)) {
				throw new Asn1ConsVioException(constraintMessages[1], getLength());
			}
		} catch (Asn1Exception _ex) {
			throw _ex;
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer _bb, boolean _explicit)
			throws Asn1Exception {
		try {
			// Checked before writing, so a rejected value leaves the buffer untouched. Encode
			// reports entry 0 and decode reports entry 1.
			if ((getLength() < 1) || (getLength() > 64)) {
				throw new Asn1ConsVioException(constraintMessages[0], getLength());
			}
		} catch (Asn1Exception _ex) {
			throw _ex;
		}

		int _totlen = super.encode(_bb, _explicit);

		return _totlen;
	}

	// Decodes the encoded string table, then registers the runtime key
	static {
		String[] list = new String[2];
		String tmp = "";
		int size = -1;
		int index = 0;
		// Two passes: the first (lastInt -1) stores slot 0 and sets size 0, and the second sees 0,
		// stores slot 1 and ends the loop.
		outer: while (true) {
			int lastInt = size;
			char[] chArray = tmp.toCharArray();
			int lenArray = chArray.length;
			int i0 = 0;
			int i = lenArray;
			if (lenArray == 1) {
				i0 = 0;
				lenArray = 0;
			} else {
				lenArray = 1;
			}
			while (true) {
				if (lenArray == 0) {
					// Same position-modulo-5 XOR as in X520Pseudonym, with its own mask values.
					chArray[i0]=(char) (chArray[i0] ^ (i0 % 5 != 0 ? (i0 % 5 != 1 ? (i0 % 5 != 2 ? (i0 % 5 != 3 ? 113 : 28) : 77) : 26) : 20));
					i0++;
					lenArray = 1;
					continue;
				}
				if (i <= i0) {
					tmp = new String(chArray).intern();
					size = i;
					switch (lastInt) {
					case 0:
						list[index] = tmp;
						break outer;
					}
					list[index] = tmp;
					index = 1;
					tmp = "";
					size = 0;
					continue outer;
				}
				lenArray = 0;
			}
		}
		constraintMessages = list;
		setKey(KeyHolder.DecodeKey);
	}
}

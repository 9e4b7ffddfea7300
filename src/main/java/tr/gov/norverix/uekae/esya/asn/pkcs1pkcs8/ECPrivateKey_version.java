/*
 * Carries the version number of an EC private key as an ASN.1 INTEGER that may only hold 1. decode
 * reads the integer through Asn1Integer and then rejects any other value. encode checks the same
 * rule before writing, so a wrong value is caught on both paths, and ECPrivateKey's version field
 * uses this type.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs1pkcs8;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.IOException;
import java.io.PrintStream;

public class ECPrivateKey_version extends Asn1Integer {
	private static final long serialVersionUID = 55L;

	/**
	 * Names the single allowed value, although the checks below compare against the literal 1L
	 * instead.
	 */
	public static final int ecPrivkeyVer1 = 1;

	public ECPrivateKey_version() {
	}

	/**
	 * No range check happens here; a value other than 1 is held until encode rejects it.
	 */
	public ECPrivateKey_version(long value) {
		super(value);
	}

	public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer,
			boolean explicit, int _tlvByteCount) throws Asn1Exception,
			IOException {
		try {
			super.decode(asn1BerDecodeBuffer, explicit, _tlvByteCount);
		} catch (Asn1Exception e) {
			throw e;
		}
		try {
			// The check runs after the value is read, so the buffer has already advanced past the
			// integer when this throws.
			if (value != 1L) {
				try {
					throw new Asn1ConsVioException(versionMessages[2], value);
				} catch (Asn1Exception e) {
					throw e;
				}
			}
		} catch (Asn1Exception e) {
			throw e;
		}
	}

	public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicit)
			throws Asn1Exception {
		try {
			if (value != 1L) {
				try {
					throw new Asn1ConsVioException(versionMessages[0], value);
				} catch (Asn1Exception e) {
					throw e;
				}
			}
		} catch (Asn1Exception e) {
			throw e;
		}
		// Only a value of 1 reaches the plain Asn1Integer encoding.
		return super.encode(asn1BerEncodeBuffer, explicit);
	}

	final static private String[] versionMessages = messages();

	static {
		setKey(KeyHolder.DecodeKey);
	}

	static private String[] messages() {
		String[] _messages = new String[3];
		_messages[0] = unmask("");
		_messages[1] = unmask("");
		_messages[2] = unmask("");
		return _messages;
	}

	// Reverses the XOR masking of the stored message strings.
	static private String unmask(String s) {
		char[] chars = s.toCharArray();
		// This uses the same position-modulo-5 scheme as ECPrivateKey.unmask but its own values;
		// positions 3 and 4 share 26.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 2;
				break;
			case 1:
				mask = 52;
				break;
			case 2:
				mask = 113;
				break;
			case 3:
				mask = 26;
				break;
			default:
				mask = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public void print(PrintStream _ps, String _fn, int _level) {
		indent(_ps, _level);
		// Prints the label, the message at index 1 and the integer's text on a single line.
		_ps.println(_fn + versionMessages[1] + this.toString());
	}
}

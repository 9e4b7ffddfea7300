/*
 * Holds a PrintableString that must be exactly two characters long; the length is checked after
 * every BER decode and before every encode. A wrong length raises Asn1ConsVioException carrying
 * the actual length, with its message taken from lengthViolationMessages, which is unmasked once
 * at class load.
 */
package tr.gov.norverix.uekae.esya.asn.PKIXqualified;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1PrintableString;

import java.io.IOException;

public class CountryOfCitizenship extends Asn1PrintableString {
	static private final String[] lengthViolationMessages;

	public CountryOfCitizenship() {
	}

	public CountryOfCitizenship(String s) {
		super(s);
	}

	/**
	 * The check runs after super.decode, so the value has already been read in when the exception
	 * is thrown; "ABC" has length 3 and fails.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean b, int i) throws Asn1Exception, IOException {
        super.decode(asn1berdecodebuffer, b, i);
        if (getLength() != 2)
            throw new Asn1ConsVioException(lengthViolationMessages[0], getLength());
        else
            return;
    }

	@Override
	public int encode(Asn1BerEncodeBuffer asn1ber, boolean b)
            throws Asn1Exception {
		// Checking before calling super leaves the buffer untouched when the length is wrong.
		if (getLength() != 2)
			throw new Asn1ConsVioException(lengthViolationMessages[1], getLength());
		else
			return super.encode(asn1ber, b);
	}
	private static final long serialVersionUID = 55L;

	// the messages are stored masked and unmasked once at class load
	static {
		// Uses the same position-mod-5 XOR as the other classes with its own masks; for example,
		// position 3 uses 122.
		String[] masked = { "", "" };
		String[] messages = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 122;
					break;
				default:
					mask = 124;
					break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			messages[n] = new String(chars).intern();
		}
		lengthViolationMessages = messages;
		setKey(KeyHolder.DecodeKey);
	}
}

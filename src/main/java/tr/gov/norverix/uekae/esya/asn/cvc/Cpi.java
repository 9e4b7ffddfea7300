/*
 * Holds a one-byte octet string that is read and written under its own application-class,
 * primitive tag 41, whatever tagging the caller asks for. Decoding matches the tag, reads the
 * content, then rejects any length but one. Encoding checks the length first, then writes the
 * content followed by the tag header. Errors take their text from the messages table, which unmask
 * fills when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.cvc;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class Cpi extends Asn1OctetString {

	private static final long serialVersionUID = 55L;

	public static final Asn1Tag TAG = new Asn1Tag((short)64, (short)0, 41);

	public Cpi()
	{
	}

	public Cpi(byte[] value)
	{
		super(value);
	}

	public Cpi(byte[] value, int offset, int length)
	{
		super(value, offset, length);
	}


	public Cpi(String value_) throws Asn1ValueParseException
	{
		super(value_);
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws com.objsys.asn1j.runtime.Asn1Exception, IOException {
		// the tag is always expected, whatever the caller asks for
		int length = matchTag(buffer, TAG);
		try {	 
			super.decode(buffer, false, length);
			// The length is checked only after the content has been read, so the bytes of a bad
			// value are already gone from the buffer when this throws.
			if (getLength() != 1) {
				throw new Asn1ConsVioException(messages[1], getLength());
			}
		} // try
		catch (com.objsys.asn1j.runtime.Asn1Exception ex) {
			throw ex;
		} // cath
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) 
			throws com.objsys.asn1j.runtime.Asn1Exception
	{
		try {
			if (getLength() != 1) {
				throw new Asn1ConsVioException(messages[0], getLength());
			}
		} // try
		catch (com.objsys.asn1j.runtime.Asn1Exception ex) {
			throw ex;
		} // cath


		// the tag is always written, whatever the caller asks for
		int encodeLength = super.encode(buffer, false);
		// The header goes in after the content because the buffer fills from the end. Tag 41 needs
		// two tag bytes, and one length byte follows, so one content byte gives a return of 4.
		encodeLength += buffer.encodeTagAndLength(TAG, encodeLength);

		return(encodeLength);
	}

	private static final String[] messages = {
		unmask(""),
		unmask(""),
	};

	static {
		setKey(KeyHolder.DecodeKey);
	}

	private static String unmask(String masked)
	{
		char[] chars = masked.toCharArray();
		// Each character is XORed with one of five values picked by its index modulo five, so
		// index 5 wraps back to case 0.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 100;
					break;
				default:
					mask = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}

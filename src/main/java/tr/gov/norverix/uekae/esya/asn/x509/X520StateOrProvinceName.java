/*
 * Models an ASN.1 CHOICE between five string alternatives (UTF8String, PrintableString, T61String,
 * UniversalString and BMPString), each limited to a length of 1 to 128, and converts it to and
 * from BER. Decoding peeks at the next tag to pick the alternative, rewinds, decodes the whole
 * element with its own universal tag, checks the length and stores it through setElement. Encoding
 * switches on the stored choiceID and applies the same length check before writing. A label table
 * built once at class load supplies the element names, the constraint-violation messages and the
 * print suffix.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BMPString;
import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1T61String;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.Asn1UniversalString;

import java.io.IOException;
import java.io.PrintStream;

public class X520StateOrProvinceName extends Asn1Choice 
{
	private static final long serialVersionUID = 55L;
	/**
	 * Choice identifiers stored in the inherited choiceID; getElemName and encode switch on them,
	 * and any other value counts as no valid choice.
	 */
	public static final byte _UTF8STRING = 1;
	public static final byte _PRINTABLESTRING = 2;
	public static final byte _TELETEXSTRING = 3;
	public static final byte _UNIVERSALSTRING = 4;
	public static final byte _BMPSTRING = 5;

	/**
	 * Indexed label table: indices 0 to 5 are element names and the fallback name, 6 is the print
	 * suffix, 7 to 11 are decode violation messages and 12 to 16 are encode violation messages.
	 */
	private static final String[] labels;

	/**
	 * Runs once when the class loads, so labels is filled before any instance method can index it.
	 */
	static
	{
		String[] masked = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		labels = new String[masked.length];
		for (int i = 0; i < masked.length; i++)
			labels[i] = unmask(masked[i]);
		setKey(KeyHolder.DecodeKey);
	}

	// Reverses the XOR masking applied to the stored labels
	private static String unmask(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 90; break;
				case 1: mask = 114; break;
				case 2: mask = 115; break;
				case 3: mask = 76; break;
				default: mask = 69; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public X520StateOrProvinceName() 
	{
	}

	/**
	 * The id is not checked against the element's type; a mismatch only shows up later as a
	 * ClassCastException in encode.
	 */
	public X520StateOrProvinceName(byte id, Asn1Type elem) 
	{
		setElement(id, elem);
	}

	/**
	 * Returns labels[3] for any choiceID outside 1 to 5, such as an instance built with the
	 * no-argument constructor that has never been set.
	 */
	public String getElemName()
	{
		switch (choiceID) {
			case _UTF8STRING: return labels[1];
			case _PRINTABLESTRING: return labels[5];
			case _TELETEXSTRING: return labels[0];
			case _UNIVERSALSTRING: return labels[4];
			case _BMPSTRING: return labels[2];
		}
		return labels[3];
	}

	/**
	 * Each setter replaces whichever alternative was held before, so only the last call counts.
	 */
	public void set_utf8String(Asn1UTF8String value)
	{
		setElement(_UTF8STRING, value);
	}

	public void set_printableString(Asn1PrintableString value)
	{
		setElement(_PRINTABLESTRING, value);
	}

	public void set_teletexString(Asn1T61String value)
	{
		setElement(_TELETEXSTRING, value);
	}

	public void set_universalString(Asn1UniversalString value)
	{
		setElement(_UNIVERSALSTRING, value);
	}

	public void set_bmpString(Asn1BMPString value)
	{
		setElement(_BMPSTRING, value);
	}

	public void decode(Asn1BerDecodeBuffer _decodeBuffer, boolean explicit, int implicit_length)
		throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
	{
		int _bytesDecoded;

		Asn1Tag _obTag = new Asn1Tag();
		// The tag and length are only peeked: each branch calls reset so that the element's own
		// decode, called with explicit true, reads the tag again; without the rewind it would
		// treat content bytes as a tag.
		_decodeBuffer.mark(8);
		implicit_length = _decodeBuffer.decodeTagAndLength(_obTag);
		// The byte count after the outer header is the baseline for the length check at the end.
		_bytesDecoded = _decodeBuffer.getByteCount();
		if (_obTag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, 0x0C)) { /* UTF8String */
			_decodeBuffer.reset();
			Asn1UTF8String _1_element = new Asn1UTF8String();
			try {
				_1_element.decode(_decodeBuffer, true, implicit_length);
				// The constraint uses getLength; a decoded length of 0 or 129 raises
				// Asn1ConsVioException carrying that length.
				if (_1_element.getLength() >= 1 &&
					_1_element.getLength() <= 128) {
					setElement(_UTF8STRING, _1_element);
				} else {
					throw new Asn1ConsVioException(labels[9], _1_element.getLength());
				}
			}
			catch (Asn1Exception ex) {
				throw ex;
			}
		}
		else if (_obTag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, 0x13)) { /* PrintableString */
			_decodeBuffer.reset();
			Asn1PrintableString _2_element = new Asn1PrintableString();
			try {
				_2_element.decode(_decodeBuffer, true, implicit_length);
				if (_2_element.getLength() >= 1 &&
					_2_element.getLength() <= 128) {
					setElement(_PRINTABLESTRING, _2_element);
				} else {
					throw new Asn1ConsVioException(labels[7], _2_element.getLength());
				}
			}
			catch (Asn1Exception ex) {
				throw ex;
			}
		}
		else if (_obTag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, 0x14)) { /* T61String */
			_decodeBuffer.reset();
			Asn1T61String _3_element = new Asn1T61String();
			try {
				_3_element.decode(_decodeBuffer, true, implicit_length);
				if (_3_element.getLength() >= 1 &&
					_3_element.getLength() <= 128) {
					setElement(_TELETEXSTRING, _3_element);
				} else {
					throw new Asn1ConsVioException(labels[11], _3_element.getLength());
				}
			}
			catch (Asn1Exception ex) {
				throw ex;
			}
		}
		else if (_obTag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, 0x1C)) { /* UniversalString */
			_decodeBuffer.reset();
			Asn1UniversalString _4_element = new Asn1UniversalString();
			try {
				_4_element.decode(_decodeBuffer, true, implicit_length);
				if (_4_element.getLength() >= 1 &&
					_4_element.getLength() <= 128) {
					setElement(_UNIVERSALSTRING, _4_element);
				} else {
					throw new Asn1ConsVioException(labels[8], _4_element.getLength());
				}
			}
			catch (Asn1Exception ex) {
				throw ex;
			}
		}
		else if (_obTag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, 0x1E)) { /* BMPString */
			_decodeBuffer.reset();
			Asn1BMPString _5_element = new Asn1BMPString();
			try {
				_5_element.decode(_decodeBuffer, true, implicit_length);
				if (_5_element.getLength() >= 1 &&
					_5_element.getLength() <= 128) {
					setElement(_BMPSTRING, _5_element);
				} else {
					throw new Asn1ConsVioException(labels[10], _5_element.getLength());
				}
			}
			catch (Asn1Exception ex) {
				throw ex;
			}
		}
		else {
			// Any other tag, for example a universal 0x16, is rejected as an invalid choice
			// option.
			throw new Asn1InvalidChoiceOptionException(_decodeBuffer, _obTag);
		}

		// -9999 marks an indefinite length
		if (implicit_length != -9999 &&
			implicit_length != (_decodeBuffer.getByteCount() - _bytesDecoded))
			throw new Asn1InvalidLengthException();
	}

	/**
	 * The explicit flag is not used: every alternative is written with its own universal tag, and
	 * the returned count is what that element's encode reports.
	 */
	public int encode(Asn1BerEncodeBuffer _encodeBuffer, boolean explicit)
		throws com.objsys.asn1j.runtime.Asn1Exception
	{
		int _bytesEncoded;

		try {
			_bytesEncoded = 0;
			switch (choiceID) {
			case _UTF8STRING:
				// The cast relies on the stored element matching choiceID, which the setters
				// guarantee and the two-argument constructor does not.
				Asn1UTF8String utf8String = (Asn1UTF8String)getElement();
				if (utf8String.getLength() < 1 ||
					utf8String.getLength() > 128)
					throw new Asn1ConsVioException(labels[12], utf8String.getLength());

				_bytesEncoded += utf8String.encode(_encodeBuffer, true);
				return _bytesEncoded;
			case _PRINTABLESTRING:
				Asn1PrintableString printableString = (Asn1PrintableString)getElement();
				if (printableString.getLength() < 1 ||
					printableString.getLength() > 128)
					throw new Asn1ConsVioException(labels[14], printableString.getLength());

				_bytesEncoded += printableString.encode(_encodeBuffer, true);
				return _bytesEncoded;
			case _TELETEXSTRING:
				Asn1T61String teletexString = (Asn1T61String)getElement();
				if (teletexString.getLength() < 1 ||
					teletexString.getLength() > 128)
					throw new Asn1ConsVioException(labels[13], teletexString.getLength());

				_bytesEncoded += teletexString.encode(_encodeBuffer, true);
				return _bytesEncoded;
			case _UNIVERSALSTRING:
				Asn1UniversalString universalString = (Asn1UniversalString)getElement();
				if (universalString.getLength() < 1 ||
					universalString.getLength() > 128)
					throw new Asn1ConsVioException(labels[16], universalString.getLength());

				_bytesEncoded += universalString.encode(_encodeBuffer, true);
				return _bytesEncoded;
			case _BMPSTRING:
				Asn1BMPString bMPString = (Asn1BMPString)getElement();
				if (bMPString.getLength() < 1 ||
					bMPString.getLength() > 128)
					throw new Asn1ConsVioException(labels[15], bMPString.getLength());

				_bytesEncoded += bMPString.encode(_encodeBuffer, true);
				return _bytesEncoded;
			}
			// Reached when no alternative was ever set or choiceID is outside 1 to 5.
			throw new Asn1InvalidChoiceOptionException();
		}
		catch (Asn1Exception e) {
			throw e;
		}
	}

	/**
	 * Prints the variable name with the suffix label, then the element one level deeper under its
	 * alternative name; with no element only the header and the closing line appear.
	 */
	public void print(PrintStream ps, String varName, int indent)
	{
		indent(ps, indent);
		ps.println(varName + labels[6]);

		if (element != null)
			element.print(ps, getElemName(), indent + 1);

		indent(ps, indent);ps.println("");
	}

}

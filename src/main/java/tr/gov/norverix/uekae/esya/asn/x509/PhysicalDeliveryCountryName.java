/*
 * Holds one of two country-code options, a numeric string or a printable string, and converts it
 * to and from BER, checking a fixed length for each option. Decoding peeks at the tag to pick the
 * option, rewinds, and lets that string type read its own header and content. Encoding casts the
 * stored element to the type that choiceID implies, checks its length, and writes it with its
 * universal tag. The choice ID set through the constructor or a setter picks both the encode
 * branch and the label that print uses.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1NumericString;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

public class PhysicalDeliveryCountryName extends Asn1Choice {
	private static final long serialVersionUID = 55L;
	/**
	 * Choice IDs kept in choiceID: 1 selects the numeric-string option and 2 selects the
	 * printable-string option.
	 */
	public static final byte _X121_DCC_CODE = 1;
	public static final byte _ISO_3166_ALPHA2_CODE = 2;

	public PhysicalDeliveryCountryName() {
	}

	/**
	 * The type should agree with val's class, because encode casts the element to the class that
	 * the ID implies.
	 */
	public PhysicalDeliveryCountryName(byte type, Asn1Type val) {
		setElement(type, val);
	}

	/**
	 * Maps the current choiceID to its label, and any value other than the two IDs gets the
	 * default label.
	 */
	public String getElemName() {
		try {
			switch (choiceID) {
			case _X121_DCC_CODE:
				return messages[3];
			case _ISO_3166_ALPHA2_CODE:
				return messages[4];
			default:
				return messages[2];
			}
		} catch (Asn1ConsVioException xVio) {
			throw xVio;
		}
	}

	public void set_x121_dcc_code(Asn1NumericString val) {
		setElement(_X121_DCC_CODE, val);
	}

	public void set_iso_3166_alpha2_code(Asn1PrintableString val) {
		setElement(_ISO_3166_ALPHA2_CODE, val);
	}
	public void decode(Asn1BerDecodeBuffer _bd, boolean _expTag, int _expLen)
			throws Asn1Exception, java.io.IOException {
		int decodeFlag = AlgorithmIdentifier.decodeFlag;
		int _len = _expLen; // Decoded length from header
		Asn1Tag _tag = new Asn1Tag();

		// The mark lets reset rewind to before the header, so the chosen string type can decode
		// its own tag and length.
		_bd.mark(8);

		_len = _bd.decodeTagAndLength(_tag);
		// The content size checked at the end is the byte count at the end of decoding minus this
		// count.
		int _nestedBeginCount = _bd.getByteCount();

		// Universal tag 18 (0x12) selects the NumericString option and tag 19 (0x13) the
		// PrintableString option, and any other tag is rejected.
		if (_tag.equals((short)0x00, (short)0x00, 0x12)) {
			_bd.reset();
			Asn1NumericString element = new Asn1NumericString();
			try {
				element.decode(_bd, true, _len);
				// The numeric code must be exactly 3 characters long, so a decoded length of 4
				// throws a constraint violation that carries 4.
				if (element.getLength()!=3) {
					throw new Asn1ConsVioException(messages[6], element.getLength());
				}
			}
			catch (Asn1Exception x) {
				throw x;
			}
			try {
				setElement(_X121_DCC_CODE, element);
				if (decodeFlag != 0) throw new Asn1InvalidChoiceOptionException(_bd, _tag);
			}
			catch (Asn1Exception x) {
				throw x;
			}
		}
		else if (_tag.equals((short)0x00, (short)0x00, 0x13)) {
			_bd.reset();
			Asn1PrintableString element = new Asn1PrintableString();
			try {
				element.decode(_bd, true, _len);
				// The printable code must be exactly 2 characters long, so "ABC" fails with length
				// 3.
				if (element.getLength()!=2) {
					throw new Asn1ConsVioException(messages[5], element.getLength());
				}
			}
			catch (Asn1Exception x) {
				throw x;
			}
			try {
				setElement(_ISO_3166_ALPHA2_CODE, element);
				if (decodeFlag != 0) throw new Asn1InvalidChoiceOptionException(_bd, _tag);
			}
			catch (Asn1Exception x) {
				throw x;
			}
		}
		else
			throw new Asn1InvalidChoiceOptionException(_bd, _tag);

		int _nestedEndCount = _bd.getByteCount();
		_nestedBeginCount = _nestedEndCount - _nestedBeginCount;

		try {
			// The check is skipped when the header length is -9999, and otherwise the bytes
			// consumed must equal that length.
			if (_len != -9999 && _len != _nestedBeginCount)
				throw new Asn1InvalidLengthException();
		}
		catch (Asn1Exception x) {
			throw x;
		}
	}

	/**
	 * Returns the number of bytes written; each option writes its own universal tag, and the
	 * explicit argument is not consulted.
	 */
	public int encode(Asn1BerEncodeBuffer _be, boolean explicit)
			throws Asn1Exception {
		int decodeFlag = AlgorithmIdentifier.decodeFlag;
		int _total_len = 0;

		try {
			switch (choiceID) {
			case _X121_DCC_CODE:
				Asn1NumericString comp1 = (Asn1NumericString)getElement();
				try {
					// Lengths are checked before any bytes are written, using the same limits as
					// decode: 3 for the numeric option and 2 for the printable one.
					if (comp1.getLength()!=3) {
						throw new Asn1ConsVioException(messages[0], comp1.getLength());
					}
				}
				catch (Asn1Exception x) {
					throw x;
				}
				_total_len += comp1.encode(_be, true);
				if (decodeFlag == 0) return _total_len;
			case _ISO_3166_ALPHA2_CODE:
				Asn1PrintableString comp2 = (Asn1PrintableString)getElement();
				try {
					if (comp2.getLength()!=2) {
						throw new Asn1ConsVioException(messages[1], comp2.getLength());
					}
				}
				catch (Asn1Exception x) {
					throw x;
				}
				_total_len += comp2.encode(_be, true);
				if (decodeFlag == 0) return _total_len;
			default:
				// Reached when choiceID matches neither option.
				throw new Asn1InvalidChoiceOptionException();
			}
		}
		catch (Asn1Exception x) {
			throw x;
		}
	}

	/**
	 * Prints the header label, then the chosen element one level deeper under its option name,
	 * then an indented blank line; with no element set, only the header and the blank line appear.
	 */
	public void print(java.io.PrintStream _ps, String _what,
			int _indentLevel)
	{
		try {
			indent(_ps, _indentLevel);
			_ps.println(_what + messages[7]);
			if (element != null)
				element.print(_ps, getElemName(), _indentLevel+1);
		}
		catch (Asn1ConsVioException xVio) {
			throw xVio;
		}
		indent(_ps, _indentLevel);
		_ps.println("");
		return;
	}

	private static final String messages[];
	static {
		String a[] = new String[8];
		a[0] = decrypt("");
		a[1] = decrypt("");
		a[2] = decrypt("");
		a[3] = decrypt("");
		a[4] = decrypt("");
		a[5] = decrypt("");
		a[6] = decrypt("");
		a[7] = decrypt("");
		messages = a;
		setKey(KeyHolder.DecodeKey);
	}

	// Reverses a repeating five-value XOR over the characters of the string.
	private static String decrypt(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int q;
			// Position i takes the key at i % 5, so positions 0 and 5 share 43 and position 7 uses
			// 68.
			switch (i % 5) {
				case 0: q = 43; break;
				case 1: q = 11; break;
				case 2: q = 68; break;
				case 3: q = 19; break;
				default: q = 123; break;
			}
			chars[i] = (char) (chars[i] ^ q);
			i++;
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}

/*
 * Reads and writes an X.520 organization name as an ASN.1 CHOICE of five string types, using the
 * BER buffers of the ASN.1 runtime. Each alternative is held as one element plus a one-byte choice
 * ID, set either by the setters or by decode. Decode picks the alternative from the universal tag
 * it finds, and encode picks it from the stored choice ID. Both enforce a length of 1 to 256
 * characters before accepting or writing a value. Element names and exception messages all come
 * from one string table that is built once when the class loads.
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

/**
 * Only one alternative is held at a time; the choice ID says which runtime string type getElement
 * returns.
 */
public class X520OrganizationName extends Asn1Choice {

	private static final long serialVersionUID = 55L;

	/**
	 * These IDs are the values stored in choiceID, and encode, getElemName and print switch on
	 * them.
	 */
	public static final byte _UTF8STRING = (byte) 1;
	public static final byte _PRINTABLESTRING = (byte) 2;
	public static final byte _TELETEXSTRING = (byte) 3;
	public static final byte _UNIVERSALSTRING = (byte) 4;
	public static final byte _BMPSTRING = (byte) 5;
	
	public X520OrganizationName() {
		super();
	}
	/**
	 * The ID must match the runtime type of element_, because encode casts getElement to the type
	 * named by choiceID.
	 */
	public X520OrganizationName(byte choiceId_, Asn1Type element_) {
		setElement(choiceId_, element_);
	}

	/**
	 * It is filled once in the static initializer, and later code reads it only by fixed index for
	 * names and constraint messages.
	 */
	private static final String [] elemNameTable;

	static {
		// element names and error messages are stored masked and unmasked at class load
		String[] masked = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		String[] table = new String[masked.length];
		// Each character is XORed with a mask that cycles with its position, so applying the same
		// step again gives back the input; for example, the character at index 7 has 7 % 5 = 2 and
		// uses mask 39.
		for (int i = 0; i < masked.length; i++) {
			char[] chars = masked[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 40;
					break;
				default:
					mask = 57;
					break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			// The strings are interned, so each entry shares the single pooled instance of equal
			// string content.
			table[i] = new String(chars).intern();
		}
		elemNameTable = table;
		setKey(KeyHolder.DecodeKey);
	}

	@Override
	public String getElemName() {
		try {
			// A choice ID outside 1 to 5, such as the unset ID of the no-argument constructor,
			// falls through to index 1 and does not throw.
			switch (choiceID) {
			case _UTF8STRING:
				return elemNameTable[0];
			case _PRINTABLESTRING:
				return elemNameTable[5];
			case _TELETEXSTRING:
				return elemNameTable[2];
			case _UNIVERSALSTRING:
				return elemNameTable[3];
			case _BMPSTRING:
				return elemNameTable[4];
			}
			return elemNameTable[1];

		}
		catch (Asn1ConsVioException cve) {
			throw cve;
		}
	}

	/**
	 * Each setter stores the value together with its own choice ID, which keeps the cast in encode
	 * consistent.
	 */
	public void set_utf8String(Asn1UTF8String val) {
		setElement( _UTF8STRING, val);
	}

	public void set_printableString(Asn1PrintableString val) {
		setElement( _PRINTABLESTRING, val);
	}

	public void set_teletexString(Asn1T61String val) {
		setElement( _TELETEXSTRING, val);
	}

	public void set_universalString(Asn1UniversalString val) {
		setElement( _UNIVERSALSTRING, val);
	}

	public void set_bmpString(Asn1BMPString val) {
		setElement( _BMPSTRING, val);
	}

	@Override
	public void decode(
		Asn1BerDecodeBuffer berDecodeBuffer,
		boolean explicit,
		int berTotalLen)
		throws Asn1Exception, IOException {

		Asn1Tag btag = new Asn1Tag();
		int len;
			// Marking before the tag is read lets each branch rewind, because the string type then
			// decodes with explicit set to true and reads the same tag and length again.
			berDecodeBuffer.mark(8);
			len = berDecodeBuffer.decodeTagAndLength(btag);

			// The byte count taken right after the outer tag and length is the baseline for the
			// length check at the end.
			int opentypelen = berDecodeBuffer.getByteCount();

			// This compares the tag's class, form and number with universal, primitive, 12, which
			// is the UTF8String tag; the later branches test 19, 20, 28 and 30 for
			// PrintableString, TeletexString, UniversalString and BMPString.
			if (btag.equals((short)0,(short)0,(short)12)) {
				// #1
		berDecodeBuffer.reset();

				Asn1UTF8String val = new Asn1UTF8String();

				try {
				val.decode(berDecodeBuffer, true, len);


					// Size constraint
					if (val.getLength() < 1)
						throw new Asn1ConsVioException(elemNameTable[13], val.getLength());
					// Lengths are allowed from 1 through 256, so an empty string or one of 257
					// characters throws after decoding and before the element is set.
					if (val.getLength() > 256)
						throw new Asn1ConsVioException(elemNameTable[13], val.getLength());
					
					// set the subelement
					setElement(_UTF8STRING, val);
				}
				catch (Asn1Exception ex) {
					throw ex;
				}
			}
			else if (btag.equals((short)0,(short)0,(short)19)) {
				// #2
		berDecodeBuffer.reset();

				Asn1PrintableString val = new Asn1PrintableString();

				try {
				val.decode(berDecodeBuffer, true, len);


					// Size constraint
					if (val.getLength() < 1)
						throw new Asn1ConsVioException(elemNameTable[12], val.getLength());
					if (val.getLength() > 256)
						throw new Asn1ConsVioException(elemNameTable[12], val.getLength());
					
					// set the subelement
					setElement(_PRINTABLESTRING, val);
				}
				catch (Asn1Exception ex) {
					throw ex;
				}
			}
			else if (btag.equals((short)0,(short)0,(short)20)) {
				// #3
		berDecodeBuffer.reset();

				Asn1T61String val = new Asn1T61String();

				try {
				val.decode(berDecodeBuffer, true, len);


					// Size constraint
					if (val.getLength() < 1)
						throw new Asn1ConsVioException(elemNameTable[16], val.getLength());
					if (val.getLength() > 256)
						throw new Asn1ConsVioException(elemNameTable[16], val.getLength());
					
					// set the subelement
					setElement(_TELETEXSTRING, val);
				}
				catch (Asn1Exception ex) {
					throw ex;
				}
			}
			else if (btag.equals((short)0,(short)0,(short)28)) {
				// #4
		berDecodeBuffer.reset();

				Asn1UniversalString val = new Asn1UniversalString();

				try {
				val.decode(berDecodeBuffer, true, len);


					// Size constraint
					if (val.getLength() < 1)
						throw new Asn1ConsVioException(elemNameTable[14], val.getLength());
					if (val.getLength() > 256)
						throw new Asn1ConsVioException(elemNameTable[14], val.getLength());
					
					// set the subelement
					setElement(_UNIVERSALSTRING, val);
				}
				catch (Asn1Exception ex) {
					throw ex;
				}
			}
			else if (btag.equals((short)0,(short)0,(short)30)) {
				// #5
		berDecodeBuffer.reset();

				Asn1BMPString val = new Asn1BMPString();

				try {
				val.decode(berDecodeBuffer, true, len);


					// Size constraint
					if (val.getLength() < 1)
						throw new Asn1ConsVioException(elemNameTable[15], val.getLength());
					if (val.getLength() > 256)
						throw new Asn1ConsVioException(elemNameTable[15], val.getLength());
					
					// set the subelement
					setElement(_BMPSTRING, val);
				}
				catch (Asn1Exception ex) {
					throw ex;
				}
			}
			else {
				// Any tag other than the five above is rejected, and the exception carries the
				// buffer and the tag that was found.
				throw new Asn1InvalidChoiceOptionException(berDecodeBuffer, btag);
			}

		// -9999 marks an indefinite length, which is not checked
		int totalBytesRead = berDecodeBuffer.getByteCount() - opentypelen;
		if (len != -9999 && len != totalBytesRead)
			throw new Asn1InvalidLengthException();
	}

	@Override
	public int encode(
		Asn1BerEncodeBuffer berEncodeBuffer,
		boolean explicit)
		throws Asn1Exception  {

		// Only one branch runs, so totalLen ends up equal to the length written by that single
		// alternative.
		int len = 0, totalLen = 0;
		switch (choiceID) {
		case _UTF8STRING:
			{
				// If the element was set with a different type under this ID, this cast throws
				// ClassCastException.
				Asn1UTF8String val = (Asn1UTF8String)getElement();

				try {
					// Size constraint
					if (val.getLength() < 1)
						throw new Asn1ConsVioException(elemNameTable[6], val.getLength());
					if (val.getLength() > 256)
						throw new Asn1ConsVioException(elemNameTable[6], val.getLength());
						
					// Encode the subelement
					len = val.encode(berEncodeBuffer, true);
					totalLen += len;
				}
				catch (Asn1Exception ex) {
					throw ex;
				}
				break;
			}
		case _PRINTABLESTRING:
			{
				Asn1PrintableString val = (Asn1PrintableString)getElement();

				try {
					// Size constraint
					if (val.getLength() < 1)
						throw new Asn1ConsVioException(elemNameTable[7], val.getLength());
					if (val.getLength() > 256)
						throw new Asn1ConsVioException(elemNameTable[7], val.getLength());
						
					// Encode the subelement
					len = val.encode(berEncodeBuffer, true);
					totalLen += len;
				}
				catch (Asn1Exception ex) {
					throw ex;
				}
				break;
			}
		case _TELETEXSTRING:
			{
				Asn1T61String val = (Asn1T61String)getElement();

				try {
					// Size constraint
					if (val.getLength() < 1)
						throw new Asn1ConsVioException(elemNameTable[8], val.getLength());
					if (val.getLength() > 256)
						throw new Asn1ConsVioException(elemNameTable[8], val.getLength());
						
					// Encode the subelement
					len = val.encode(berEncodeBuffer, true);
					totalLen += len;
				}
				catch (Asn1Exception ex) {
					throw ex;
				}
				break;
			}
		case _UNIVERSALSTRING:
			{
				Asn1UniversalString val = (Asn1UniversalString)getElement();

				try {
					// Size constraint
					if (val.getLength() < 1)
						throw new Asn1ConsVioException(elemNameTable[9], val.getLength());
					if (val.getLength() > 256)
						throw new Asn1ConsVioException(elemNameTable[9], val.getLength());
						
					// Encode the subelement
					len = val.encode(berEncodeBuffer, true);
					totalLen += len;
				}
				catch (Asn1Exception ex) {
					throw ex;
				}
				break;
			}
		case _BMPSTRING:
			{
				Asn1BMPString val = (Asn1BMPString)getElement();

				try {
					// Size constraint
					if (val.getLength() < 1)
						throw new Asn1ConsVioException(elemNameTable[10], val.getLength());
					if (val.getLength() > 256)
						throw new Asn1ConsVioException(elemNameTable[10], val.getLength());
						
					// Encode the subelement
					len = val.encode(berEncodeBuffer, true);
					totalLen += len;
				}
				catch (Asn1Exception ex) {
					throw ex;
				}
				break;
			}
		default:
			// This is reached when no alternative was set, for example after the no-argument
			// constructor, so nothing is written.
			throw new Asn1InvalidChoiceOptionException();
		}

		return totalLen;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		try {
			indent(_out, _level);
			// The variable name and a table entry are printed on one line, and the held element
			// then prints itself one level deeper under its alternative name.
			_out.println(_varName + elemNameTable[11]);

			if (element != null)
				element.print(_out, getElemName(), _level + 1);
		}
		catch (Asn1ConsVioException cve) {
			// catch exception for illegal choice IDs
			throw cve;
		}
		// A blank line at the original indent level closes the printed block even when no element
		// is set.
		indent(_out, _level);
		_out.println("");
	}
}

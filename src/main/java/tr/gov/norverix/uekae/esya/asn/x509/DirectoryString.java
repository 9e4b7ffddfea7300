/*
 * Represents the X.509 DirectoryString choice, which holds exactly one of five ASN.1 string types
 * and converts it to and from BER using the runtime's buffer classes. Decoding reads the tag
 * ahead, rewinds, and lets the matching string class decode itself, then records the alternative
 * with setElement. Encoding reads choiceID and casts getElement back to the matching class. Both
 * directions reject strings shorter than one character. Names used in errors and printing come
 * from a labels table that the static initializer builds once.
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

public class DirectoryString
			extends Asn1Choice
{

	//<editor-fold defaultstate="collapsed" desc="generated">
	private static final long serialVersionUID = 55L;
	
	/**
	 * Choice identifiers stored in choiceID. Decode and encode switch on them, and getElemName
	 * maps each one to its label.
	 */
	public static final byte _UTF8STRING = 1;
	public static final byte _PRINTABLESTRING = 2;
	public static final byte _TELETEXSTRING = 3;
	public static final byte _UNIVERSALSTRING = 4;
	public static final byte _BMPSTRING = 5;
	
	/**
	 *  DirectoryString constructor comment.
	 */
	public DirectoryString()  {
		super();
	}
	
	/**
	 *  DirectoryString constructor comment.
	 *  @param	id The Asn1ChoiceID identifier for this choice.
	 *  @param	element The Asn1Type for this choice.
	 */
	public DirectoryString(byte id, Asn1Type element)  {
		// Stores the alternative without checking that id and the element's class agree. Encode
		// later casts getElement by id, so a mismatched pair fails there.
		setElement(id, element);
	}
	
	/**
	 * Returns the name of the current type.
	 */
	@Override
	public String getElemName()  {
		switch (choiceID) {
			case _PRINTABLESTRING:  {
				return labels[14];
			}
			case _TELETEXSTRING:  {
				return labels[12];
			}
			case _UNIVERSALSTRING:  {
				return labels[11];
			}
			case _BMPSTRING:  {
				return labels[15];
			}
			case _UTF8STRING:  {
				return labels[13];
			}
			
		}
		// Used when choiceID matches none of the five constants, for example on a freshly
		// constructed instance.
		return labels[10];
	}
	
	public void set_utf8String(Asn1UTF8String value)  {
		setElement(_UTF8STRING, value);
	}
	
	public void set_printableString(Asn1PrintableString value)  {
		setElement(_PRINTABLESTRING, value);
	}
	
	public void set_teletexString(Asn1T61String value)  {
		setElement(_TELETEXSTRING, value);
	}
	
	public void set_universalString(Asn1UniversalString value)  {
		setElement(_UNIVERSALSTRING, value);
	}
	
	public void set_bmpString(Asn1BMPString value)  {
		setElement(_BMPSTRING, value);
	}
	
	/**
	 *  Decode DirectoryString
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer all, boolean explicit, int expTag)
			throws Asn1Exception, IOException  {
		// When decodeFlag is zero, each matching branch leaves the labelled block at once.
		// Otherwise control falls through to the later tag tests.
		int flag = AlgorithmIdentifier.decodeFlag;
		int bytes_decoded = 0;
		
		Asn1Tag tag = new Asn1Tag();
		
		// Marks the position before the tag so that each branch can rewind with reset and the
		// string class can read its own tag again.
		all.mark(8);
		
		// Keeps the length read after the tag. It is passed to the inner decode and is used by the
		// final length check.
		bytes_decoded = all.decodeTagAndLength(tag)  ;
		int before_dec = all.getByteCount();
		decoded: {
		// Universal class, primitive form, tag number 12, which is UTF8String. The later branches
		// test 19 PrintableString, 20 TeletexString, 28 UniversalString and 30 BMPString.
		if (tag.equals((short) 0, (short) 0, 12)) {
			all.reset();

			Asn1UTF8String v = new Asn1UTF8String();

			// The true argument makes the string class expect its own universal tag, which is why
			// the buffer was rewound first.
			v.decode(all, true, bytes_decoded);

			// Enforces a minimum size of one, so a zero-length UTF8String raises a constraint
			// violation instead of being stored.
			if (v.getLength() < 1) {
			 	throw new Asn1ConsVioException(labels[9], v.getLength());
			}

			setElement(_UTF8STRING, v);

			if (flag == 0) {
				break decoded;
			}

		}
		if (tag.equals((short) 0, (short) 0, 19)) {
			all.reset();

			Asn1PrintableString v = new Asn1PrintableString();

			v.decode(all, true, bytes_decoded);

			if (v.getLength() < 1) {
			 	throw new Asn1ConsVioException(labels[7], v.getLength());
			}

			setElement(_PRINTABLESTRING, v);

			if (flag == 0) {
				break decoded;
			}

		}
		if (tag.equals((short) 0, (short) 0, 20)) {
			all.reset();

			Asn1T61String v = new Asn1T61String();

			v.decode(all, true, bytes_decoded);

			if (v.getLength() < 1) {
			 	throw new Asn1ConsVioException(labels[8], v.getLength());
			}

			setElement(_TELETEXSTRING, v);

			if (flag == 0) {
				break decoded;
			}

		}
		if (tag.equals((short) 0, (short) 0, 28)) {
			all.reset();

			Asn1UniversalString v = new Asn1UniversalString();

			v.decode(all, true, bytes_decoded);

			if (v.getLength() < 1) {
			 	throw new Asn1ConsVioException(labels[5], v.getLength());
			}

			setElement(_UNIVERSALSTRING, v);

			if (flag == 0) {
				break decoded;
			}

		}
		if (tag.equals((short) 0, (short) 0, 30)) {
			all.reset();

			Asn1BMPString v = new Asn1BMPString();

			v.decode(all, true, bytes_decoded);

			if (v.getLength() < 1) {
			 	throw new Asn1ConsVioException(labels[6], v.getLength());
			}

			setElement(_BMPSTRING, v);

			if (flag == 0) {
				break decoded;
			}

		}
		// Reached when no branch above left the block, for example on a universal tag 22
		// (IA5String).
		throw new Asn1InvalidChoiceOptionException(all, tag);	
		}
		// -9999 marks an indefinite length
		if (all.getByteCount()-before_dec != bytes_decoded && bytes_decoded != -9999)
			throw new Asn1InvalidLengthException();
	}
	
	/**
	 *  Encode DirectoryString
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer all, boolean explicit)
			throws Asn1Exception  {
		int flag = AlgorithmIdentifier.decodeFlag;
		int dataSize = 0;
		// Each case falls into the next one unless decodeFlag is zero, in which case it returns
		// right after encoding.
		switch (choiceID) {
			case _UTF8STRING:  {
				Asn1UTF8String v = (Asn1UTF8String)getElement();
				// Rejects an empty value before anything is written, matching the size rule
				// applied on decode.
				if (v.getLength() < 1) {
				 	throw new Asn1ConsVioException(labels[3], v.getLength());
				}

				// Encodes with explicit tagging, so the returned count includes the string's own
				// tag and length bytes.
				dataSize += v.encode(all, true);

				if (flag == 0) {
					return dataSize;
				}
			}
			case _PRINTABLESTRING:  {
				Asn1PrintableString v = (Asn1PrintableString)getElement();
				if (v.getLength() < 1) {
				 	throw new Asn1ConsVioException(labels[2], v.getLength());
				}

				dataSize += v.encode(all, true);

				if (flag == 0) {
					return dataSize;
				}
			}
			case _TELETEXSTRING:  {
				Asn1T61String v = (Asn1T61String)getElement();
				if (v.getLength() < 1) {
				 	throw new Asn1ConsVioException(labels[4], v.getLength());
				}

				dataSize += v.encode(all, true);

				if (flag == 0) {
					return dataSize;
				}
			}
			case _UNIVERSALSTRING:  {
				Asn1UniversalString v = (Asn1UniversalString)getElement();
				if (v.getLength() < 1) {
				 	throw new Asn1ConsVioException(labels[0], v.getLength());
				}

				dataSize += v.encode(all, true);

				if (flag == 0) {
					return dataSize;
				}
			}
			case _BMPSTRING:  {
				Asn1BMPString v = (Asn1BMPString)getElement();
				if (v.getLength() < 1) {
				 	throw new Asn1ConsVioException(labels[1], v.getLength());
				}

				dataSize += v.encode(all, true);

				if (flag == 0) {
					return dataSize;
				}
			}
		
			// Reached when choiceID is not one of the five constants, for example when no setter
			// or decode has run.
			default:
			
			throw new Asn1InvalidChoiceOptionException();
		}
	}
	
	/**
	 *  Print DirectoryString
	 */
	@Override
	public void print(PrintStream _out0 , String _fName, int _level) {
		try {
		indent(_out0, _level);
		// Prints the field name followed by a fixed label at the current indent.
		_out0.println(_fName + labels[16]);
		} catch (Asn1ConsVioException exc) {throw exc; } 
		if (element != null) {
			// Nests the held value one level deeper, named by getElemName, and is skipped when no
			// alternative is set.
			element.print(_out0, getElemName(), _level+1);
		}

		indent(_out0, _level);
		_out0.println("");
	}

	//</editor-fold>
	
	private static final String labels[];
	
	static { 
		// Holds seventeen labels, indexed directly by the methods above.
		String strings[] = new String[17];
		String encoded[] = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		for (int n = 0; n < encoded.length; n++) {
			char ch[] = encoded[n].toCharArray();
			int i = 0;
			// every char is xored, keyed by its index
			while (i < ch.length) {
				int byte0;
				// The key repeats every five characters. For example, index 0 uses 9, index 1 uses
				// 18, and index 5 wraps back to 9.
				switch (i % 5)
				{
				case 0:
					byte0 = 9;
					break;
				case 1:
					byte0 = 18;
					break;
				case 2:
					byte0 = 41;
					break;
				case 3:
					byte0 = 9;
					break;
				default:
					byte0 = 103;
					break;
				}
				ch[i] = (char)(ch[i] ^ byte0);
				i++;
			}
			// Interns each result so that equal labels share a single instance.
			strings[n] = (new String(ch)).intern();
		}
		labels = strings;
		// Runs only after labels is assigned, passing KeyHolder.DecodeKey to the inherited setKey.
		setKey(KeyHolder.DecodeKey);
	}
}

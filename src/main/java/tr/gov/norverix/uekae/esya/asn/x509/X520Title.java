/*
 * Represents an ASN.1 CHOICE whose value is one of five string types: UTF8String, PrintableString,
 * TeletexString (T61), UniversalString or BMPString. Every option must be 1 to 128 characters
 * long. decode reads one tag, picks the option by universal tag number and stores the decoded
 * string with setElement. encode checks the stored option and writes it. print and getElemName
 * label the value using names from the elemNames table. That table is rewritten in place by the
 * static initializer when the class loads, so every method depends on that step having run first.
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

public class X520Title extends Asn1Choice {
	public X520Title() { }
	/**
	 * Stores the given element without checking that its type matches choiceId_; if they differ,
	 * the cast in encode throws ClassCastException.
	 */
	public X520Title(byte choiceId_, Asn1Type element_) {
		setElement(choiceId_, element_);
	}
	/**
	 * Choice IDs passed to setElement and tested against choiceID in getElemName and encode;
	 * values 1 to 5 follow the order of the tag checks in decode.
	 */
	public static final byte _UTF8STRING						= 1;
	public static final byte _PRINTABLESTRING					= 2;
	public static final byte _TELETEXSTRING						= 3;
	public static final byte _UNIVERSALSTRING					= 4;
	public static final byte _BMPSTRING							= 5;
	private static final long serialVersionUID					= 55L;
	/**
	 * Maps the current choiceID to an elemNames entry: UTF8 uses index 6, Printable 10, Teletex 5,
	 * Universal 7 and BMP 9. Any other value, including a choice that was never set, returns index
	 * 8.
	 */
	@Override
	public String getElemName() {
		try {
			switch (choiceID) {
		case _UTF8STRING:
			return elemNames[6];
		case _PRINTABLESTRING:
			return elemNames[10];
		case _TELETEXSTRING:
			return elemNames[5];
		case _UNIVERSALSTRING:
			return elemNames[7];
		case _BMPSTRING:
			return elemNames[9];
		}
		return elemNames[8];
		} catch (Asn1ConsVioException cve) {
			throw cve;
		}
	}
	/**
	 * Each setter fixes the choice ID that belongs to its own string type, so encode's cast always
	 * matches when values are set through these methods. The 1 to 128 length check is not applied
	 * until encode.
	 */
	public void set_utf8String(Asn1UTF8String val) {
		setElement(_UTF8STRING, val);
	}
	public void set_printableString(Asn1PrintableString val) {
		setElement(_PRINTABLESTRING, val);
	}
	public void set_teletexString(Asn1T61String val) {
		setElement(_TELETEXSTRING, val);
	}
	public void set_universalString(Asn1UniversalString val) {
		setElement(_UNIVERSALSTRING, val);
	}
	public void set_bmpString(Asn1BMPString val) {
		setElement(_BMPSTRING, val);
	}
	/**
	 * Decodes one option chosen by the universal tag number. Tags 12, 19, 20, 28 and 30 are the
	 * standard numbers for UTF8String, PrintableString, TeletexString, UniversalString and
	 * BMPString. The class and form arguments of 0 require a universal, primitive tag. A tag that
	 * matches none of them raises Asn1InvalidChoiceOptionException.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer _aBuf, boolean _explicit, int implLen)
			throws Asn1Exception, IOException {
		// Read from a static field of another class; whether a matched option ends the search
		// depends only on its value.
		final int stopBits = AlgorithmIdentifier.decodeFlag;
		int savedImplLen = implLen;
		Asn1Tag lv_tag = new Asn1Tag();
		int lv_len, skiplen;

		// The mark lets each branch rewind to the start of the tag, because the element's own
		// decode is called with explicit set to true and reads the tag and length again.
		_aBuf.mark(8);
		lv_len = _aBuf.decodeTagAndLength(lv_tag);
		// Holds the byte count after the tag and length were read; it is the starting point for
		// the length check after the block.
		skiplen = _aBuf.getByteCount();
		// with a nonzero flag, a matched option falls through to the remaining tag checks
		decoded: {
			if (lv_tag.equals((short) 0, (short) 0, 12))
			{
				_aBuf.reset();
				Asn1UTF8String mtv = new Asn1UTF8String();
				try {
					// lv_len comes from the outer tag read and is passed on as the expected
					// content length of the element.
					mtv.decode(_aBuf, true, lv_len);
				} catch (Asn1Exception ex) {
					throw ex;
				}
				// Size constraint shared by all five options: a length of 0 or 129 throws
				// Asn1ConsVioException, while 1 and 128 are accepted. The message name for each
				// option comes from elemNames indices 11 to 15.
				if (mtv.getLength() < 1)
					throw new Asn1ConsVioException(elemNames[13],
							mtv.getLength());
				if (mtv.getLength() > 128)
					throw new Asn1ConsVioException(elemNames[13],
							mtv.getLength());
				try {
					setElement(_UTF8STRING, mtv);
				} catch (Asn1Exception ex) {
					throw ex;
				}
				if (stopBits == 0)
					break decoded;
			}
			if (lv_tag.equals((short) 0, (short) 0, 19))
			{
				_aBuf.reset();
				Asn1PrintableString mtv = new Asn1PrintableString();
				try {
					mtv.decode(_aBuf, true, lv_len);
				} catch (Asn1Exception ex) {
					throw ex;
				}
				if (mtv.getLength() < 1)
					throw new Asn1ConsVioException(elemNames[14],
							mtv.getLength());
				if (mtv.getLength() > 128)
					throw new Asn1ConsVioException(elemNames[14],
							mtv.getLength());
				try {
					setElement(_PRINTABLESTRING, mtv);
				} catch (Asn1Exception ex) {
					throw ex;
				}
				if (stopBits == 0)
					break decoded;
			}
			if (lv_tag.equals((short) 0, (short) 0, 20))
			{
				_aBuf.reset();
				Asn1T61String mtv = new Asn1T61String();
				try {
					mtv.decode(_aBuf, true, lv_len);
				} catch (Asn1Exception ex) {
					throw ex;
				}
				if (mtv.getLength() < 1)
					throw new Asn1ConsVioException(elemNames[11],
							mtv.getLength());
				if (mtv.getLength() > 128)
					throw new Asn1ConsVioException(elemNames[11],
							mtv.getLength());
				try {
					setElement(_TELETEXSTRING, mtv);
				} catch (Asn1Exception ex) {
					throw ex;
				}
				if (stopBits == 0)
					break decoded;
			}
			if (lv_tag.equals((short) 0, (short) 0, 28))
			{
				_aBuf.reset();
				Asn1UniversalString mtv = new Asn1UniversalString();
				try {
					mtv.decode(_aBuf, true, lv_len);
				} catch (Asn1Exception ex) {
					throw ex;
				}
				if (mtv.getLength() < 1)
					throw new Asn1ConsVioException(elemNames[15],
							mtv.getLength());
				if (mtv.getLength() > 128)
					throw new Asn1ConsVioException(elemNames[15],
							mtv.getLength());
				try {
					setElement(_UNIVERSALSTRING, mtv);
				} catch (Asn1Exception ex) {
					throw ex;
				}
				if (stopBits == 0)
					break decoded;
			}
			if (lv_tag.equals((short) 0, (short) 0, 30))
			{
				_aBuf.reset();
				Asn1BMPString mtv = new Asn1BMPString();
				try {
					mtv.decode(_aBuf, true, lv_len);
				} catch (Asn1Exception ex) {
					throw ex;
				}
				if (mtv.getLength() < 1)
					throw new Asn1ConsVioException(elemNames[12],
							mtv.getLength());
				if (mtv.getLength() > 128)
					throw new Asn1ConsVioException(elemNames[12],
							mtv.getLength());
				try {
					setElement(_BMPSTRING, mtv);
				} catch (Asn1Exception ex) {
					throw ex;
				}
				if (stopBits == 0)
					break decoded;
			}
			// Reached only when no branch broke out of the labelled block, so an unknown tag never
			// leaves an element set.
			try {
				throw new Asn1InvalidChoiceOptionException(_aBuf, lv_tag);
			} catch (Asn1Exception ex) {
				throw ex;
			}
		}
		// Turns skiplen into the number of bytes consumed since the tag and length were first
		// read.
		skiplen = _aBuf.getByteCount() - skiplen;
		try {
			// The sentinel -9999 skips the check; any other length that differs from the bytes
			// consumed raises Asn1InvalidLengthException.
			if (lv_len != -9999
					&& lv_len != skiplen)
				throw new Asn1InvalidLengthException();
		} catch (Asn1Exception xx2) {
			throw xx2;
		}
	}
	/**
	 * Writes the chosen option and returns the number of bytes it produced. Before writing, it
	 * applies the same 1 to 128 length rule as decode, using message names from elemNames indices
	 * 0 to 4. The explicit argument is not used; each element is always encoded with its own
	 * universal tag.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		final int stopBits = AlgorithmIdentifier.decodeFlag;
		int encodeLength = 0;

		// with a nonzero flag, each option falls through to the next one
		switch (choiceID)   {
			case _UTF8STRING:
			{
				// The cast assumes the stored element matches choiceID. A mismatch, or a null
				// element, fails here before any bytes are written.
				Asn1UTF8String mtv = (Asn1UTF8String) getElement();
				if (mtv.getLength() < 1)
					throw new Asn1ConsVioException(elemNames[2],
							mtv.getLength());
				if (mtv.getLength() > 128)
					throw new Asn1ConsVioException(elemNames[2],
							mtv.getLength());
				// Only this option's byte count is added to the result, and when the flag is 0 it
				// is returned straight away.
				encodeLength += mtv.encode(buf, true);
				if (stopBits == 0)
					return encodeLength;
			}

			case _PRINTABLESTRING:
			{
				Asn1PrintableString mtv = (Asn1PrintableString) getElement();
				if (mtv.getLength() < 1)
					throw new Asn1ConsVioException(elemNames[0],
							mtv.getLength());
				if (mtv.getLength() > 128)
					throw new Asn1ConsVioException(elemNames[0],
							mtv.getLength());
				encodeLength += mtv.encode(buf, true);
				if (stopBits == 0)
					return encodeLength;
			}

			case _TELETEXSTRING:
			{
				Asn1T61String mtv = (Asn1T61String) getElement();
				if (mtv.getLength() < 1)
					throw new Asn1ConsVioException(elemNames[1],
							mtv.getLength());
				if (mtv.getLength() > 128)
					throw new Asn1ConsVioException(elemNames[1],
							mtv.getLength());
				encodeLength += mtv.encode(buf, true);
				if (stopBits == 0)
					return encodeLength;
			}

			case _UNIVERSALSTRING:
			{
				Asn1UniversalString mtv = (Asn1UniversalString) getElement();
				if (mtv.getLength() < 1)
					throw new Asn1ConsVioException(elemNames[4],
							mtv.getLength());
				if (mtv.getLength() > 128)
					throw new Asn1ConsVioException(elemNames[4],
							mtv.getLength());
				encodeLength += mtv.encode(buf, true);
				if (stopBits == 0)
					return encodeLength;
			}

			case _BMPSTRING:
			{
				Asn1BMPString mtv = (Asn1BMPString) getElement();
				if (mtv.getLength() < 1)
					throw new Asn1ConsVioException(elemNames[3],
							mtv.getLength());
				if (mtv.getLength() > 128)
					throw new Asn1ConsVioException(elemNames[3],
							mtv.getLength());
				encodeLength += mtv.encode(buf, true);
				if (stopBits == 0)
					return encodeLength;
			}

			// Covers a choiceID outside 1 to 5, such as an instance whose choice was never set.
			default:
			try {
				throw new Asn1InvalidChoiceOptionException();
			} catch (Asn1Exception ex) {
				throw ex;
			}
		} // switch
	}
	/**
	 * Prints varName followed by the elemNames[16] suffix at the given indent. If an element is
	 * set, it is printed one level deeper under the name from getElemName. An indented blank line
	 * is printed at the end even when no element is set.
	 */
	@Override
	public void print(PrintStream _out, String varName, int level) {
		try {
			indent(_out, level);
			_out.println(varName + elemNames[16]);
			if (element != null) {
				element.print(_out, getElemName(), level + 1);
			}
		} catch (Asn1ConsVioException cve) {
			throw cve;
		}
		indent(_out, level);
		_out.println("");
	}
	/**
	 * Layout by use: 0 to 4 are encode size messages, 5 to 10 are option names, 11 to 15 are
	 * decode size messages and 16 is the print suffix. This declaration must come before the
	 * static block below, because static initializers run in source order and the block reads
	 * these entries.
	 */
	private static final String elemNames[] = {
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"" }    ;
	// unmask the stored names and messages with a repeating 5-char XOR key
	static {
		// Each entry is rewritten by applying, in place, a key character chosen by position modulo
		// 5. Applying the same key twice restores the input, so each index must be processed only
		// once; all 17 indices appear exactly once.
		char[] data = elemNames[5].toCharArray();
		int len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		// Interning makes the rewritten value the shared canonical String instance.
		elemNames[5] = new String(data).intern();
		data = elemNames[6].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[6] = new String(data).intern();
		data = elemNames[7].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[7] = new String(data).intern();
		data = elemNames[8].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[8] = new String(data).intern();
		data = elemNames[9].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[9] = new String(data).intern();
		data = elemNames[10].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[10] = new String(data).intern();
		data = elemNames[13].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[13] = new String(data).intern();
		data = elemNames[14].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[14] = new String(data).intern();
		data = elemNames[11].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[11] = new String(data).intern();
		data = elemNames[15].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[15] = new String(data).intern();
		data = elemNames[12].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[12] = new String(data).intern();
		data = elemNames[0].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[0] = new String(data).intern();
		data = elemNames[1].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[1] = new String(data).intern();
		data = elemNames[2].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[2] = new String(data).intern();
		data = elemNames[3].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[3] = new String(data).intern();
		data = elemNames[4].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[4] = new String(data).intern();
		data = elemNames[16].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x12;
		      break;
		        case 1: data[i] ^= 0x6c;
		      break;
		        case 2: data[i] ^= 0x48;
		      break;
		        case 3: data[i] ^= 0x02;
		      break;
		        default: data[i] ^= 0x18;
		      break;
		} }
		elemNames[16] = new String(data).intern();
		// Runs last, after every elemNames entry has been rewritten.
		setKey(KeyHolder.DecodeKey);
	}
}

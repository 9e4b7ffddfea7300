/*
 * Models an ASN.1 CHOICE whose value is one of four string types (UTF8, IA5, Visible, BMP), each
 * limited to a length of 1 to 200. decode reads the tag to pick an alternative, rewinds, and lets
 * that alternative's own decoder read the full element. encode and print dispatch on the stored
 * choiceID. A static messages table, filled when the class loads, supplies element names and error
 * texts. AlgorithmIdentifier.controlFlag, read at the start of each call, decides whether decode
 * and encode stop after the first matching alternative.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BMPString;
import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1IA5String;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.Asn1VisibleString;

import java.io.IOException;
import java.io.PrintStream;

public class DisplayText extends Asn1Choice {
	private static final long serialVersionUID = 55L;

	public final static byte _UTF8STRING = 1;
	public final static byte _IA5STRING = 2;
	public final static byte _VISIBLESTRING = 3;
	public final static byte _BMPSTRING = 4;

	/**
	 * Indexed by position: 0 to 3 are encode constraint errors, 4 is the print header suffix, 5 to
	 * 8 are decode constraint errors, 9 to 13 are element names.
	 */
	private static final String[] messages;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		messages = decoded;
		setKey(KeyHolder.DecodeKey);
	}

	// XORs every character with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 75;
				break;
			case 1:
				k = 125;
				break;
			case 2:
				k = 9;
				break;
			case 3:
				k = 123;
				break;
			default:
				k = 55;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}

	public DisplayText() {
		super();
	}

	/**
	 * encode casts getElement() according to type, so val must be the class matching type.
	 */
	public DisplayText(byte type, Asn1Type val) {
		setElement(type, val);
	}

	@Override
	public String getElemName() {
		switch (choiceID) {
		case _UTF8STRING:
			return messages[10];
		case _IA5STRING:
			return messages[12];
		case _VISIBLESTRING:
			return messages[11];
		case _BMPSTRING:
			return messages[13];
		}
		// Reached when no alternative is selected, for example after the no-argument constructor.
		return messages[9];
	}

	public void set_utf8String(Asn1UTF8String val) {
		setElement(_UTF8STRING, val);
	}

	public void set_ia5String(Asn1IA5String val) {
		setElement(_IA5STRING, val);
	}

	public void set_visibleString(Asn1VisibleString val) {
		setElement(_VISIBLESTRING, val);
	}

	public void set_bmpString(Asn1BMPString val) {
		setElement(_BMPSTRING, val);
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buf, boolean expl, int explLen)
			throws Asn1Exception, IOException {
		// When p is zero, the first alternative whose tag matches ends the loop with break.
		int p = AlgorithmIdentifier.controlFlag;
		Asn1Tag tag = new Asn1Tag();
		// The mark lets each branch's reset() rewind to the tag, because the alternative's decode
		// with explicit true reads its own tag and length again.
		buf.mark(8); // for reading tag and length
		int len = buf.decodeTagAndLength(tag);
		int start = buf.getByteCount();
		do {
			// The tag numbers are the universal tags 12 (UTF8String), 22 (IA5String), 26
			// (VisibleString) and 30 (BMPString).
			if (tag.equals((short) 0, (short) 0, 12)) {
				buf.reset();
				Asn1UTF8String val = new Asn1UTF8String();
				try {
					val.decode(buf, true, len);
					// The same 1 to 200 bound is checked in every branch, so a 200-character value
					// passes and a 0- or 201-character value throws.
					if ((val.getLength() < 1) || (val.getLength() > 200)) {
						throw new Asn1ConsVioException(messages[8], val
								.getLength());
					}
					setElement(_UTF8STRING, val);
					if (p == 0)
						break;
				} catch (Asn1Exception ex) {
					throw ex;
				}
			}
			try {
				if (tag.equals((short) 0, (short) 0, 22)) {
					buf.reset();
					Asn1IA5String val = new Asn1IA5String();
					try {
						val.decode(buf, true, len);
						if ((val.getLength() < 1) || (val.getLength() > 200)) {
							throw new Asn1ConsVioException(messages[7], val
									.getLength());
						}
						setElement(_IA5STRING, val);
						if (p == 0)
							break;
					} catch (Asn1Exception ex) {
						throw ex;
					}
				}
			} catch (Asn1Exception ex) {
				throw ex;
			}
			try {
				if (tag.equals((short) 0, (short) 0, 26)) {
					buf.reset();
					Asn1VisibleString val = new Asn1VisibleString();
					try {
						val.decode(buf, true, len);
						if ((val.getLength() < 1) || (val.getLength() > 200)) {
							throw new Asn1ConsVioException(messages[6], val
									.getLength());
						}
						setElement(_VISIBLESTRING, val);
						if (p == 0)
							break;
					} catch (Asn1Exception ex) {
						throw ex;
					}
				}
			} catch (Asn1Exception ex) {
				throw ex;
			}
			try {
				if (tag.equals((short) 0, (short) 0, 30)) {
					buf.reset();
					Asn1BMPString val = new Asn1BMPString();
					try {
						val.decode(buf, true, len);
						if ((val.getLength() < 1) || (val.getLength() > 200)) {
							throw new Asn1ConsVioException(messages[5], val
									.getLength());
						}
						setElement(_BMPSTRING, val);
						if (p == 0)
							break;
					} catch (Asn1Exception ex) {
						throw ex;
					}
				}
			} catch (Asn1Exception ex) {
				throw ex;
			}
			// Reached when no branch's break ran, so the tag matched no alternative or p was
			// non-zero.
			throw new Asn1InvalidChoiceOptionException(buf, tag);
		} while (false);
		int end = buf.getByteCount();
		try {
			// Unless len is -9999, the bytes consumed since the length field must equal the
			// declared length.
			if (len != -9999 && len != end - start)
				throw new Asn1InvalidLengthException();
		} catch (Asn1Exception ex) {
			throw ex;
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buf, boolean expl)
			throws Asn1Exception {
		// When p is zero, each case returns right after encoding its own alternative.
		int p = AlgorithmIdentifier.controlFlag;
		int totallen = 0;
		// with the flag set, each option falls through to the next one
		switch (choiceID) {
		case _UTF8STRING:
			Asn1UTF8String val1 = (Asn1UTF8String) getElement();
			if (val1.getLength() < 1 || val1.getLength() > 200) {
				throw new Asn1ConsVioException(messages[1], val1.getLength());
			}
			// The value is encoded with its universal tag, and the returned byte count is added to
			// totallen.
			totallen += val1.encode(buf, true);
			if (p == 0)
				return totallen;
		case _IA5STRING:
			Asn1IA5String val2 = (Asn1IA5String) getElement();
			if (val2.getLength() < 1 || val2.getLength() > 200) {
				throw new Asn1ConsVioException(messages[0], val2.getLength());
			}
			totallen += val2.encode(buf, true);
			if (p == 0)
				return totallen;
		case _VISIBLESTRING:
			Asn1VisibleString val3 = (Asn1VisibleString) getElement();
			if (val3.getLength() < 1 || val3.getLength() > 200) {
				throw new Asn1ConsVioException(messages[2], val3.getLength());
			}
			totallen += val3.encode(buf, true);
			if (p == 0)
				return totallen;
		case _BMPSTRING:
			Asn1BMPString val4 = (Asn1BMPString) getElement();
			if (val4.getLength() < 1 || val4.getLength() > 200) {
				throw new Asn1ConsVioException(messages[3], val4.getLength());
			}
			totallen += val4.encode(buf, true);
			if (p == 0)
				return totallen;
		}
		// Reached when choiceID matches no case, for example when no element was set, or when the
		// last case finishes without returning.
		throw new Asn1InvalidChoiceOptionException();
	}

	@Override
	public void print(PrintStream ps, String tag, int indent) {
		indent(ps, indent);
		// The header line is the caller's tag plus messages[4], and the element is printed one
		// level deeper under its alternative name.
		ps.println(tag + messages[4]);
		if (element != null) {
			element.print(ps, getElemName(), indent + 1);
		}
		indent(ps, indent);
		ps.println("");
	}
}

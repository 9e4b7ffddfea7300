/*
 * Holds a pseudonym value that can be any one of five ASN.1 string types, each limited to 1 to 128
 * characters. Decoding reads the next tag and picks the alternative whose universal tag matches.
 * It then rewinds, lets that string type decode itself, checks the length bound and stores the
 * string with its choice ID. Encoding does the reverse, checking the bound before writing. The
 * choice ID must match the stored element's class, because encode casts to it and print names it,
 * and all messages and element names come from a table filled once in the static initializer.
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

public class X520Pseudonym extends Asn1Choice {
	private static final long serialVersionUID = 55;

	public static final byte _UTF8STRING = (byte) 1;

	public static final byte _PRINTABLESTRING = (byte) 2;

	public static final byte _TELETEXSTRING = (byte) 3;

	public static final byte _UNIVERSALSTRING = (byte) 4;

	public static final byte _BMPSTRING = (byte) 5;

	/**
	 * Seventeen entries filled in index order by the static block. Entries 0 to 4 are decode
	 * violation messages, 5 is the print header, 6 to 11 are element names (11 for an unknown ID)
	 * and 12 to 16 are encode violation messages.
	 */
	private static final String[] constraintMessages;

	public X520Pseudonym() {
	}

	/**
	 * element_ must be of the class tied to choiceID_ (for example Asn1UTF8String for 1), since
	 * encode casts getElement() to that class.
	 */
	public X520Pseudonym(byte choiceID_, Asn1Type element_) {
		setElement(choiceID_, element_);
	}

	@Override
	public String getElemName() {
		try {
			// The table order differs from the ID order: teletex uses entry 10 and universal uses
			// entry 9, so keep both in step when editing.
			switch (choiceID) {

			case _UTF8STRING:
				return constraintMessages[7];

			case _PRINTABLESTRING:
				return constraintMessages[8];

			case _TELETEXSTRING:
				return constraintMessages[10];

			case _UNIVERSALSTRING:
				return constraintMessages[9];

			case _BMPSTRING:
				return constraintMessages[6];

			}
		} catch (Asn1ConsVioException _ex) {
			throw _ex;
		}

		// Any ID outside 1 to 5 falls through to entry 11.
		return constraintMessages[11];
	}

	public void set_utf8String(Asn1UTF8String _param) {
		setElement(_UTF8STRING, _param);
	}

	public void set_printableString(Asn1PrintableString _param) {
		setElement(_PRINTABLESTRING, _param);
	}

	public void set_teletexString(Asn1T61String _param) {
		setElement(_TELETEXSTRING, _param);
	}

	public void set_universalString(Asn1UniversalString _param) {
		setElement(_UNIVERSALSTRING, _param);
	}

	public void set_bmpString(Asn1BMPString _param) {
		setElement(_BMPSTRING, _param);
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _bb, boolean _expTag, int _expLen)
			throws Asn1Exception, IOException {
		// Read once per call. When it is zero, a matched alternative ends decoding at once;
		// otherwise control goes on through the later tag tests.
		int fixRemainContextCheck = AlgorithmIdentifier.decodeFlag;

		int _len = _expLen;
		int _b;
		Asn1Tag _tmpTag = new Asn1Tag();

		// Marking before reading the header lets each branch reset, so the chosen string class
		// decodes the full tag, length and value itself, with _b as the expected length.
		_bb.mark(8);
		_b = _bb.decodeTagAndLength(_tmpTag);
		// _start is the byte count after the header; the check at the end compares against this
		// point.
		int _start = _bb.getByteCount();
		decoded: {
			// Tag class 0, form 0, number 12 is the universal UTF8String tag. The later tests use
			// 19 for PrintableString, 20 for TeletexString, 28 for UniversalString and 30 for
			// BMPString.
			if (_tmpTag.equals((short) 0, (short) 0, 12)) {
				_bb.reset();
				Asn1UTF8String componentVar = new Asn1UTF8String();
				componentVar.decode(_bb, true, _b);
				try {
					// A string of 0 or 129 characters raises a constraint violation that carries
					// the length, and nothing is stored in the choice.
					if ((componentVar.getLength() < 1)
							|| (componentVar.getLength() > 128)) {
						throw new Asn1ConsVioException(constraintMessages[0],
								componentVar.getLength());
					}
					setElement(_UTF8STRING, componentVar);
				} catch (Asn1Exception _ex) {
					throw _ex;
				}
				if (fixRemainContextCheck == 0)
					break decoded;
			}
			try {

				if (_tmpTag.equals((short) 0, (short) 0, 19)) {

					_bb.reset();
					Asn1PrintableString componentVar = new Asn1PrintableString();
					componentVar.decode(_bb, true, _b);
					try {
						if ((componentVar.getLength() < 1)
								|| (componentVar.getLength() > 128)) {
							throw new Asn1ConsVioException(constraintMessages[3],
									componentVar.getLength());
						}
						setElement(_PRINTABLESTRING, componentVar);
					} catch (Asn1Exception _ex) {
						throw _ex;
					}
					if (fixRemainContextCheck == 0)
						break decoded;
				}
				if (_tmpTag.equals((short) 0, (short) 0, 20)) {

					_bb.reset();
					Asn1T61String componentVar = new Asn1T61String();
					componentVar.decode(_bb, true, _b);
					try {
						if ((componentVar.getLength() < 1)
								|| (componentVar.getLength() > 128)) {
							throw new Asn1ConsVioException(constraintMessages[4],
									componentVar.getLength());
						}
						setElement(_TELETEXSTRING, componentVar);
					} catch (Asn1Exception _ex) {
						throw _ex;
					}
					if (fixRemainContextCheck == 0)
						break decoded;
				}
				if (_tmpTag.equals((short) 0, (short) 0, 28)) {

					_bb.reset();
					Asn1UniversalString componentVar = new Asn1UniversalString();
					componentVar.decode(_bb, true, _b);
					try {
						if ((componentVar.getLength() < 1)
								|| (componentVar.getLength() > 128)) {
							throw new Asn1ConsVioException(constraintMessages[1],
									componentVar.getLength());
						}
						setElement(_UNIVERSALSTRING, componentVar);
					} catch (Asn1Exception _ex) {
						throw _ex;
					}
					if (fixRemainContextCheck == 0)
						break decoded;
				}
				if (_tmpTag.equals((short) 0, (short) 0, 30)) {

					_bb.reset();
					Asn1BMPString componentVar = new Asn1BMPString();
					componentVar.decode(_bb, true, _b);
					try {
						if ((componentVar.getLength() < 1)
								|| (componentVar.getLength() > 128)) {
							throw new Asn1ConsVioException(constraintMessages[2],
									componentVar.getLength());
						}
						setElement(_BMPSTRING, componentVar);
					} catch (Asn1Exception _ex) {
						throw _ex;
					}
					if (fixRemainContextCheck == 0)
						break decoded;
				}
				// Reached when no tag matched, for example an OCTET STRING tag (4).
				throw new Asn1InvalidChoiceOptionException(_bb, _tmpTag);
			} catch (Asn1Exception _ex) {
				throw _ex;
			}
		}
		// The bytes read since _start must equal the announced length _b, unless _b is -9999, in
		// which case the comparison is skipped.
		int _rlen = _bb.getByteCount() - _start;
		try {
			if ((_b != -9999) && (_b != _rlen))
				throw new Asn1InvalidLengthException();
		} catch (Asn1Exception _ex) {
			throw _ex;
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer _bb, boolean _explicit)
			throws Asn1Exception {
		// Same flag as in decode. When it is zero, each case returns right after writing its
		// string.
		int fixRemainContextCheck = AlgorithmIdentifier.decodeFlag;

		int _totlen = 0;
		// Each case returns directly; it only falls through to the next case when the flag is set
		switch (choiceID) {

		case _UTF8STRING: {
			Asn1UTF8String componentVar = (Asn1UTF8String) (getElement());
			try {
				// Checked before encoding, so an out-of-range string writes nothing to the buffer.
				if ((componentVar.getLength() < 1)
						|| (componentVar.getLength() > 128))
					throw new Asn1ConsVioException(constraintMessages[12],
							componentVar.getLength());
				// The string is encoded with its own universal tag (true passed), whatever
				// _explicit is; the returned count builds _totlen.
				_totlen += componentVar.encode(_bb, true);
				if (fixRemainContextCheck == 0)
					return _totlen;
			} catch (Asn1Exception _ex) {
				throw _ex;
			}
		}

		case _PRINTABLESTRING: {
			Asn1PrintableString componentVar = (Asn1PrintableString) (getElement());
			try {
				if ((componentVar.getLength() < 1)
						|| (componentVar.getLength() > 128))
					throw new Asn1ConsVioException(constraintMessages[16],
							componentVar.getLength());
				_totlen += componentVar.encode(_bb, true);
				if (fixRemainContextCheck == 0)
					return _totlen;
			} catch (Asn1Exception _ex) {
				throw _ex;
			}
		}

		case _TELETEXSTRING: {
			Asn1T61String componentVar = (Asn1T61String) (getElement());
			try {
				if ((componentVar.getLength() < 1)
						|| (componentVar.getLength() > 128))
					throw new Asn1ConsVioException(constraintMessages[13],
							componentVar.getLength());
				_totlen += componentVar.encode(_bb, true);
				if (fixRemainContextCheck == 0)
					return _totlen;
			} catch (Asn1Exception _ex) {
				throw _ex;
			}
		}

		case _UNIVERSALSTRING: {
			Asn1UniversalString componentVar = (Asn1UniversalString) (getElement());
			try {
				if ((componentVar.getLength() < 1)
						|| (componentVar.getLength() > 128))
					throw new Asn1ConsVioException(constraintMessages[14],
							componentVar.getLength());
				_totlen += componentVar.encode(_bb, true);
				if (fixRemainContextCheck == 0)
					return _totlen;
			} catch (Asn1Exception _ex) {
				throw _ex;
			}
		}

		case _BMPSTRING: {
			Asn1BMPString componentVar = (Asn1BMPString) (getElement());
			try {
				if ((componentVar.getLength() < 1)
						|| (componentVar.getLength() > 128))
					throw new Asn1ConsVioException(constraintMessages[15],
							componentVar.getLength());
				_totlen += componentVar.encode(_bb, true);
				if (fixRemainContextCheck == 0)
					return _totlen;
			} catch (Asn1Exception _ex) {
				throw _ex;
			}
		}

		// Any choice ID outside 1 to 5 ends here.
		default:
			throw new Asn1InvalidChoiceOptionException();
		}
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		try {
			indent(_out, _level);
			// Prints the variable name followed by header entry 5, then the chosen element one
			// level deeper under its getElemName name, then a blank line at the outer indent.
			_out.println(_varName + constraintMessages[5]);
			if (element != null) {
				element.print(_out, getElemName(), _level + 1);
			}
		} catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		indent(_out, _level);
		_out.println("");
	}

	// Decodes the encoded string table, then registers the runtime key
	static {
		// Seventeen slots, filled from 0 to 16 in order.
		String[] list = new String[17];
		String tmp = "";
		int size = -1;
		int index = 0;
		// Each pass turns tmp into one entry, and the previous pass's size (lastInt) selects the
		// slot. Trace: the first pass has lastInt -1, matches no case, stores slot 0 and sets size
		// 0. The next pass sees 0, stores slot 1 and sets size 1. The pass with lastInt 15 stores
		// slot 16 and leaves the loop.
		outer: while (true) {
			int lastInt = size;
			char[] chArray = tmp.toCharArray();
			int lenArray = chArray.length;
			int i0 = 0;
			int i = lenArray;
			// lenArray doubles as a step flag: 0 means transform the character at i0, and 1 means
			// test whether all i characters are done.
			if (lenArray == 1) {
				i0 = 0;
				lenArray = 0;
			} else {
				lenArray = 1;
			}
			while (true) {
				if (lenArray == 0) {
					// Each character is XORed with one of five fixed masks, chosen by its position
					// modulo 5.
					chArray[i0]=(char) (chArray[i0] ^ (i0 % 5 != 0 ? (i0 % 5 != 1 ? (i0 % 5 != 2 ? (i0 % 5 != 3 ? 90 : 48) : 22) : 46) : 95));
					i0++;
					lenArray = 1;
					continue;
				}
				if (i <= i0) {
					// size takes the finished length i, but every case and the fall-through path
					// overwrite it before the next pass, so the order of slots does not depend on
					// string lengths.
					tmp = new String(chArray).intern();
					size = i;
					switch (lastInt) {
					case 0:
						list[index] = tmp;
						index = 2;
						tmp = "";
						size = 1;
						continue outer;
					case 1:
						list[index] = tmp;
						index = 3;
						tmp = "";
						size = 2;
						continue outer;
					case 2:
						list[index] = tmp;
						index = 4;
						tmp = "";
						size = 3;
						continue outer;
					case 3:
						list[index] = tmp;
						index = 5;
						tmp = "";
						size = 4;
						continue outer;
					case 4:
						list[index] = tmp;
						index = 6;
						tmp = "";
						size = 5;
						continue outer;
					case 5:
						list[index] = tmp;
						index = 7;
						tmp = "";
						size = 6;
						continue outer;
					case 6:
						list[index] = tmp;
						index = 8;
						tmp = "";
						size = 7;
						continue outer;
					case 7:
						list[index] = tmp;
						index = 9;
						tmp = "";
						size = 8;
						continue outer;
					case 8:
						list[index] = tmp;
						index = 10;
						tmp = "";
						size = 9;
						continue outer;
					case 9:
						list[index] = tmp;
						index = 11;
						tmp = "";
						size = 10;
						continue outer;
					case 10:
						list[index] = tmp;
						index = 12;
						tmp = "";
						size = 11;
						continue outer;
					case 11:
						list[index] = tmp;
						index = 13;
						tmp = "";
						size = 12;
						continue outer;
					case 12:
						list[index] = tmp;
						index = 14;
						tmp = "";
						size = 13;
						continue outer;
					case 13:
						list[index] = tmp;
						index = 15;
						tmp = "";
						size = 14;
						continue outer;
					case 14:
						list[index] = tmp;
						index = 16;
						tmp = "";
						size = 15;
						continue outer;
					case 15:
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
		// Assigned only after all seventeen slots are filled, and before the key is registered.
		constraintMessages = list;
		setKey(KeyHolder.DecodeKey);
	}
}

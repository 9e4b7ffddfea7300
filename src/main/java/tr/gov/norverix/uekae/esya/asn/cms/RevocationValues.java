/*
 * Holds up to three optional revocation collections (CRL values, OCSP response values and other
 * values) and converts them to and from BER as a SEQUENCE whose members carry context tags [0],
 * [1] and [2]. decode reads the members in that order inside a context bounded by the sequence
 * length, checks each member's consumed length, and rejects a leftover known tag as out of order.
 * encode writes the same members back to front.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class RevocationValues extends Asn1Type {
	private static final long serialVersionUID = 55L;

	/**
	 * A null field means the tagged member is absent; decode, encode and print all test for null.
	 */
	public _SeqOfCertificateList crlVals;
	public _SeqOfBasicOCSPResponse ocspVals;
	public OtherRevVals otherRevVals;

	public RevocationValues() {
		init();
	}

	public RevocationValues(_SeqOfCertificateList crlVals,
			_SeqOfBasicOCSPResponse ocspVals, OtherRevVals otherRevVals) {
		this.crlVals = crlVals;
		this.ocspVals = ocspVals;
		this.otherRevVals = otherRevVals;
	}

	/**
	 * decode calls this first so that a reused object keeps no member from an earlier decode.
	 */
	public void init() {
		crlVals = null;
		ocspVals = null;
		otherRevVals = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length)
			throws Asn1Exception, IOException {
		if (explicit) {
			try {
				length = matchTag(buffer, Asn1Tag.SEQUENCE);
			} catch (Asn1Exception e) {
				throw e;
			}
		}

		init();
		Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buffer, length);
		IntHolder lenHolder = new IntHolder();

		// Class 0x80 with form 0x20 is a context-specific constructed tag; the tag's length is
		// left in lenHolder for the decode that follows.
		if (ctx.matchElemTag((short) 0x80, (short) 0x20, 0, lenHolder, true)) {

			int start = buffer.getByteCount();

			crlVals = new _SeqOfCertificateList();
			crlVals.decode(buffer, true, lenHolder.value);
			// For a definite length, the bytes consumed must equal the tag's length: a [0] of
			// length 120 that decodes in 118 bytes throws. The value -9999 marks indefinite
			// length, where an end-of-contents marker must follow instead.
			int elemLen = buffer.getByteCount() - start;
			try {
				if (elemLen != lenHolder.value && lenHolder.value != -9999) {
					throw new Asn1InvalidLengthException();
				}
				if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);

			} catch (Asn1Exception e) {
				throw e;
			}
		}

		if (ctx.matchElemTag((short) 0x80, (short) 0x20, 1, lenHolder, true)) {

			int start = buffer.getByteCount();

			ocspVals = new _SeqOfBasicOCSPResponse();
			ocspVals.decode(buffer, true, lenHolder.value);
			int elemLen = buffer.getByteCount() - start;
			try {
				if (elemLen != lenHolder.value && lenHolder.value != -9999) {
					throw new Asn1InvalidLengthException();
				}
				if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);

			} catch (Asn1Exception e) {
				throw e;
			}
		}

		if (ctx.matchElemTag((short) 0x80, (short) 0x20, 2, lenHolder, true)) {

			int start = buffer.getByteCount();

			otherRevVals = new OtherRevVals();
			otherRevVals.decode(buffer, true, lenHolder.value);
			int elemLen = buffer.getByteCount() - start;
			try {
				if (elemLen != lenHolder.value && lenHolder.value != -9999) {
					throw new Asn1InvalidLengthException();
				}
				if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);

			} catch (Asn1Exception e) {
				throw e;
			}
		}

		// Content left after the three optional slots that starts with [0], [1] or [2] means a
		// repeated or misordered member, such as [0] after [1].
		if (!ctx.expired()) {
			Asn1Tag tag = buffer.peekTag();
			try {

				if ((tag.equals((short) 0x80, (short) 0x20, 0))

				|| (tag.equals((short) 0x80, (short) 0x20, 1))

				|| (tag.equals((short) 0x80, (short) 0x20, 2))) {

					throw new Asn1SeqOrderException();

				}
			}

			catch (Asn1Exception e) {
				throw e;

			}
		}
		// An indefinite-length outer SEQUENCE ends with its own end-of-contents marker, which is
		// consumed here.
		if (explicit && length == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		int size = 0;
		int octetStringSize = 0;

		// The buffer is filled from the end backward, so members go last to first and each one's
		// content comes before its tag and length. The output therefore reads [0], [1], [2], and
		// size counts the header bytes as well.
		if (otherRevVals != null) {
			octetStringSize = otherRevVals.encode(buffer, true);
			size += octetStringSize;
			size += buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 2,
					octetStringSize);
		}

		if (ocspVals != null) {
			octetStringSize = ocspVals.encode(buffer, true);
			size += octetStringSize;
			size += buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 1,
					octetStringSize);
		}

		if (crlVals != null) {
			octetStringSize = crlVals.encode(buffer, true);
			size += octetStringSize;
			size += buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0,
					octetStringSize);
		}

		if (explicit)
			size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
		return size;
	}

	/**
	 * Built once when the class loads; print uses index 3 for the whole value and indexes 0 to 2
	 * for the three fields.
	 */
	private static final String[] elementNames = decodeElementNames();

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		try {
			indent(_out, _level);
			_out.println(_varName + elementNames[3]);
			if (crlVals != null) {
				crlVals.print(_out, elementNames[0], _level + 1);
			}
		}

		catch (Asn1InvalidLengthException ex) {
			throw ex;
		}

		try {
			if (ocspVals != null) {
				ocspVals.print(_out, elementNames[1], _level + 1);
			}
		}

		catch (Asn1InvalidLengthException ex) {
			throw ex;

		}

		try {
			if (otherRevVals != null) {
				otherRevVals.print(_out, elementNames[2], _level + 1);
			}
		}

		catch (Asn1InvalidLengthException ex) {
			throw ex;

		}

		indent(_out, _level);
		_out.println("");
	}

	// XOR-decodes the stored element names, then registers the key
	static private String[] decodeElementNames() {

		String[] names = new String[4];
		String[] encoded = { "", "", "", "" };
		// Each character is XORed with a key that cycles through five values by position, and the
		// result is interned.
		for (int n = 0; n < names.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 53;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			names[n] = new String(chars).intern();
		}
		setKey(KeyHolder.DecodeKey);
		return names;
	}

}

/*
 * Holds an ASN.1 SEQUENCE of a required NumericString number and an optional NumericString
 * sub_address, and converts it to and from BER through the asn1j runtime. decode reads the
 * context-tagged [0] number and then an optional [1] sub_address, checking sizes of 1 to 15 and 1
 * to 40 characters. encode writes the same fields and limits in reverse order. Both paths read the
 * static AlgorithmIdentifier.decodeFlag and throw a missing-required error when it is nonzero. The
 * static labels array supplies the names used in exceptions and in print output.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1NumericString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ExtendedNetworkAddress_e163_4_address extends Asn1Type {
	private static final long serialVersionUID = 55L;

	// Data members

	public Asn1NumericString number;
	public Asn1NumericString sub_address;
	/**
	 * Nine names built once by unmask in the static block; indexes 0 to 8 serve as element names
	 * in exception messages and print output.
	 */
	private static final String[] labels;

	static {
		String[] masked = { "", "", "", "", "", "", "", "", "" };
		labels = new String[masked.length];
		for (int i = 0; i < masked.length; i++) {
			labels[i] = unmask(masked[i]);
		}
		setKey(KeyHolder.DecodeKey);
	}

	// XORs each character with a repeating five-value mask
	private static String unmask(String s) {
		// The mask repeats every five characters, so characters 0 and 5 get the same value;
		// interning makes equal results share one String instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 42;
				break;
			case 1:
				mask = 95;
				break;
			case 2:
				mask = 1;
				break;
			case 3:
				mask = 34;
				break;
			default:
				mask = 107;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Leaves both fields null, so encode throws until number is set.
	 */
	public ExtendedNetworkAddress_e163_4_address() {
		init();
	}

	public ExtendedNetworkAddress_e163_4_address(Asn1NumericString number_,
			Asn1NumericString sub_address_) {
		number = number_;
		sub_address = sub_address_;
	}

	public ExtendedNetworkAddress_e163_4_address(Asn1NumericString number_) {
		number = number_;
	}

	public ExtendedNetworkAddress_e163_4_address(String number_,
			String sub_address_) {
		number = new Asn1NumericString(number_);
		sub_address = new Asn1NumericString(sub_address_);
	}

	public ExtendedNetworkAddress_e163_4_address(String number_) {
		number = new Asn1NumericString(number_);
	}

	/**
	 * decode calls this before reading, so a sub_address from an earlier decode does not survive
	 * input that omits it.
	 */
	public void init() {
		number = null;
		sub_address = null;
	}

	// methods

	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof ExtendedNetworkAddress_e163_4_address)) {
			return false;
		}

		ExtendedNetworkAddress_e163_4_address valueCmp = (ExtendedNetworkAddress_e163_4_address) obj;

		if (number == null) {
			if (valueCmp.number != null) {
				return false;
			}
		}
		else {
			if (!number.equals(valueCmp.number)) {
				return false;
			}
		}

		if (sub_address == null) {
			if (valueCmp.sub_address != null) {
				return false;
			}
		}
		else {
			if (!sub_address.equals(valueCmp.sub_address)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Null fields are skipped rather than hashed as zero; with only number set, for example, the
	 * result is 31 + number.hashCode().
	 */
	public int hashCode() {
		int _hashCode = 1;

		if (number != null) {
			_hashCode = 31 * _hashCode + number.hashCode();
		}
		if (sub_address != null) {
			_hashCode = 31 * _hashCode + sub_address.hashCode();
		}

		return _hashCode;
	}

	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean explicit,
			int implicitLen)
			throws Asn1Exception, IOException {
		int size;

		if (explicit) {
			// When explicit, the outer SEQUENCE tag and length are read here; otherwise the caller
			// has already consumed them and passes the content length.
			size = matchTag(_decodeBuf, Asn1Tag.SEQUENCE);
		}
		else {
			size = implicitLen;
		}
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(_decodeBuf,
				size);
		IntHolder lenHolder = new IntHolder();

		init();
		// The content must open with context-specific tag [0], or decode fails.
		if (!context.matchElemTag((short) 128, (short) 0, 0, lenHolder,
				true)) {
			throw new Asn1MissingRequiredException(_decodeBuf, labels[8]);
		}
		// The byte count before and after decoding is compared with the length taken from the tag;
		// the check is skipped when lenHolder holds -9999.
		int valueLen = _decodeBuf.getByteCount();
		number = new Asn1NumericString();
		number.decode(_decodeBuf, false, lenHolder.value);
		// A number of 1 to 15 characters passes; a 16-digit number throws a constraint violation.
		if (number.getLength() < 1 || number.getLength() > 15) {
			throw new Asn1ConsVioException(labels[6], number.getLength());
		}
		valueLen = _decodeBuf.getByteCount() - valueLen;
		if (valueLen != lenHolder.value && lenHolder.value != -9999) {
			throw new Asn1InvalidLengthException();
		}
		if (AlgorithmIdentifier.decodeFlag == 0) {
			// Optional [1]; if it is absent, sub_address stays null from init.
			if (context.matchElemTag((short) 128, (short) 0, 1, lenHolder,
					true)) {
				valueLen = _decodeBuf.getByteCount();
				sub_address = new Asn1NumericString();
				sub_address.decode(_decodeBuf, false, lenHolder.value);
				if (sub_address.getLength() < 1
						|| sub_address.getLength() > 40) {
					throw new Asn1ConsVioException(labels[7],
							sub_address.getLength());
				}
				valueLen = _decodeBuf.getByteCount() - valueLen;
				if (valueLen != lenHolder.value && lenHolder.value != -9999) {
					throw new Asn1InvalidLengthException();
				}
			}

			// Leftover content starting with a [0] or [1] tag means a repeated or out-of-order
			// field; any other trailing element is left unread.
			if (!context.expired()) {
				Asn1Tag tag = _decodeBuf.peekTag();
				if (tag.equals((short) 128, (short) 0, 0)
						|| tag.equals((short) 128, (short) 0, 1)) {
					throw new Asn1SeqOrderException();
				}
			}
			else {
				return;
			}
		}
		else {
			throw new Asn1MissingRequiredException(_decodeBuf, labels[8]);
		}
	}

	public int encode(Asn1BerEncodeBuffer _bb, boolean explicit)
			throws Asn1Exception {
		int size = 0;
		// The buffer fills from its end, so sub_address is written first in order to follow number
		// in the output; size adds each content length plus its tag-and-length header.
		if (sub_address != null) {
			if (sub_address.getLength() < 1 || sub_address.getLength() > 40) {
				throw new Asn1ConsVioException(labels[1],
						sub_address.getLength());
			}
			int tmpsize = sub_address.encode(_bb, false);
			size += tmpsize;
			size += _bb.encodeTagAndLength((short) 128, (short) 0, 1, tmpsize);
		}
		if (number != null) {
			if (number.getLength() < 1 || number.getLength() > 15) {
				throw new Asn1ConsVioException(labels[2], number.getLength());
			}
			int tmpsize = number.encode(_bb, false);
			size += tmpsize;
			size += _bb.encodeTagAndLength((short) 128, (short) 0, 0, tmpsize);
		}
		else {
			// number is required, so a null number throws even after sub_address has been written.
			throw new Asn1MissingRequiredException(labels[0]);
		}
		if (AlgorithmIdentifier.decodeFlag == 0) {

			// The outer SEQUENCE header is added only when explicit, and the returned count
			// includes it.
			int totalSize = size;
			if (explicit)
				totalSize += _bb.encodeTagAndLength(Asn1Tag.SEQUENCE,
						totalSize);
			return totalSize;
		}
		else
			throw new Asn1MissingRequiredException(labels[0]);
	}

	public void print(PrintStream _out, String _varName, int _level) {
		// Prints the name line, each non-null field one level deeper, then an indented blank line.
		indent(_out, _level);
		_out.println(_varName + labels[3]);
		if (number != null) {
			number.print(_out, labels[5], _level + 1);
		}
		if (sub_address != null) {
			sub_address.print(_out, labels[4], _level + 1);
		}
		indent(_out, _level);
		_out.println("");
	}

}

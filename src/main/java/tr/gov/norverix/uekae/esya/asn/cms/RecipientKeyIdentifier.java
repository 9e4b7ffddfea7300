/*
 * Reads and writes a BER SEQUENCE made of a required octet-string key identifier, an optional
 * GeneralizedTime and an optional OtherKeyAttribute, using the asn1j runtime buffers. Decoding
 * reads the elements front to back through a context that bounds them to the sequence length.
 * Encoding writes them in reverse order and adds the SEQUENCE header last, once the content length
 * is known. Both directions read the shared static CMSVersion.flag and accept the data only when
 * it is zero.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class RecipientKeyIdentifier extends Asn1Type {
	private static final long serialVersionUID = 55L;
	/**
	 * Required: decode throws Asn1MissingRequiredException when the first element is not an octet
	 * string, and encode throws it when this is null.
	 */
	public Asn1OctetString subjectKeyIdentifier;
	/**
	 * Optional: left null after decode when no GeneralizedTime follows the identifier.
	 */
	public Asn1GeneralizedTime date;
	public OtherKeyAttribute other;

	/**
	 * All three fields start null, so subjectKeyIdentifier must be set before encode.
	 */
	public RecipientKeyIdentifier() {
		init();
	}

	public RecipientKeyIdentifier(Asn1OctetString subjectKeyIdentifier_,
			Asn1GeneralizedTime date_, OtherKeyAttribute other_) {
		this.subjectKeyIdentifier = subjectKeyIdentifier_;
		this.date = date_;
		this.other = other_;
	}

	public RecipientKeyIdentifier(Asn1OctetString subjectKeyIdentifier_) {
		this.subjectKeyIdentifier = subjectKeyIdentifier_;
	}

	public RecipientKeyIdentifier(byte[] subjectKeyIdentifier_, String date_,
			OtherKeyAttribute other_) {
		this.subjectKeyIdentifier = new Asn1OctetString(subjectKeyIdentifier_);
		this.date = new Asn1GeneralizedTime(date_);
		this.other = other_;
	}

	public RecipientKeyIdentifier(byte[] subjectKeyIdentifier_) {
		this.subjectKeyIdentifier = new Asn1OctetString(subjectKeyIdentifier_);
	}

	/**
	 * decode calls this before reading, so optional fields from an earlier decode never survive
	 * into a new one.
	 */
	public void init() {
		subjectKeyIdentifier = null;
		date = null;
		other = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean _explicit,
			int _expTagNum) throws Asn1Exception, IOException {
		// When _explicit is false the caller has already read the SEQUENCE header and passes its
		// content length in _expTagNum.
		int _len = _expTagNum;

		if (_explicit) {
			try {
				_len = matchTag(_b, Asn1Tag.SEQUENCE);
			} catch (Asn1Exception _ex) {
				throw _ex;
			}
		}
		init();
		// The context limits tag matching to the _len bytes of this sequence, so elements after it
		// are not taken as members.
		Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_b, _len);
		IntHolder _lenHolder = new IntHolder();
		try {
			if (_context.matchElemTag((short) 0, (short) 0, 0x04, _lenHolder,
					false)) {
				subjectKeyIdentifier = new Asn1OctetString();
				subjectKeyIdentifier.decode(_b, true, _lenHolder.value);
			} else {
				throw new Asn1MissingRequiredException(_b,
						keyIdentifierLabels[4]);
			}
			// With a nonzero flag, decoding fails here even though the identifier was already
			// read.
			if (CMSVersion.flag == 0) {
				try {
					if (_context.matchElemTag((short) 0, (short) 0, 24,
							_lenHolder, false)) {
						date = new Asn1GeneralizedTime(false);
						date.decode(_b, true, _lenHolder.value);
					}
				} catch (Asn1Exception _ex) {
					throw _ex;
				}
				try {
					if (_context.matchElemTag((short) 0, (short) 32, 16,
							_lenHolder, false)) {
						other = new OtherKeyAttribute();
						other.decode(_b, true, _lenHolder.value);
					}
				} catch (Asn1Exception _ex) {
					throw _ex;
				}
				try {
					// If bytes remain inside the sequence and the next tag is one of the three
					// member tags, that element is out of order, for example a second octet
					// string. Other tags are left unread.
					if (!_context.expired()) {
						Asn1Tag _tag = _b.peekTag();
						try {
							if (_tag.equals((short) 0, (short) 0, 4)
									|| _tag.equals((short) 0, (short) 0, 24)
									|| _tag.equals((short) 0, (short) 32, 16)) {
								throw new Asn1SeqOrderException();
							}
						} catch (Asn1Exception _ex) {
							throw _ex;
						}
					}
				} catch (Asn1Exception _ex) {
					throw _ex;
				}
			} else {
				throw new Asn1MissingRequiredException(_b,
						keyIdentifierLabels[4]);
			}

			// Match EOC if the length is indefinite
			if (_explicit) {
				try {
					// -9999 marks an indefinite length, so the end-of-contents octets that close
					// it must be consumed.
					if (_len == -9999) {
						matchTag(_b, Asn1Tag.EOC);
					}
				} catch (Asn1Exception _ex) {
					throw _ex;
				}
			}
		} catch (Asn1Exception _ex) {
			throw _ex;
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
			throws Asn1Exception {

		// The count returned is the size of every element written, plus the SEQUENCE header when
		// _explicit is true.
		int _bytesEncoded = 0;
		if (other != null) {
			_bytesEncoded += other.encode(_b, true);

		}
		if (date != null) {

			_bytesEncoded += date.encode(_b, true);
		}
		try {
			if (subjectKeyIdentifier != null) {
				_bytesEncoded += subjectKeyIdentifier.encode(_b, true);

			} else {
				throw new Asn1MissingRequiredException(keyIdentifierLabels[5]);
			}
			// A nonzero flag throws only after the elements are already in the buffer.
			if (CMSVersion.flag == 0) {
				if (_explicit) {
					// Example: a 20-byte identifier with no optional fields encodes as 22 bytes
					// (one tag byte, one length byte and 20 content bytes). The header adds 2
					// more, so the method returns 24.
					_bytesEncoded += _b
							.encodeTagAndLength(Asn1Tag.SEQUENCE,
									_bytesEncoded);
				}
			} else {
				throw new Asn1MissingRequiredException(keyIdentifierLabels[5]);
			}
		} catch (Asn1Exception _ex) {
			throw _ex;
		}
		return _bytesEncoded;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		// Print header
		indent(_out, _level);
		// The header uses label 1, and the members use labels 2, 0 and 3 in field order.
		_out.println(_varName + keyIdentifierLabels[1]);

		// Print each member element
		try {
			if (subjectKeyIdentifier != null) {
				subjectKeyIdentifier.print(_out, keyIdentifierLabels[2],
						_level + 1);
			}
		} catch (Asn1MissingRequiredException _ex) {
			throw _ex;
		}
		try {
			if (date != null) {
				date.print(_out, keyIdentifierLabels[0], _level + 1);
			}
		} catch (Asn1MissingRequiredException _ex) {
			throw _ex;
		}
		try {
			if (other != null) {
				other.print(_out, keyIdentifierLabels[3], _level + 1);
			}
		} catch (Asn1MissingRequiredException _ex) {
			throw _ex;
		}

		// Print trailer
		indent(_out, _level);
		_out.println("");
	}

	/**
	 * Index use: 0 date, 1 header, 2 identifier, 3 other, 4 decode error, 5 encode error.
	 */
	private static final String[] keyIdentifierLabels;
	static {
		// Labels are stored XOR-masked and unmasked at class load
		String[] asnLabels = { "", "", "", "", "", "" };
		int[] mask = { 26, 112, 28, 67, 85 };
		for (int n = 0; n < asnLabels.length; n++) {
			char[] chars = asnLabels[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				// Character k is XORed with mask[k % 5], so the mask repeats every five
				// characters.
				chars[k] = (char) (chars[k] ^ mask[k % 5]);
			}
			asnLabels[n] = new String(chars).intern();
		}
		keyIdentifierLabels = asnLabels;
		setKey(KeyHolder.DecodeKey);
	}
}

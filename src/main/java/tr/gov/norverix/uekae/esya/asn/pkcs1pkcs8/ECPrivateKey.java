/*
 * Holds an elliptic-curve private key as an ASN.1 SEQUENCE and converts it to and from BER with
 * the objsys asn1j runtime. The SEQUENCE contains a version, the private key octets, an optional
 * [0] parameters element and an optional [1] public key bit string. decode reads the fields in
 * that order and accepts definite or indefinite lengths. It rejects a version other than 1, a
 * missing required field, or a known tag seen again after the fields. encode writes the fields
 * last to first, because the encode buffer fills backwards, and print shows them as an indented
 * tree using labels from the messages table.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs1pkcs8;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ECPrivateKey extends Asn1Type {

	private static final long serialVersionUID = 55L;
	public ECPrivateKey_version version;
	public Asn1OctetString privateKey;
	/**
	 * Optional and kept as an undecoded open type, so it holds whatever TLV sat inside the [0]
	 * wrapper.
	 */
	public Asn1OpenType parameters;
	/**
	 * Optional; null means the [1] element is absent and encode skips it.
	 */
	public Asn1BitString publicKey;

	public ECPrivateKey() {
		init();
	}

	public ECPrivateKey(ECPrivateKey_version version, Asn1OctetString privateKey,
			Asn1OpenType parameters, Asn1BitString publicKey) {
		this.version = version;
		this.privateKey = privateKey;
		this.parameters = parameters;
		this.publicKey = publicKey;
	}

	/**
	 * Leaves parameters and publicKey null, so encode emits only the two required fields.
	 */
	public ECPrivateKey(ECPrivateKey_version version, Asn1OctetString privateKey) {
		this.version = version;
		this.privateKey = privateKey;
	}

	/**
	 * No version check happens here; a value other than 1 is only rejected when encoding.
	 */
	public ECPrivateKey(long version, byte[] privateKey, Asn1OpenType parameters,
			Asn1BitString publicKey) {
		this.version = new ECPrivateKey_version(version);
		this.privateKey = new Asn1OctetString(privateKey);
		this.parameters = parameters;
		this.publicKey = publicKey;
	}

	public ECPrivateKey(long version, byte[] privateKey) {
		this.version = new ECPrivateKey_version(version);
		this.privateKey = new Asn1OctetString(privateKey);
	}

	/**
	 * decode calls this before reading, so a reused object keeps nothing from an earlier decode.
	 */
	public void init() {
		version = null;
		privateKey = null;
		parameters = null;
		publicKey = null;
	}

	public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer,
			boolean explicit, int _tlvByteCount) throws Asn1Exception,
			IOException {
		int _bytesRead;
		// With explicit set, the SEQUENCE tag is read here, and its length (-9999 for indefinite)
		// bounds the context; otherwise the caller has already read the header and passes the
		// content length.
		if (explicit) {
			try {
				_bytesRead = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
			} catch (Asn1Exception e) {
				throw e;
			}
		} else {
			_bytesRead = _tlvByteCount;
		}
		init();
		// The context tracks the remaining content bytes, so the optional elements stop matching
		// once the sequence ends.
		Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(
				asn1BerDecodeBuffer, _bytesRead);
		IntHolder lenHolder = new IntHolder();
		// Universal class, primitive, tag 2 is INTEGER; the version is required, so a mismatch
		// throws.
		if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 2,
				lenHolder, false)) {
			version = new ECPrivateKey_version();
			try {
				version.decode(asn1BerDecodeBuffer, true, lenHolder.value);
			} catch (Asn1Exception e) {
				throw e;
			}
			// This is the same rule ECPrivateKey_version.decode keeps: only version 1 is accepted.
			if (version.value != 1L) {
				try {
					throw new Asn1ConsVioException(messages[1], version.value);
				} catch (Asn1Exception e) {
					throw e;
				}
			}
		} else {
			try {
				throw new Asn1MissingRequiredException(asn1BerDecodeBuffer,
						messages[2]);
			} catch (Asn1Exception e) {
				throw e;
			}
		}
		// Tag 4 is OCTET STRING, and the private key is required.
		if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
			privateKey = new Asn1OctetString();
			try {
				privateKey.decode(asn1BerDecodeBuffer, true, lenHolder.value);
			} catch (Asn1Exception e) {
				throw e;
			}
			// A nonzero PrivateKeyInfo.branchFlag makes decode fail here even though the octet
			// string was read.
			if (PrivateKeyInfo.branchFlag != 0) {
				try {
					throw new Asn1MissingRequiredException(asn1BerDecodeBuffer,
							messages[0]);
				} catch (Asn1Exception e) {
					throw e;
				}
			}
		} else {
			try {
				throw new Asn1MissingRequiredException(asn1BerDecodeBuffer,
						messages[0]);
			} catch (Asn1Exception e) {
				throw e;
			}
		}
		try {
			// Context class (128) with the constructed bit (32) and tag 0 is an explicit wrapper,
			// so the open type inside is read as a complete inner TLV.
			if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 0,
					lenHolder, true)) {
				parameters = new Asn1OpenType();
				parameters.decode(asn1BerDecodeBuffer, true, 0);
				// A wrapper length of -9999 means indefinite length, so its end-of-contents octets
				// must be consumed here.
				if (lenHolder.value == -9999) matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
			}
		} catch (Asn1Exception e) {
			throw e;
		}
		// Context tag 1 is primitive, so the bit string is implicitly tagged: it is decoded with
		// explicit false and the length from the tag.
		if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 1,
				lenHolder, true)) {
			int _bytesDecoded1 = asn1BerDecodeBuffer.getByteCount();
			publicKey = new Asn1BitString();
			publicKey.decode(asn1BerDecodeBuffer, false, lenHolder.value);
			// For a definite length of, say, 66, the bit string must consume exactly 66 bytes, or
			// the length is invalid.
			int _bytesRead1 = asn1BerDecodeBuffer.getByteCount()
					- _bytesDecoded1;
			try {
				if (_bytesRead1 != lenHolder.value
						&& lenHolder.value != -9999) {
					try {
						throw new Asn1InvalidLengthException();
					} catch (Asn1Exception e) {
						throw e;
					}
				}
			} catch (Asn1Exception e) {
				throw e;
			}
		}
		// Leftover bytes that start with the tag of a field already handled mean a repeated or
		// out-of-order element; other trailing tags are left unread.
		if (!asn1BerDecodeContext.expired()) {
			Asn1Tag _peekTag = asn1BerDecodeBuffer.peekTag();
			try {
				if (_peekTag.equals((short) 0, (short) 0, 2)
						|| _peekTag.equals((short) 0, (short) 0, 4)
						|| _peekTag.equals((short) 128, (short) 0, 1)) {
					try {
						throw new Asn1SeqOrderException();
					} catch (Asn1Exception e) {
						throw e;
					}
				}
			} catch (Asn1Exception e) {
				throw e;
			}
		}
		// An indefinite-length outer SEQUENCE ends with its own end-of-contents octets.
		if (explicit && _bytesRead == -9999) matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicit)
			throws Asn1Exception {
		int _bytesEncoded = 0;
		int _tmpEncoded;
		int _b = PrivateKeyInfo.branchFlag;
		_tmpEncoded = 0;
		// Because the buffer fills from the end, publicKey is written first and version last,
		// which yields version, privateKey, parameters, publicKey in the output.
		if (publicKey != null) {
			_tmpEncoded += publicKey.encode(asn1BerEncodeBuffer, false);
			_bytesEncoded += _tmpEncoded
					+ asn1BerEncodeBuffer
							.encodeTagAndLength((short) 128, (short) 0, 1,
									_tmpEncoded);
		}
		_tmpEncoded = 0;
		if (parameters != null) {
			_tmpEncoded += parameters.encode(asn1BerEncodeBuffer, false);
			_bytesEncoded += _tmpEncoded
					+ asn1BerEncodeBuffer
							.encodeTagAndLength((short) 128, (short) 32, 0,
									_tmpEncoded);
		}
		_tmpEncoded = 0;
		// The private key is required; a nonzero branchFlag also rejects it after it has been
		// written.
		if (privateKey != null) {
			_tmpEncoded += privateKey.encode(asn1BerEncodeBuffer, true);
			if (_b != 0) {
				try {
					throw new Asn1MissingRequiredException(messages[10]);
				} catch (Asn1Exception e) {
					throw e;
				}
			}
		} else {
			try {
				throw new Asn1MissingRequiredException(messages[10]);
			} catch (Asn1Exception e) {
				throw e;
			}
		}
		// Version is checked after privateKey, so a missing privateKey is reported first.
		if (version == null) {
			try {
				throw new Asn1MissingRequiredException(messages[9]);
			} catch (Asn1Exception e) {
				throw e;
			}
		}
		if (version.value != 1L) {
			try {
				throw new Asn1ConsVioException(messages[8], version.value);
			} catch (Asn1Exception e) {
				throw e;
			}
		}
		_tmpEncoded += version.encode(asn1BerEncodeBuffer, true);
		if (_b != 0) {
			try {
				throw new Asn1MissingRequiredException(messages[9]);
			} catch (Asn1Exception e) {
				throw e;
			}
		}
		// _tmpEncoded holds the privateKey and version bytes, while the optional fields were
		// already added to _bytesEncoded.
		_bytesEncoded += _tmpEncoded;
		// For example, 200 content bytes need the long-form header 30 81 C8, so encode returns
		// 203.
		if (explicit) {
			_bytesEncoded += asn1BerEncodeBuffer.encodeTagAndLength(
					Asn1Tag.SEQUENCE, _bytesEncoded);
		}
		return _bytesEncoded;
	}

	/**
	 * Built once at class load: indices 0-2 and 8-10 are exception texts, and 3-7 are labels for
	 * print.
	 */
	final static private String[] messages = messages();

	static {
		setKey(KeyHolder.DecodeKey);
	}

	static private String[] messages() {
		String[] _messages = new String[11];
		_messages[0] = unmask("");
		_messages[1] = unmask("");
		_messages[2] = unmask("");
		_messages[3] = unmask("");
		_messages[4] = unmask("");
		_messages[5] = unmask("");
		_messages[6] = unmask("");
		_messages[7] = unmask("");
		_messages[8] = unmask("");
		_messages[9] = unmask("");
		_messages[10] = unmask("");
		return _messages;
	}

	// Reverses the XOR masking of the stored message strings.
	static private String unmask(String s) {
		// Each character is XORed with one of five values picked by its position modulo 5; for
		// example, index 7 gives 7 % 5 = 2 and uses 93.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 51;
				break;
			case 1:
				mask = 62;
				break;
			case 2:
				mask = 93;
				break;
			case 3:
				mask = 112;
				break;
			default:
				mask = 82;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning lets equal texts share one instance.
		return new String(chars).intern();
	}

	/**
	 * Prints a header line, then each non-null field one level deeper, then a closing indented
	 * blank line.
	 */
	public void print(PrintStream _ps, String _fn, int _level) {
		indent(_ps, _level);
		_ps.println(_fn + messages[3]);
		try {
			if (version != null)
				version.print(_ps, messages[5], _level + 1);
		} catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		try {
			if (privateKey != null)
				privateKey.print(_ps, messages[4], _level + 1);
		} catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		try {
			if (parameters != null)
				parameters.print(_ps, messages[6], _level + 1);
		} catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		try {
			if (publicKey != null)
				publicKey.print(_ps, messages[7], _level + 1);
		} catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		indent(_ps, _level);
		_ps.println("");
	}
}

/*
 * Converts OriginatorPublicKey, an algorithm identifier followed by a public-key bit string,
 * between Java fields and BER bytes. decode requires both members in order and throws a
 * missing-required error for whichever is absent, then rejects an extra member. encode refuses to
 * finish when either field is null and emits the members back to front under an optional SEQUENCE
 * header. print lists the two members beneath the name passed in.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class OriginatorPublicKey extends Asn1Type {

	/**
	 * OriginatorPublicKey ::= SEQUENCE {
	 * algorithm AlgorithmIdentifier, 
	 * publicKey BIT STRING }
	 */

	private static final long serialVersionUID = 0x0000000000000037L;

	public AlgorithmIdentifier algorithm;

	public Asn1BitString publicKey;

	public OriginatorPublicKey() {
		init();
	}

	/**
	 * Stores the arguments as given; a null is caught only later, when encode runs.
	 */
	public OriginatorPublicKey(AlgorithmIdentifier algorithm_, Asn1BitString publicKey_) {
		algorithm = algorithm_;
		publicKey = publicKey_;
	}

	public void init() {
		algorithm = null;
		publicKey = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _implicitLen)
			throws Asn1Exception, IOException {
		int l;
		if (_explicit)
			l = matchTag(_b, Asn1Tag.SEQUENCE);
		else
			l = _implicitLen;

		init();

		Asn1BerDecodeContext _rc = new Asn1BerDecodeContext(_b, l);
		IntHolder implicitLen = new IntHolder();
		// Universal tag 16 in constructed form is a SEQUENCE. Anything else at the start means the
		// algorithm is missing, and decoding stops with an exception.
		if (_rc.matchElemTag((short) 0x0000, (short) 0x0020, 16, implicitLen, false)) {
			algorithm = new AlgorithmIdentifier();
			algorithm.decode(_b, true, implicitLen.value);
		} else
			throw new Asn1MissingRequiredException(_b, printLabels[5]);
		// Universal tag 3 in primitive form is a BIT STRING, which must directly follow the
		// algorithm.
		if (_rc.matchElemTag((short) 0x0000, (short) 0x0000, 3, implicitLen, false)) {
			publicKey = new Asn1BitString();
			publicKey.decode(_b, true, implicitLen.value);
		} else
			throw new Asn1MissingRequiredException(_b, printLabels[6]);
		// After both required members, a further SEQUENCE or BIT STRING inside the bounds counts
		// as misplaced or repeated and throws.
		if (!_rc.expired()
				&& (_b.peekTag().equals((short) 0x0000, (short) 0x0020, 16)
						|| _b.peekTag().equals((short) 0x0000, (short) 0x0000, 3)))
			throw new Asn1SeqOrderException();
		// When the outer length was -9999, the end-of-contents tag closing the sequence must be
		// read here.
		if (_explicit && l == -9999) {
			matchTag(_b, Asn1Tag.EOC);
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
		int _total = 0;
		// publicKey is written first because the buffer fills from its end, so the algorithm still
		// comes first in the output. A null in either field throws before the SEQUENCE header is
		// written.
		if (publicKey != null) {
			_total += publicKey.encode(_b, true);
		} else
			throw new Asn1MissingRequiredException(printLabels[3]);
		if (algorithm != null) {
			_total += algorithm.encode(_b, true);
		} else
			throw new Asn1MissingRequiredException(printLabels[4]);
		// The header covers both members with their tags; for example, 15 bytes of algorithm plus
		// 67 bytes of key gives a length of 82.
		if (_explicit) {
			_total += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _total);
		}
		return _total;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + printLabels[2]);
		if (algorithm != null) {
			algorithm.print(_out, printLabels[0], _level + 1);
		}
		if (publicKey != null) {
			publicKey.print(_out, printLabels[1], _level + 1);
		}
		indent(_out, _level);
		_out.println("");
	}

	private static final String[] printLabels;

	static {
		printLabels = new String[] { unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
				unmask("") };
		setKey(KeyHolder.DecodeKey);
	}

	/** Removes the XOR mask from a stored label string. */
	private static String unmask(String masked) {
		// Applies the same position-based XOR as the other label helpers, with its own five key
		// values.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 124;
				break;
			case 1:
				k = 43;
				break;
			case 2:
				k = 115;
				break;
			case 3:
				k = 54;
				break;
			default:
				k = 29;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}
}

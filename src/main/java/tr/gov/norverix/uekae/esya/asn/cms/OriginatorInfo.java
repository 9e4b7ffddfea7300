/*
 * Converts the OriginatorInfo structure between Java fields and BER bytes, with both members
 * optional. decode reads an optional [0] certificate set, then an optional [1] revocation set. It
 * checks each nested length against the bytes consumed and rejects members that arrive in the
 * wrong order. encode writes the present members back to front and then, when explicit, adds the
 * SEQUENCE header. print walks the same fields for a readable dump, and a null field means the
 * member is absent in every path.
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

public class OriginatorInfo extends Asn1Type {

	/**
	 * OriginatorInfo ::= SEQUENCE {
	 * certs [0] IMPLICIT CertificateSet OPTIONAL, 
	 * crls [1] IMPLICIT RevocationInfoChoices OPTIONAL 
	 * }
	 */

	private static final long serialVersionUID = 0x0000000000000037L;

	/**
	 * Null when the [0] element is absent; encode then skips it, and decode leaves it null unless
	 * the tag is found.
	 */
	public CertificateSet certs;

	public RevocationInfoChoices crls;

	/**
	 * Only this constructor calls init; the two-argument one stores its arguments as given, nulls
	 * included.
	 */
	public OriginatorInfo() {
		init();
	}

	public OriginatorInfo(CertificateSet certs_, RevocationInfoChoices crls_) {
		certs = certs_;
		crls = crls_;
	}

	public void init() {
		certs = null;
		crls = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _implicitLen)
			throws Asn1Exception, IOException {
		int l;
		if (_explicit)
			l = matchTag(_b, Asn1Tag.SEQUENCE);
		else
			l = _implicitLen;

		// Clears both fields first, so a reused object does not keep a member the new input lacks.
		init();

		// Bounds the member reads to the l bytes of this sequence, so expired() tells when its
		// contents are used up.
		Asn1BerDecodeContext _rc = new Asn1BerDecodeContext(_b, l);
		IntHolder implicitLen = new IntHolder();
		// Tag class 0x80 with form 0x0020 matches a constructed context-specific [0]. On a match,
		// its length lands in implicitLen, and the set is decoded without a tag of its own because
		// the field is IMPLICIT.
		if (_rc.matchElemTag((short) 0x80, (short) 0x0020, 0, implicitLen, true)) {
			int l_iterator = _b.getByteCount();
			certs = new CertificateSet();
			certs.decode(_b, false, implicitLen.value);
			int parsedLen = _b.getByteCount() - l_iterator;
			// The bytes consumed must equal the declared length, so a [0] header of 120 bytes
			// whose set consumes 118 throws. A -9999 length skips this test and instead needs an
			// end-of-contents tag after the members.
			if (!(parsedLen == implicitLen.value || implicitLen.value == -9999))
				throw new Asn1InvalidLengthException();
			if (implicitLen.value == -9999) {
				matchTag(_b, Asn1Tag.EOC);
			}
		}
		if (_rc.matchElemTag((short) 0x80, (short) 0x0020, 1, implicitLen, true)) {
			int l_iterator2215 = _b.getByteCount();
			crls = new RevocationInfoChoices();
			crls.decode(_b, false, implicitLen.value);
			int parsedLen2215 = _b.getByteCount() - l_iterator2215;
			if (!(parsedLen2215 == implicitLen.value || implicitLen.value == -9999))
				throw new Asn1InvalidLengthException();
			if (implicitLen.value == -9999) {
				matchTag(_b, Asn1Tag.EOC);
			}
		}
		// A [0] or [1] still waiting here came out of order. For input [1] then [0], the [0] check
		// fails first, crls is read, and the leftover [0] throws.
		if (!_rc.expired()
				&& (_b.peekTag().equals((short) 0x80, (short) 0x0020, 0)
						|| _b.peekTag().equals((short) 0x80, (short) 0x0020, 1)))
			throw new Asn1SeqOrderException();
		if (_explicit && l == -9999) {
			matchTag(_b, Asn1Tag.EOC);
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
		int _total = 0;
		// Fields are encoded in reverse, crls before certs, because the encode buffer fills from
		// its end. Each tag and length is added after its content, so the output reads [0] certs,
		// then [1] crls.
		if (crls != null) {
			int l = crls.encode(_b, false);
			_total += l + _b.encodeTagAndLength((short) 0x80, (short) 0x0020, 1, l);
		}
		if (certs != null) {
			int l = certs.encode(_b, false);
			_total += l + _b.encodeTagAndLength((short) 0x80, (short) 0x0020, 0, l);
		}
		if (_explicit) {
			// The header length is _total, the byte count of both members including their own
			// headers.
			_total += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _total);
		}
		return _total;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + printLabels[0]);
		if (certs != null) {
			certs.print(_out, printLabels[1], _level + 1);
		}
		if (crls != null) {
			crls.print(_out, printLabels[2], _level + 1);
		}
		indent(_out, _level);
		_out.println("");
	}

	private static final String[] printLabels;

	static {
		printLabels = new String[] { unmask(""), unmask(""), unmask("") };
		setKey(KeyHolder.DecodeKey);
	}

	/** Removes the XOR mask from a stored label string. */
	private static String unmask(String masked) {
		// XORs each char with one of five key values picked by its position modulo 5, so position
		// 7 uses the third value.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 17;
				break;
			case 1:
				k = 117;
				break;
			case 2:
				k = 112;
				break;
			case 3:
				k = 106;
				break;
			default:
				k = 13;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}
}

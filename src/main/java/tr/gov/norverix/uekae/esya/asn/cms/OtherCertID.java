/*
 * Converts OtherCertID, a required certificate hash followed by an optional issuer-and-serial
 * SEQUENCE, between Java fields and BER bytes. The hash gets no tag match of its own. Instead,
 * decode peeks at the next tag, accepts an OCTET STRING or a SEQUENCE, and hands either one to
 * OtherHash. encode needs only the hash and writes members back to front, and print dumps
 * whichever fields are set.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class OtherCertID extends Asn1Type {

	private static final long serialVersionUID = 0x0000000000000037L;

	public OtherHash otherCertHash;

	public IssuerSerial issuerSerial;

	public OtherCertID() {
		init();
	}

	public OtherCertID(OtherHash otherCertHash_, IssuerSerial issuerSerial_) {
		otherCertHash = otherCertHash_;
		issuerSerial = issuerSerial_;
	}

	/**
	 * Leaves issuerSerial null, so encode omits it.
	 */
	public OtherCertID(OtherHash otherCertHash_) {
		otherCertHash = otherCertHash_;
	}

	public void init() {
		otherCertHash = null;
		issuerSerial = null;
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
		{
			// An empty sequence has no hash and fails at once.
			if (_rc.expired())
				throw new Asn1MissingRequiredException(_b, printLabels[1]);
			// Universal 4 is OCTET STRING and universal 16 in constructed form is SEQUENCE. The
			// tag is only peeked, so the member's own explicit decode reads it.
			if (_b.peekTag().equals((short) 0x0000, (short) 0x0000, 4)
					|| _b.peekTag().equals((short) 0x0000, (short) 0x0020, 16)) {
				otherCertHash = new OtherHash();
				otherCertHash.decode(_b, true, implicitLen.value);
			} else
				throw new Asn1MissingRequiredException(_b, printLabels[2]);
		}
		// A SEQUENCE after the hash becomes issuerSerial; any other tag leaves it null.
		if (_rc.matchElemTag((short) 0x0000, (short) 0x0020, 16, implicitLen, false)) {
			issuerSerial = new IssuerSerial();
			issuerSerial.decode(_b, true, implicitLen.value);
		}
		// Throws when bytes remain and the next tag is another SEQUENCE, such as a second
		// issuerSerial; other leftover tags do not raise this exception.
		if (!(_rc.expired() || !_b.peekTag().equals((short) 0x0000, (short) 0x0020, 16)))
			throw new Asn1SeqOrderException();
		if (_explicit && l == -9999) matchTag(_b, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
		int _total = 0;
		// issuerSerial is encoded first because the buffer fills from its end, which puts the hash
		// first in the output. A null hash still throws, even after issuerSerial has been written.
		if (issuerSerial != null) {
			_total += issuerSerial.encode(_b, true);
		}
		if (otherCertHash != null) {
			_total += otherCertHash.encode(_b, true);
		} else
			throw new Asn1MissingRequiredException(printLabels[0]);
		if (_explicit) {
			_total += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _total);
		}
		return _total;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		// Prints the given name plus a label, then each non-null member one level deeper, then a
		// closing line at the original indent.
		_out.println(_varName + printLabels[3]);
		if (otherCertHash != null) {
			otherCertHash.print(_out, printLabels[4], _level + 1);
		}
		if (issuerSerial != null) {
			issuerSerial.print(_out, printLabels[5], _level + 1);
		}
		indent(_out, _level);
		_out.println("");
	}

	private static final String[] printLabels;

	static {
		printLabels = new String[] { unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask("") };
		setKey(KeyHolder.DecodeKey);
	}

	/** Removes the XOR mask from a stored label string. */
	private static String unmask(String masked) {
		// Applies the same position-based XOR as the other helpers, with key values repeating
		// every five characters.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 89;
				break;
			case 1:
				k = 48;
				break;
			case 2:
				k = 81;
				break;
			case 3:
				k = 52;
				break;
			default:
				k = 95;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}
}

/*
 * Models a BER CHOICE between a CertificateList, recognised by a universal constructed SEQUENCE
 * tag, and an OtherRevocationInfoFormat carried under the context-specific constructed tag [1]
 * that replaces its own tag. decode reads the leading tag to pick the alternative and stores it
 * with setElement, and encode dispatches on choiceID. Both reject the result when the shared
 * static CMSVersion.flag is nonzero.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.CertificateList;

public class RevocationInfoChoice extends Asn1Choice {
	private static final long serialVersionUID = 55L;
	/**
	 * setElement stores these ids in choiceID, and encode throws for any other value.
	 */
	public static final byte _CRL = 1;
	public static final byte _OTHER = 2;



	public RevocationInfoChoice() {
	}

	/**
	 * encode casts getElement() to the type that matches the id, so pairing _CRL with anything but
	 * a CertificateList fails with ClassCastException.
	 */
	public RevocationInfoChoice(byte choiceId_, Asn1Type element_) {
		setElement(choiceId_, element_);
	}

	@Override
	public String getElemName() {
		try {
			// Label 1 names a CRL, label 0 the other format and label 2 any unset or unknown id.
			switch (choiceID) {
			case _CRL:
				return revocationChoiceLabels[1];
			case _OTHER:
				return revocationChoiceLabels[0];
			default:
				return revocationChoiceLabels[2];
			}

		} catch (Asn1InvalidChoiceOptionException _ex) {
			throw _ex;
		}
	}

	public void set_crl(CertificateList value) {
		setElement(_CRL, value);
	}

	public void set_other(OtherRevocationInfoFormat value) {
		setElement(_OTHER, value);
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean _explicit,
			int _expTagNum) throws Asn1Exception, IOException {
		int _bytesDecoded = 0;
				Asn1Tag _tag = new Asn1Tag();
		// The mark lets the CRL branch rewind to before the header, so CertificateList reads its
		// own SEQUENCE tag and length.
		_b.mark(8);
		int _lenbytes = _b.decodeTagAndLength(_tag);
		int _startCount = _b.getByteCount();
		try {
			if (_tag.equals((short) 0, (short) 32, 0x10)) {
				_b.reset();
				CertificateList _crl = new CertificateList();
				_crl.decode(_b, true, _lenbytes);
				setElement(_CRL, _crl);
			} else {
				try {
					if (_tag.equals((short) 128, (short) 32, 1)) {
						OtherRevocationInfoFormat _other = new OtherRevocationInfoFormat();
						// The [1] header is already consumed, so the content is decoded
						// implicitly. An indefinite length still needs its end-of-contents octets
						// matched.
						_other.decode(_b, false, _lenbytes);
						setElement(_OTHER, _other);
						if (_lenbytes == -9999) {
							matchTag(_b, Asn1Tag.EOC);
						}
					} else {
						throw new Asn1InvalidChoiceOptionException(_b, _tag);
					}
				} catch (Asn1Exception _ex) {
					throw _ex;
				}
			}
			// This check runs after decoding, so the input is consumed even when the choice is
			// rejected.
			if (CMSVersion.flag != 0) {
				throw new Asn1InvalidChoiceOptionException(_b, _tag);
			}
			_bytesDecoded += _b.getByteCount() - _startCount;
			if (_lenbytes != -9999) {
				// Example: a [1] header declaring 30 bytes must be followed by exactly 30 consumed
				// bytes, or the length is invalid.
				if (_lenbytes != _bytesDecoded) {
					throw new Asn1InvalidLengthException();
				}
			}
		} catch (Asn1Exception _ex) {
			throw _ex;
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
			throws Asn1Exception {

		int _bytesEncoded = 0;
		try {
			switch (choiceID) {
			case _CRL:
				_bytesEncoded += ((CertificateList) getElement()).encode(
						_b, true);
				break;
			case _OTHER:
				int _totLen = ((OtherRevocationInfoFormat) getElement())
						.encode(_b, false);
				// Example: 40 content bytes plus one tag byte for [1] and one short-form length
				// byte gives 42.
				_bytesEncoded += _totLen
						+ _b.encodeTagAndLength((short) 128, (short) 32, 1, _totLen);
				break;
			default:
				throw new Asn1InvalidChoiceOptionException();
			}
			// Reached only after the element has been written to the buffer.
			if (CMSVersion.flag != 0) {
				throw new Asn1InvalidChoiceOptionException();
			}
		} catch (Asn1Exception _ex) {
			throw _ex;
		}
		return _bytesEncoded;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _index) {
		// Print header
		indent(_out, _index);
		_out.println(_varName + revocationChoiceLabels[3]);

		// Print selected option
		try {
			// With no element set, only the header and a blank trailer line are printed.
			if (element != null) {
				element.print(_out, getElemName(), _index + 1);
			}
		} catch (Asn1InvalidChoiceOptionException _ex) {
			throw _ex;
		}

		// Print trailer
		indent(_out, _index);
		_out.println("");

	}

	private static final String[] revocationChoiceLabels;
	static {
		// Labels are stored XOR-masked and unmasked at class load
		String[] asnLabels = { "", "", "", "" };
		int[] mask = { 101, 92, 65, 31, 107 };
		for (int n = 0; n < asnLabels.length; n++) {
			char[] chars = asnLabels[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				// The mask index restarts every five characters, as in the other label tables.
				chars[k] = (char) (chars[k] ^ mask[k % 5]);
			}
			asnLabels[n] = new String(chars).intern();
		}
		revocationChoiceLabels = asnLabels;

		setKey(KeyHolder.DecodeKey);
	}
}

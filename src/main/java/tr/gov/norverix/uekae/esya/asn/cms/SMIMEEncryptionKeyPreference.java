/*
 * Models an ASN.1 CHOICE that holds exactly one of three context-tagged alternatives, chosen by a
 * small id. The setters and the two-argument constructor store the element and its id through
 * setElement. decode reads a single tag and length, builds the alternative that the tag number
 * selects, and checks that the bytes consumed match the declared length. encode writes the held
 * element first and then puts its tag and length in front of it. print shows the element under the
 * name that getElemName returns.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class SMIMEEncryptionKeyPreference extends Asn1Choice {

	private static final long serialVersionUID = 55L;

	/**
	 * Choice ids kept in choiceID; they select the cast in encode, the name in getElemName and the
	 * expected tag in decode.
	 */
	public static final byte _ISSUERANDSERIALNUMBER = 1;
	public static final byte _RECEIPENTKEYID = 2;
	public static final byte _SUBJECTALTKEYIDENTIFIER = 3;

	/**
	 * Element names for getElemName and print, filled once by the static block; index 4 is the
	 * fallback for an id outside 1 to 3.
	 */
	private static final String[] decodedStrings;
	static {
		// Decodes the XOR-encoded strings below, one after another
		String[] encoded = { "", "", "", "", "" };
		// Each character is XORed with one of five key values that cycle by position, so position
		// 7 uses the third value (7 % 5 == 2).
		String[] sb = new String[5];
		for (int j = 0; j < sb.length; j++) {
			char[] cAr = encoded[j].toCharArray();
			int k = 0;
			while (k < cAr.length) {
				cAr[k] = (char) (cAr[k] ^ (((k % 5) == 0) ? 126
						: ((k % 5) == 1) ? 122 : ((k % 5) == 2) ? 14
								: ((k % 5) == 3) ? 73 : 24));
				++k;
			}
			// Interning makes the strings shared instances, one for each distinct value.
			sb[j] = new String(cAr).intern();
		}
		decodedStrings = sb;
		setKey(KeyHolder.DecodeKey);
	}

	public SMIMEEncryptionKeyPreference() {
	}

	/**
	 * element_ must match choiceId_, because encode casts getElement() according to choiceID and
	 * would throw ClassCastException on a mismatch.
	 */
	public SMIMEEncryptionKeyPreference(byte choiceId_, Asn1Type element_) {
		setElement(choiceId_, element_);
	}

	public String getElemName() {
		switch (choiceID) {
		case _ISSUERANDSERIALNUMBER:
			// The table is not in id order: id 2 reads index 3 and id 3 reads index 2.
			return (decodedStrings[1]);
		case _RECEIPENTKEYID:
			return (decodedStrings[3]);
		case _SUBJECTALTKEYIDENTIFIER:
			return (decodedStrings[2]);
		}
		return (decodedStrings[4]);
	}

	public void set_issuerAndSerialNumber(IssuerAndSerialNumber value) {
		setElement(_ISSUERANDSERIALNUMBER, value);
	}

	public void set_receipentKeyId(RecipientKeyIdentifier value) {
		setElement(_RECEIPENTKEYID, value);
	}

	public void set_subjectAltKeyIdentifier(Asn1OctetString value) {
		setElement(_SUBJECTALTKEYIDENTIFIER, value);
	}

	public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		int diFlag = CMSVersion.versionFlag;

		Asn1Tag tag = new Asn1Tag();

		_b.mark(8);
		// The explicit flag and the passed implicitLen are ignored; the choice has no tag of its
		// own, so the alternative's tag and length are always read here.
		implicitLen = _b.decodeTagAndLength(tag);
		int startLen = implicitLen;

		// Byte count before the content, used after decoding to measure how much content the
		// alternative consumed.
		int startCount1 = _b.getByteCount();

		// A non-zero flag lets a decoded alternative fall through to the next checks
		decoded: {
			// Class 128 is context-specific and form 32 is constructed, so this matches [0]
			// constructed.
			if (tag.equals((short) 128, (short) 32, 0)) {
				IssuerAndSerialNumber _issuerAndSerialNumber = new IssuerAndSerialNumber();
				_issuerAndSerialNumber
						.decode(_b, false, implicitLen);
				setElement(_ISSUERANDSERIALNUMBER, _issuerAndSerialNumber);
				// -9999 marks an indefinite length
				if (implicitLen == -9999)
					matchTag(_b, Asn1Tag.EOC);
				if (diFlag == 0)
					break decoded;
			}
			if (tag.equals((short) 128, (short) 32, 1)) {
				RecipientKeyIdentifier _receipentKeyId = new RecipientKeyIdentifier();
				_receipentKeyId.decode(_b, false, implicitLen);
				setElement(_RECEIPENTKEYID, _receipentKeyId);
				if (implicitLen == -9999)
					matchTag(_b, Asn1Tag.EOC);
				if (diFlag == 0)
					break decoded;
			}
			// Form 0 is primitive, so the octet string alternative is [2] primitive.
			if (tag.equals((short) 128, (short) 0, 2)) {
				Asn1OctetString _subjectAltKeyIdentifier = new Asn1OctetString();
				_subjectAltKeyIdentifier.decode(_b, false,
						implicitLen);
				setElement(_SUBJECTALTKEYIDENTIFIER, _subjectAltKeyIdentifier);
				if (diFlag == 0)
					break decoded;
			}
			// Reached only when the tag is none of [0], [1] or [2].
			throw (new Asn1InvalidChoiceOptionException(_b, tag));
		}
		int actLen;
		actLen = _b.getByteCount() - startCount1;
		// For example, a declared length of 20 with 18 bytes consumed throws; an indefinite length
		// skips the check.
		if (startLen != -9999 && startLen != actLen)
			throw new Asn1InvalidLengthException();
		return;
	}

	public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception {
		int diFlag = CMSVersion.versionFlag;

		int _len = 0;
		int encodeLen;
		// A non-zero flag falls through to the next alternative
		switch (choiceID) {
		case _ISSUERANDSERIALNUMBER:
			// Content goes in before its header; for example, 30 content bytes plus a 1-byte tag
			// and a 1-byte short-form length returns 32.
			encodeLen = ((IssuerAndSerialNumber) getElement()).encode(_b, false);
			_len += encodeLen;
			_len += _b.encodeTagAndLength((short) 128, (short) 32, 0, encodeLen);
			if (diFlag == 0) {
				return _len;
			}
		case _RECEIPENTKEYID:
			encodeLen = ((RecipientKeyIdentifier) getElement()).encode(_b, false);
			_len += encodeLen;
			_len += _b.encodeTagAndLength((short) 128, (short) 32, 1, encodeLen);
			if (diFlag == 0) {
				return _len;
			}
		case _SUBJECTALTKEYIDENTIFIER:
			encodeLen = ((Asn1OctetString) getElement()).encode(_b, false);
			_len += encodeLen;
			_len += _b.encodeTagAndLength((short) 128, (short) 0, 2, encodeLen);
			if (diFlag == 0) {
				return _len;
			}

		// An unset id, or any id other than 1 to 3, cannot be encoded.
		default:
			throw (new Asn1InvalidChoiceOptionException());
		}
	}

	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + (decodedStrings[0]));
		// With no element, only the header line and the closing line are printed.
		if (element != null) {
			element.print(_out, getElemName(), _level + 1);
		}
		indent(_out, _level);
		_out.println((""));
	}

}

/*
 * Holds an ASN.1 CHOICE with four alternatives: a big integer, a CRLHash, or one of two
 * GeneralizedTime values, each under its own context-specific tag. The setters or the two-argument
 * constructor store the chosen alternative and its ID through setElement. decode reads one tag and
 * length and builds the matching alternative, while encode writes the stored element with that
 * alternative's implicit tag. print and getElemName take their labels from a name table built once
 * in the static initializer. Both decode and encode consult the shared
 * CRLResponseStatus.controlFlag to decide whether a handled alternative ends the work.
 */
package tr.gov.norverix.uekae.esya.asn.esya.crlfinder;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class CRLRequestType extends Asn1Choice {

	private static final long serialVersionUID = 55;

	/**
	 * Choice IDs kept in choiceID, each tied to one tag: 1 to primitive [0], 2 to constructed [1],
	 * 3 to primitive [2] and 4 to primitive [3].
	 */
	public static final byte _CRLNO = 1;
	public static final byte _CRLHASH = 2;
	public static final byte _ISSUEDNOTBEFORE = 3;
	public static final byte _ISSUEDNOTAFTER = 4;

	/**
	 * Six labels read by index: print appends entry 0 to the variable name, and getElemName uses
	 * entries 1 to 5.
	 */
	private static final String[] elementNames;

	static {
		// Names are built in a temporary array and assigned to elementNames only after all six
		// entries are filled.
		String[] tmpElementNameArr = new String[6];
		String[] encodedNames = { "", "", "", "", "", "" };

		for (int index = 0; index < encodedNames.length; index++) {
			char[] strChars = encodedNames[index].toCharArray();

			// each character is XORed with a key chosen by its position modulo 5
			for (int pos = 0; pos < strChars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 20;
						break;
					case 1:
						key = 27;
						break;
					case 2:
						key = 70;
						break;
					case 3:
						key = 99;
						break;
					default:
						key = 91;
						break;
				}
				strChars[pos] = (char) (strChars[pos] ^ key);
			}

			// Interning lets equal decoded names share one String instance.
			tmpElementNameArr[index] = new String(strChars).intern();
		}

		elementNames = tmpElementNameArr;
		setKey(KeyHolder.DecodeKey);
	}

	@Override
	public String getElemName() {
		try {
			// IDs 1 to 4 map to indices 1, 3, 4 and 5. Any other choiceID, such as one on an
			// instance that was never set, falls through to index 2.
			switch (choiceID) {
				case _CRLNO:
					return elementNames[1];
				case _CRLHASH:
					return elementNames[3];
				case _ISSUEDNOTBEFORE:
					return elementNames[4];
				case _ISSUEDNOTAFTER:
					return elementNames[5];
				default:
					break;
			}
		} catch (Asn1InvalidChoiceOptionException e) {
			throw e;
		}
		return elementNames[2];
	}

	public void set_crlNo(Asn1BigInteger value) {
		setElement(_CRLNO, value);
	}

	public void set_crlHash(CRLHash value) {
		setElement(_CRLHASH, value);
	}

	public void set_issuedNotBefore(Asn1GeneralizedTime value) {
		setElement(_ISSUEDNOTBEFORE, value);
	}

	public void set_issuedNotAfter(Asn1GeneralizedTime value) {
		setElement(_ISSUEDNOTAFTER, value);
	}

	public CRLRequestType() {
		super();
	}

	/**
	 * The index should be one of the _ constants, because encode casts the element to the type
	 * that matches its case.
	 */
	public CRLRequestType(byte _choiceIndex, Asn1Type _element) {
		setElement(_choiceIndex, _element);
	}

	@Override
	public void decode(final Asn1BerDecodeBuffer _decodeBuffer, boolean _explicit, int implicitLength) throws Asn1Exception, IOException {
		// When this flag is false, the first branch whose tag matches leaves the labelled block,
		// so only one alternative is decoded.
		boolean flag = CRLResponseStatus.controlFlag;
		Asn1Tag decodedTag = new Asn1Tag();

		_decodeBuffer.mark(8);

		int decodedLength = _decodeBuffer.decodeTagAndLength(decodedTag);

		// Byte count after the header, used below to measure how many content bytes the chosen
		// alternative consumed.
		int bytesDecoded = _decodeBuffer.getByteCount();

		decoded: {
			// Class 128 is context-specific. The content is decoded implicitly (explicit false)
			// using the length from the header.
			if (decodedTag.equals((short) 128, (short) 0, 0)) {
				Asn1BigInteger value = new Asn1BigInteger();
				value.decode(_decodeBuffer, false, decodedLength);

				setElement(_CRLNO, value);
				if (!flag)
					break decoded;
			}

			// Form 32 marks this tag as constructed, so CRLHash decodes its own inner structure
			// from the content.
			if (decodedTag.equals((short) 128, (short) 32, 1)) {
				CRLHash _crlHash = new CRLHash();
				_crlHash.decode(_decodeBuffer, false, decodedLength);

				setElement(_CRLHASH, _crlHash);
				if (!flag)
					break decoded;
			}

			if (decodedTag.equals((short) 128, (short) 0, 2)) {
				Asn1GeneralizedTime _issuedNotBefore = new Asn1GeneralizedTime(true);

				_issuedNotBefore.decode(_decodeBuffer, false, decodedLength);

				setElement(_ISSUEDNOTBEFORE, _issuedNotBefore);
				if (!flag)
					break decoded;
			}

			if (decodedTag.equals((short) 128, (short) 0, 3)) {
				Asn1GeneralizedTime _issuedNotAfter = new Asn1GeneralizedTime(true);
				_issuedNotAfter.decode(_decodeBuffer, false, decodedLength);

				setElement(_ISSUEDNOTAFTER, _issuedNotAfter);
				if (!flag)
					break decoded;
			}

			// Reached when no branch left the block.
			throw new Asn1InvalidChoiceOptionException(_decodeBuffer, decodedTag);
		}

		// Unless the header length is -9999, it must equal the bytes consumed. For example, a
		// declared length of 5 with 4 bytes read throws.
		int iVarDecodeLength = _decodeBuffer.getByteCount() - bytesDecoded;
		if (decodedLength != -9999 && decodedLength != iVarDecodeLength)
			throw new Asn1InvalidLengthException();
	}

	@Override
	public int encode(final Asn1BerEncodeBuffer _encodeBuffer, boolean _explicit) throws Asn1Exception {
		// This is the same shared flag as in decode, and it decides whether a handled case returns
		// or falls through.
		boolean flag = CRLResponseStatus.controlFlag;
		int iExpectedChoiceLen = 0;
		int encodedLen;

		Asn1BigInteger crlNo;
		CRLHash crlHash;
		Asn1GeneralizedTime issuedNotBefore;
		Asn1GeneralizedTime issuedNotAfter;

		// each case falls through to the next one only when the control flag is set
		switch (choiceID) {
			case _CRLNO:
				crlNo = (Asn1BigInteger) getElement();
				// The element is encoded before its tag and length, so its length is known for the
				// header. The returned total counts both.
				encodedLen = crlNo.encode(_encodeBuffer, false);
				iExpectedChoiceLen += encodedLen + _encodeBuffer.encodeTagAndLength((short) 128,
						(short) 0, 0, encodedLen);
				if (!flag)
					return iExpectedChoiceLen;
			case _CRLHASH:
				crlHash = (CRLHash) getElement();
				encodedLen = crlHash.encode(_encodeBuffer, false);
				iExpectedChoiceLen += encodedLen + _encodeBuffer.encodeTagAndLength((short) 128,
						(short) 32, 1, encodedLen);
				if (!flag)
					return iExpectedChoiceLen;
			case _ISSUEDNOTBEFORE:
				issuedNotBefore = (Asn1GeneralizedTime) getElement();
				encodedLen = issuedNotBefore.encode(_encodeBuffer, false);
				iExpectedChoiceLen += encodedLen + _encodeBuffer.encodeTagAndLength((short) 128,
						(short) 0, 2, encodedLen);
				if (!flag)
					return iExpectedChoiceLen;
			case _ISSUEDNOTAFTER:
				issuedNotAfter = (Asn1GeneralizedTime) getElement();
				encodedLen = issuedNotAfter.encode(_encodeBuffer, false);
				iExpectedChoiceLen += encodedLen + _encodeBuffer.encodeTagAndLength((short) 128,
						(short) 0, 3, encodedLen);
				if (!flag)
					return iExpectedChoiceLen;
		}
		// Reached when choiceID matches no case, for example on an instance whose element was
		// never set.
		throw new Asn1InvalidChoiceOptionException();
	}

	@Override
	public void print(PrintStream _out, String _varName, int level) {
		try {
			indent(_out, level);
			// The header line is the variable name plus table entry 0. The element prints one
			// level deeper under its choice name.
			_out.println(_varName + elementNames[0]);
			// With no element set, only the header line and the closing blank line are printed.
			if (element != null)
				element.print(_out, getElemName(), level + 1);
		} catch (Asn1InvalidChoiceOptionException e) {
			throw e;
		}
		indent(_out, level);
		_out.println("");
	}

}

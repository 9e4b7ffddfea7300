/*
 * Represents the OCSP responder identifier as an ASN.1 CHOICE between a Name under explicit
 * context tag [1] and an octet string under explicit context tag [2]. The chosen value is held
 * through the Asn1Choice element and choiceID. The choiceID constants equal the tag numbers, so
 * decode picks the branch from the outer tag and encode writes that tag back from choiceID. A
 * static block fills the string table used for element names and the print header. Both decode and
 * encode read the shared _ocspValues.SyntaxKeys and finish a branch only when it is zero.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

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

import tr.gov.norverix.uekae.esya.asn.x509.Name;

public class ResponderID extends Asn1Choice
{
	private static final long serialVersionUID = 55L;
	/**
	 * The values stored in choiceID for the two alternatives; they match the context tag numbers
	 * that decode tests and encode writes.
	 */
	public static final byte _BYNAME = 1;
	public static final byte _BYKEY = 2;

	private static final String[] decodedStrings;

	static {
		// Four passes, each XORing current with a key cycled over five values by position,
		// interning the result and storing it in slots 0 to 3 in order; case 3 ends the loop.
		String strings[] = new String[4];
		String[] tempStrings = strings;
		int tempIndex = 0;
		String current = "";
		int state = -1;

		decoding:
		while (true) {
			state++;
			final char[] cArray = current.toCharArray();
			final int cLength = cArray.length;
			int cPos = 0;
			// the characters are transformed while any remain
			while (cPos < cLength) {
				final char cChar = cArray[cPos];
				final int cIndex = cPos % 5;
				int cKey = 0;
				switch (cIndex) {
					case 0:
						cKey = 126;
						break;
					case 1:
						cKey = 108;
						break;
					case 2:
						cKey = 75;
						break;
					case 3:
						cKey = 123;
						break;
					default:
						cKey = 22;
						break;
				}
				cArray[cPos] = (char) (cChar ^ cKey);
				cPos++;
			}

			current = new String(cArray).intern();
			switch (state) {
				case 0: {
					tempStrings[tempIndex] = current;
					tempStrings = strings;
					tempIndex = 1;
					current = "";
					state = 0;
					break;
				}
				case 1: {
					tempStrings[tempIndex] = current;
					tempStrings = strings;
					tempIndex = 2;
					current = "";
					state = 1;
					break;
				}
				case 2: {
					tempStrings[tempIndex] = current;
					tempStrings = strings;
					tempIndex = 3;
					current = "";
					state = 2;
					break;
				}
				case 3: {
					tempStrings[tempIndex] = current;
					break decoding;
				}
			}
		}
		decodedStrings = strings;
		ResponderID.setKey(KeyHolder.DecodeKey);
	}

	/**
	 *  Creates a new ResponderID.
	 */
	public ResponderID()
	{
	}

	/**
	 *  Creates a new ResponderID, initializing with one element of the
	 *  choice.
	 */
	public ResponderID(
		byte choiceID_,
		Asn1Type element_
	)
	{
		setElement (choiceID_, element_);
	}

	@Override
	public String getElemName()
	{
		// Maps choiceID to a table entry: byName to slot 2, byKey to slot 0, and any other id to
		// slot 1.
		switch (choiceID) {
			case _BYNAME:
				return decodedStrings[2];

			case _BYKEY:
				return decodedStrings[0];

			default:
				return decodedStrings[1];

		}
	}

	public void set_byName(
		Name value)
	{
		setElement (_BYNAME, value);
	}

	public void set_byKey(
		Asn1OctetString value)
	{
		setElement (_BYKEY, value);
	}

	@Override
	public void decode(
		Asn1BerDecodeBuffer _decodeBuf,
		boolean _explicit,
		int _implicitLength
	) throws Asn1Exception, IOException
	{
		final int SyntaxKeys = _ocspValues.SyntaxKeys;
		int len = _implicitLength;
		Asn1Tag tag = new Asn1Tag();
		int encodingLength;
		int startContent;
		int elemLength;

		_decodeBuf.mark (8);
		// Reads the outer tag and its length; startContent records where the alternative's content
		// begins so its consumed size can be checked afterwards.
		encodingLength = _decodeBuf.decodeTagAndLength (tag);
		startContent = _decodeBuf.getByteCount();

		decoded: {
			// Context class (128), constructed (32), number 1 selects byName; the Name is decoded
			// with explicit true, so it reads its own inner tag inside the [1] content.
			if (tag.equals ((short)128, (short)32, 1)) {
				elemLength = encodingLength;
				Name _byName = new Name();
				_byName.decode (_decodeBuf, true, elemLength);
				setElement (_BYNAME, _byName);
				// With SyntaxKeys zero a matched branch finishes here; otherwise control goes on
				// to the next tag test and ends at the exception.
				if (SyntaxKeys == 0)
					break decoded;
			}

			if (tag.equals ((short)128, (short)32, 2)) {
				elemLength = encodingLength;
				Asn1OctetString _byKey = new Asn1OctetString();
				_byKey.decode (_decodeBuf, true, elemLength);
				setElement (_BYKEY, _byKey);
				if (SyntaxKeys == 0)
					break decoded;
			}

			// Reached when the tag is neither [1] nor [2], such as a [0] header.
			throw new Asn1InvalidChoiceOptionException (_decodeBuf, tag);
		}

		// A [2] header with length 22 whose octet string consumes 22 bytes passes; any difference
		// throws unless the length was the indefinite marker.
		int endContent = _decodeBuf.getByteCount();
		int actualLen = endContent - startContent;

		// -9999 marks an indefinite length
		if (encodingLength != -9999 &&
			encodingLength != actualLen) {
			throw new Asn1InvalidLengthException();
		}
	}

	@Override
	public int encode(
		Asn1BerEncodeBuffer _encodeBuf,
		boolean _explicit
	) throws Asn1Exception
	{
		final int SyntaxKeys = _ocspValues.SyntaxKeys;
		int size = 0;
		// Encodes the chosen element first and then its [1] or [2] header, since the BER buffer is
		// written back to front; size sums both parts.
		switch (choiceID) {
			case _BYNAME:
				int _byNameEncLen = ((Name)getElement()).encode (_encodeBuf, true);
				size = _byNameEncLen;
				size += _encodeBuf.encodeTagAndLength ((short)128, (short)32, 1, _byNameEncLen);
				if (SyntaxKeys == 0)
					return size;
				// falls through

			case _BYKEY:
				int _byKeyEncLen = ((Asn1OctetString)getElement()).encode (_encodeBuf, true);
				size = _byKeyEncLen;
				size += _encodeBuf.encodeTagAndLength ((short)128, (short)32, 2, _byKeyEncLen);
				if (SyntaxKeys == 0)
					return size;
				break;

			default:
				break;
		}

		// Reached for any choiceID other than _BYNAME and _BYKEY, or when SyntaxKeys is non-zero.
		throw new Asn1InvalidChoiceOptionException();
	}

	@Override
	public void print(
		PrintStream _out,
		String _varName,
		int _level
	)
	{
		indent (_out, _level);
		// Prints the header with slot 3, then the chosen element one level deeper labelled by
		// getElemName; when no element is set only the header and closing line appear.
		_out.println (_varName + decodedStrings[3]);
		if (element != null)
			element.print (_out, getElemName(), _level + 1);

		indent (_out, _level);
		_out.println ("");
	}
}

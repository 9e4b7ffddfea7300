/*
 * Models an ASN.1 CHOICE between a three-character NumericString and a two-character
 * PrintableString, wrapped in an application-class constructed tag 1 when encoded or decoded
 * explicitly. The constructor and setters store one alternative together with its choice id.
 * Encode reads that id back to choose the cast and size check, while decode chooses the
 * alternative from the inner universal tag and stores it the same way. Both paths read
 * AlgorithmIdentifier.decodeFlag. Print labels the element through the static elemNames table,
 * which the static block fills when the class is initialised.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1NumericString;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class CountryName extends Asn1Choice
{
	private static final long serialVersionUID = 55L;
	/**
	 * Asn1Tag(64, 32, 1) is application class, constructed form, number 1, which is the single BER
	 * byte 0x61.
	 */
	public static final Asn1Tag TAG =
		new Asn1Tag((short) 64, (short) 32, 1);

	public static final byte _X121_DCC_CODE = 1;
	public static final byte _ISO_3166_ALPHA2_CODE = 2;

	public CountryName ()
	{
	}

	public CountryName (byte choice_id, Asn1Type element)
	{
		setElement(choice_id, element);
	}

	public String getElemName() {
		switch (choiceID)
		{
								case _X121_DCC_CODE :
				// The indexes are crossed: choice 1 maps to slot 2 and choice 2 to slot 1, while
				// any other id, including an unset choice, falls back to slot 0.
				return elemNames[2];
								case _ISO_3166_ALPHA2_CODE :
				return elemNames[1];
						}
		return elemNames[0];
	}


	public void set_x121_dcc_code (Asn1NumericString value)
	{
		setElement (_X121_DCC_CODE, value);
	}

	public void set_iso_3166_alpha2_code (Asn1PrintableString value)
	{
		setElement (_ISO_3166_ALPHA2_CODE, value);
	}

	public void decode
		(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
		throws
			Asn1Exception,
			IOException
	{

				int decodeFlag = AlgorithmIdentifier.decodeFlag;
		int len = (explicit) ? matchTag (buf, TAG) : implicitLen;
		Asn1Tag t = new Asn1Tag ();
		// Marking before the inner tag is read lets each branch reset, so the string type decodes
		// its own tag and length again.
		buf.mark (8);
		int tagDecodeLen = buf.decodeTagAndLength (t);
		int totalDecodeLen = tagDecodeLen;
		int decodingLen = buf.getByteCount ();
		decoded: {
			// Universal tag 18 is NumericString; a value of any other length than three, such as
			// four digits, raises a constraint violation before anything is stored.
			if (t.equals ((short) 0, (short) 0, 18)) {
				buf.reset ();
				Asn1NumericString data = new Asn1NumericString ();
				data.decode (buf, true, tagDecodeLen);
				if (data.getLength () != 3) {
					throw new Asn1ConsVioException
					(elemNames[4], data.getLength ());
				}

				setElement (_X121_DCC_CODE, data);
					// With decodeFlag zero the block is left once an alternative is stored;
					// otherwise control falls on to the next tag test and finally to the
					// invalid-choice exception.
					if (decodeFlag == 0) break decoded;
			}
			// Universal tag 19 is PrintableString, which must be exactly two characters long.
			if (t.equals ((short) 0, (short) 0, 19)) {
				buf.reset ();
				Asn1PrintableString data = new Asn1PrintableString ();
				data.decode (buf, true, tagDecodeLen);
				if (data.getLength () != 2) {
					throw new Asn1ConsVioException
					(elemNames[3], data.getLength ());
				}

				setElement (_ISO_3166_ALPHA2_CODE, data);
					if (decodeFlag == 0) break decoded;
			}
			throw new Asn1InvalidChoiceOptionException (buf, t);
		}
		// Bytes consumed from buf since decodingLen was taken are compared with tagDecodeLen, and
		// a mismatch throws unless tagDecodeLen is -9999.
		int totalDecodingLen = buf.getByteCount () - decodingLen;
		if ((totalDecodeLen != -9999) &&
			(totalDecodeLen != totalDecodingLen)){
			throw new Asn1InvalidLengthException ();
		}
	}

	public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception
	{

				int decodeFlag = AlgorithmIdentifier.decodeFlag;
		int encodedLen = 0;
		// The encode buffer fills from the end, so the element goes in first and the outer tag is
		// prepended afterwards. For example, a two-character PrintableString takes 4 bytes (tag
		// 0x13, length 2, two characters), and explicit encoding adds 0x61 and 0x04 for a total of
		// 6.
		switch (choiceID) {
						case _X121_DCC_CODE : 
				Asn1NumericString numStr = (Asn1NumericString)(getElement());
			if (numStr.getLength() != 3) {
				throw  new Asn1ConsVioException(
					elemNames[6], numStr.getLength()
				);
			}

			encodedLen += numStr.encode (buf, true);
					// As in decode, a nonzero decodeFlag lets this case fall through into the next
					// one.
					if (decodeFlag == 0) break;
						case _ISO_3166_ALPHA2_CODE : 
				Asn1PrintableString prStr = (Asn1PrintableString)(getElement());
			if (prStr.getLength() != 2) {
				throw  new Asn1ConsVioException(
					elemNames[5], prStr.getLength()
				);
			}

			encodedLen += prStr.encode (buf, true);
					if (decodeFlag == 0) break;
					default:
					throw new Asn1InvalidChoiceOptionException ();
		}

		if (explicit) {
			encodedLen += buf.encodeTagAndLength (TAG, encodedLen);
		}

		return encodedLen;
	}

	public void print (PrintStream _ps, String _varName, int _level)
	{
		indent (_ps, _level);
		_ps.println (_varName + elemNames[7]);
		// A choice with no element prints only its header and a closing blank line.
		if (element != null) {
			element.print (_ps, getElemName(), _level + 1);
		}
		indent (_ps, _level);
		_ps.println ("");
	}

	private static final String elemNames[];

	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] names = new String[encoded.length];
		for (int j = 0; j < encoded.length; j++) {
			char[] name = encoded[j].toCharArray();
			int offset1 = 0;
			// each name is unmasked character by character with a repeating five-value XOR key
			while (offset1 < name.length) {
				int val3;
				switch (offset1 % 5) {
					case 0 :
						val3 = 83;
						break;
					case 1 :
						val3 = 66;
						break;
					case 2 :
						val3 = 38;
						break;
					case 3 :
						val3 = 70;
						break;
					default :
						val3 = 45;
				}
				name[offset1] = (char)(name[offset1] ^ val3);
				offset1++;
			}
			// Interning makes each name the shared canonical String instance.
			names[j] = new String(name).intern();
		}
		elemNames = names;
		setKey(KeyHolder.DecodeKey);
	}
}

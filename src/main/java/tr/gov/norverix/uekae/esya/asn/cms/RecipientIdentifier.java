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

public class RecipientIdentifier extends Asn1Choice {
	private static final long serialVersionUID = 55L;
	public static final byte _ISSUERANDSERIALNUMBER = 1;
	public static final byte _SUBJECTKEYIDENTIFIER = 2;

	public RecipientIdentifier() {
		super();
	}

	public RecipientIdentifier(byte chosenId, Asn1Type val) {
		setElement(chosenId, val);
	}

	@Override
	public String getElemName() {
		try {
			switch (choiceID) {
			case _ISSUERANDSERIALNUMBER:
				return labels[1];
			case _SUBJECTKEYIDENTIFIER:
				return labels[2];
			}
		} catch (Asn1InvalidChoiceOptionException e) {
			throw e;
		}
		return labels[3];
	}

	public void set_issuerAndSerialNumber (IssuerAndSerialNumber val) {
		setElement (_ISSUERANDSERIALNUMBER, val);
	}

	public void set_subjectKeyIdentifier (Asn1OctetString val) {
		setElement (_SUBJECTKEYIDENTIFIER, val);
	}

	/**
	 * BER decode method. The tag and length of the chosen element are read
	 * first to select the alternative.
	 *
	 * @param buffer	The buffer to decode from.
	 * @param explicitTag	Not used; CHOICE types are not explicitly tagged.
	 * @param tagLen	Not used.
	 */

	@Override
	public void decode(
		Asn1BerDecodeBuffer buffer,
		boolean explicitTag,
		int tagLen)
		throws Asn1Exception,
			IOException {
		int elemLen;	/* component length return value */
		int implicitLengthVal; // length of the chosen element
		int curContext; /* for streaming decodes */

		Asn1Tag deTag = new Asn1Tag();
		buffer.mark(8); // can't imagine telling more than 8 bytes ahead
		implicitLengthVal = buffer.decodeTagAndLength(deTag);
		curContext = buffer.getByteCount();
		if (deTag.equals((short)0, (short)32, 16)) {
			buffer.reset();
			IssuerAndSerialNumber v = new IssuerAndSerialNumber();
			v.decode(
			 buffer,
			 true,
			 implicitLengthVal);
			setElement(_ISSUERANDSERIALNUMBER, v);
		} else if (deTag.equals((short)128, (short)0, 0)) {
			Asn1OctetString v;
			v = new Asn1OctetString();
			v.decode(
			 buffer,
			 false,
			 implicitLengthVal);
			setElement(_SUBJECTKEYIDENTIFIER, v);
		} else {
			throw new Asn1InvalidChoiceOptionException(buffer, deTag);
		}

		elemLen = buffer.getByteCount() - curContext;

		// -9999 marks an indefinite length
		if (implicitLengthVal != -9999 && implicitLengthVal != elemLen) {
			throw new Asn1InvalidLengthException();
		}

		return;
	} // end of decode( ) method

	/**
	 * BER encode method. The encoded length is given as the method return
	 * value.
	 *
	 * @param buffer		The buffer to encode to.
	 * @param explicitTag	Explicit tagging is not allowed for CHOICE types so
	 * this flag is ignored.
	 * @return The number of bytes encoded.
	 */

	@Override
	public int encode (Asn1BerEncodeBuffer buffer, boolean explicitTag)
		throws Asn1Exception {
		int encodedLen = 0; /* return value */
		int valLen;			 /* length to encode value */

		switch (choiceID) {
		case _ISSUERANDSERIALNUMBER:
			encodedLen += ((IssuerAndSerialNumber)getElement()).encode(buffer, true);
			return encodedLen;
		case _SUBJECTKEYIDENTIFIER:
			valLen = ((Asn1OctetString)getElement()).encode(buffer, false);
			encodedLen += valLen;
			encodedLen += buffer.encodeTagAndLength((short)128, (short)0, 0, valLen);
			return encodedLen;
		default:
			throw new Asn1InvalidChoiceOptionException();
		}
	} // end of encode( ) method

	/**
	 * Print method. Dumps ASN.1 value to an output stream.
	 *
	 * @param out		PrintStream to which output is send.
	 * @param varName	A string display before the value.
	 */

	@Override
	public void print(PrintStream out, String varName, int indentLvl) {
		try {
			indent(out, indentLvl);
			out.println(varName + RecipientIdentifier.labels[0]);
			if (element != null) {
				element.print(
					out,
					this.getElemName(),
					indentLvl + 1);
			}
		} catch (Asn1InvalidChoiceOptionException e) {
			throw e;
		}
		indent(out, indentLvl);
		out.println("");
	}

	private static final String[] labels;

	// labels are stored XOR-masked with a five-value repeating key
	private static String decodeLabel(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 41;
				break;
			case 1:
				mask = 93;
				break;
			case 2:
				mask = 96;
				break;
			case 3:
				mask = 27;
				break;
			default:
				mask = 63;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	static {
		String[] table = new String[4];
		table[0] = decodeLabel("");
		table[1] = decodeLabel("");
		table[2] = decodeLabel("");
		table[3] = decodeLabel("");
		labels = table;
		setKey(KeyHolder.DecodeKey);
	}
}

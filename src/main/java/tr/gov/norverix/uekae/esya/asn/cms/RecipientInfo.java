/*
 * Reads and writes a CHOICE that is told apart only by its outer tag. A universal SEQUENCE selects
 * the untagged first alternative. Constructed context tags [1] to [4] select the others, whose
 * content is read under that implicit tag. The decoded value and its choiceID are stored through
 * setElement, and encode, getElemName and print all switch on that choiceID.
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

/**
 * RecipientInfo ::= CHOICE { ktri KeyTransRecipientInfo, kari [1] KeyAgreeRecipientInfo,
 * kekri [2] KEKRecipientInfo, pwri [3] PasswordRecipientInfo, ori [4] OtherRecipientInfo } (RFC 5652 6.2, IMPLICIT TAGS)
 */
public class RecipientInfo extends Asn1Choice {
	/**
	 * These in-memory IDs differ from the wire tags: _KARI is 2 but travels as [1], and so on down
	 * to _ORI 5 as [4].
	 */
	public static final byte _KTRI = 1;
	public static final byte _KARI = 2;
	public static final byte _KEKRI = 3;
	public static final byte _PWRI = 4;
	public static final byte _ORI = 5;

	public RecipientInfo() {
	}

	@Override
	public String getElemName() {
		switch (choiceID) {
			case _KTRI:
				return "ktri";
			case _KARI:
				return "kari";
			case _KEKRI:
				return "kekri";
			case _PWRI:
				return "pwri";
			case _ORI:
				return "ori";
			default:
				return "UNDEFINED";
		}
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		// The explicit flag is not consulted, because a choice is always selected by the tag read
		// here.
		Asn1Tag tag = new Asn1Tag();
		// The mark lets the header be read again after decodeTagAndLength has moved past it.
		buffer.mark(8);
		int len = buffer.decodeTagAndLength(tag);
		int start = buffer.getByteCount();

		if (tag.equals((short)0x00, (short)0x20, 16)) {
			// Rewinds so that KeyTransRecipientInfo reads its own SEQUENCE header.
			buffer.reset();
			KeyTransRecipientInfo ktri = new KeyTransRecipientInfo();
			ktri.decode(buffer, true, len);
			setElement(_KTRI, ktri);
		}
		else {
			Asn1Type value;
			byte id;
			// Only the constructed form of each context tag matches; a primitive [1], or any other
			// tag, reaches the invalid-choice exception.
			if (tag.equals((short)0x80, (short)0x20, 1)) {
				value = new KeyAgreeRecipientInfo();
				id = _KARI;
			}
			else if (tag.equals((short)0x80, (short)0x20, 2)) {
				value = new KEKRecipientInfo();
				id = _KEKRI;
			}
			else if (tag.equals((short)0x80, (short)0x20, 3)) {
				value = new PasswordRecipientInfo();
				id = _PWRI;
			}
			else if (tag.equals((short)0x80, (short)0x20, 4)) {
				value = new OtherRecipientInfo();
				id = _ORI;
			}
			else throw new Asn1InvalidChoiceOptionException(buffer, tag);
			// The implicit tag stands in for the alternative's own SEQUENCE header, so only the
			// content is decoded, using the length read above.
			value.decode(buffer, false, len);
			setElement(id, value);
			// An indefinite-length tagged alternative must end with an end-of-contents pair.
			if (len == -9999) matchTag(buffer, Asn1Tag.EOC);
		}

		// For a definite length, the bytes consumed since the header must equal the declared
		// length, e.g. a [2] header declaring 40 must be followed by exactly 40 content bytes.
		if (len != -9999 && buffer.getByteCount() - start != len) throw new Asn1InvalidLengthException();
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int tagId;
		switch (choiceID) {
			case _KTRI:
				// ktri keeps its universal SEQUENCE tag, so its own encoding is returned
				// unchanged.
				return ((KeyTransRecipientInfo) getElement()).encode(buffer, true);
			case _KARI:
				tagId = 1;
				break;
			case _KEKRI:
				tagId = 2;
				break;
			case _PWRI:
				tagId = 3;
				break;
			case _ORI:
				tagId = 4;
				break;
			default:
				// An unset choice (choiceID 0) throws before any bytes are written.
				throw new Asn1InvalidChoiceOptionException();
		}
		// The content is written first and the constructed context header after it, e.g. _PWRI
		// yields content then [3].
		int len = getElement().encode(buffer, false);
		return len + buffer.encodeTagAndLength((short)0x80, (short)0x20, tagId, len);
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (element != null) element.print(out, getElemName(), level + 1);
		indent(out, level);
		out.println("}");
	}
}

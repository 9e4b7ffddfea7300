/*
 * Decodes and encodes one CHOICE between a NULL and a CommitmentType, picking the option by the
 * universal tag found in the data. decode peeks the tag and length, rewinds, lets the chosen
 * option read the whole element itself, and then checks that exactly the announced length was
 * consumed. choiceID and the element stored through setElement drive getElemName, encode and
 * print.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Null;
import com.objsys.asn1j.runtime.Asn1Tag;

import java.io.IOException;
import java.io.PrintStream;

/** Element of SelectedCommitmentTypes: CHOICE { empty NULL, recognizedCommitmentType CommitmentType } (RFC 3125). */
public class SelectedCommitmentTypes_element extends Asn1Choice {
	/**
	 * Choice ids that decode stores in choiceID; encode and getElemName switch on them and treat
	 * any other value as no option.
	 */
	public static final byte _EMPTY = 1;
	public static final byte _RECOGNIZEDCOMMITMENTTYPE = 2;

	public SelectedCommitmentTypes_element() {
	}

	@Override
	public String getElemName() {
		switch (choiceID) {
		case _EMPTY: return "empty";
		case _RECOGNIZEDCOMMITMENTTYPE: return "recognizedCommitmentType";
		default: return "UNDEFINED";
		}
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		Asn1Tag tag = new Asn1Tag();
		// The mark lets reset rewind to the tag after decodeTagAndLength has read past it.
		buffer.mark(8);
		int len = buffer.decodeTagAndLength(tag);
		// start is the offset just past the tag and length; after the option re-reads both and its
		// contents, the gap to the new count must equal len.
		int start = buffer.getByteCount();

		// Universal primitive tag 5 is NULL; the universal constructed tag 16 below is the
		// SEQUENCE of a CommitmentType.
		if (tag.equals((short) 0, (short) 0, 5)) {
			buffer.reset();
			Asn1Null empty = new Asn1Null();
			empty.decode(buffer, true, len);
			setElement(_EMPTY, empty);
		} else if (tag.equals((short) 0, (short) 32, 16)) {
			buffer.reset();
			CommitmentType recognized = new CommitmentType();
			recognized.decode(buffer, true, len);
			setElement(_RECOGNIZEDCOMMITMENTTYPE, recognized);
		} else {
			// Any other class, form or tag number matches neither option.
			throw new Asn1InvalidChoiceOptionException(buffer, tag);
		}

		// Skipped when len is -9999; otherwise the option must have used exactly len content
		// bytes, or the element is rejected.
		if (len != -9999 && buffer.getByteCount() - start != len) throw new Asn1InvalidLengthException();
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		// Each option writes its own universal tag; the CHOICE adds none, so the explicit argument
		// has no effect.
		switch (choiceID) {
		case _EMPTY:
			return ((Asn1Null) getElement()).encode(buffer, true);
		case _RECOGNIZEDCOMMITMENTTYPE:
			return ((CommitmentType) getElement()).encode(buffer, true);
		default:
			throw new Asn1InvalidChoiceOptionException();
		}
	}

	@Override
	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " {");
		if (element != null) element.print(out, getElemName(), level + 1);
		indent(out, level);
		out.println("}");
	}
}

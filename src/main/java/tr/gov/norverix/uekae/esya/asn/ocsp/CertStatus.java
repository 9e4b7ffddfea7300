/*
 * Records which of three OCSP certificate states applies, as a CHOICE told apart only by a
 * context-specific tag. decode picks the alternative from the next tag in the buffer and stores it
 * with setElement. encode switches on choiceID, writes the stored element without its own tag and
 * then prefixes the context tag, so choiceID and the element's type must agree.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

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

/** CertStatus (RFC 6960 4.2.1): good [0] IMPLICIT NULL, revoked [1] IMPLICIT RevokedInfo, unknown [2] IMPLICIT NULL. */
public class CertStatus extends Asn1Choice {
	/**
	 * Choice IDs run one above the context tag numbers: _GOOD is tag [0], _REVOKED is [1] and
	 * _UNKNOWN is [2].
	 */
	public static final byte _GOOD = 1;
	public static final byte _REVOKED = 2;
	public static final byte _UNKNOWN = 3;

	public CertStatus() {
	}

	@Override
	public String getElemName() {
		switch (choiceID) {
		case _GOOD: return "good";
		case _REVOKED: return "revoked";
		case _UNKNOWN: return "unknown";
		default: return "UNDEFINED";
		}
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		Asn1Tag tag = new Asn1Tag();
		buffer.mark(8);
		int len = buffer.decodeTagAndLength(tag);
		// Byte count taken just after the tag and length, used below to measure how many bytes the
		// chosen alternative consumed.
		int start = buffer.getByteCount();

		// good and unknown are primitive NULLs. revoked carries constructed form 0x20 because its
		// content is a whole RevokedInfo sequence.
		if (tag.equals((short) 0x80, (short) 0, 0)) {
			Asn1Null good = new Asn1Null();
			good.decode(buffer, false, len);
			setElement(_GOOD, good);
		} else if (tag.equals((short) 0x80, (short) 0x20, 1)) {
			RevokedInfo revoked = new RevokedInfo();
			revoked.decode(buffer, false, len);
			setElement(_REVOKED, revoked);
		} else if (tag.equals((short) 0x80, (short) 0, 2)) {
			Asn1Null unknown = new Asn1Null();
			unknown.decode(buffer, false, len);
			setElement(_UNKNOWN, unknown);
		} else {
			throw new Asn1InvalidChoiceOptionException(buffer, tag);
		}

		// -9999 marks an indefinite length, which must close with end-of-contents. Otherwise the
		// alternative must have used exactly len bytes, or Asn1InvalidLengthException is raised.
		if (len == -9999) matchTag(buffer, Asn1Tag.EOC);
		else if (buffer.getByteCount() - start != len) throw new Asn1InvalidLengthException();
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len;
		switch (choiceID) {
		case _GOOD:
			len = ((Asn1Null) getElement()).encode(buffer, false);
			return len + buffer.encodeTagAndLength((short) 0x80, (short) 0, 0, len);
		case _REVOKED:
			len = ((RevokedInfo) getElement()).encode(buffer, false);
			return len + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 1, len);
		case _UNKNOWN:
			len = ((Asn1Null) getElement()).encode(buffer, false);
			return len + buffer.encodeTagAndLength((short) 0x80, (short) 0, 2, len);
		// With no alternative set, or a choiceID outside 1 to 3, nothing is written and
		// Asn1InvalidChoiceOptionException is raised.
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

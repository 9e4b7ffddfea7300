/*
 * Holds the two optional validity bounds of a certificate template. decode tries [0] and then [1]
 * once each, checks each wrapper's length, and rejects a repeated or swapped bound. encode writes
 * notAfter before notBefore because the buffer grows toward the front. print shows whichever
 * bounds are set.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.Time;

/**
 * OptionalValidity ::= SEQUENCE { notBefore [0] Time OPTIONAL, notAfter [1] Time OPTIONAL }
 * (RFC 4211 5; Time is a CHOICE, so both tags are explicit).
 */
public class OptionalValidity extends Asn1Type {
	public Time notBefore; // optional
	public Time notAfter; // optional

	public OptionalValidity() {
		init();
	}

	public void init() {
		notBefore = null;
		notAfter = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// Each bound sits in a constructed wrapper. Time is decoded with explicit true, so it
		// reads its own tag inside the wrapper's content.
		if (context.matchElemTag((short) 128, (short) 32, 0, elemLen, true)) {
			int start = buffer.getByteCount();
			notBefore = new Time();
			notBefore.decode(buffer, true, elemLen.value);
			// The wrapper's length is checked here rather than by Time. An indefinite wrapper must
			// end with end-of-contents, and a definite one of 15 bytes must advance the byte count
			// by exactly 15.
			if (elemLen.value == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			} else if (buffer.getByteCount() - start != elemLen.value) {
				throw new Asn1InvalidLengthException();
			}
		}

		if (context.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
			int start = buffer.getByteCount();
			notAfter = new Time();
			notAfter.decode(buffer, true, elemLen.value);
			if (elemLen.value == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			} else if (buffer.getByteCount() - start != elemLen.value) {
				throw new Asn1InvalidLengthException();
			}
		}

		// Another [0] or [1] after both tries means that a bound appeared twice or that notAfter
		// came before notBefore.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 128, (short) 32, 0) || tag.equals((short) 128, (short) 32, 1)) {
				throw new Asn1SeqOrderException();
			}
		}
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		if (notAfter != null) {
			// The [1] header length covers Time's full tagged encoding, so a 15-byte Time adds 17
			// bytes to len.
			int elemLen = notAfter.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 1, elemLen);
		}
		if (notBefore != null) {
			int elemLen = notBefore.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 0, elemLen);
		}
		// Without explicit, only the two wrapped bounds are counted, and the caller supplies the
		// outer tag.
		if (explicit) {
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		return len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (notBefore != null) {
			notBefore.print(out, "notBefore", level + 1);
		}
		if (notAfter != null) {
			notAfter.print(out, "notAfter", level + 1);
		}
		indent(out, level);
		out.println("}");
	}
}

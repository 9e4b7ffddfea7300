/*
 * Maps an encrypted value with five optional context-tagged fields and one required BIT STRING.
 * decode resets the fields, tries [0] to [4] once each in order, then requires the untagged BIT
 * STRING. encode checks the required field first, then writes from encValue back to intendedAlg
 * into a buffer that fills from the front. print shows the present fields in declaration order.
 * endConstructed finishes the three AlgorithmIdentifier fields during decode.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/**
 * EncryptedValue ::= SEQUENCE { intendedAlg [0] AlgorithmIdentifier OPTIONAL, symmAlg [1] AlgorithmIdentifier OPTIONAL,
 * encSymmKey [2] BIT STRING OPTIONAL, keyAlg [3] AlgorithmIdentifier OPTIONAL, valueHint [4] OCTET STRING OPTIONAL,
 * encValue BIT STRING } (RFC 4211 6.4 / App. B, IMPLICIT TAGS).
 */
public class EncryptedValue extends Asn1Type {
	public AlgorithmIdentifier intendedAlg; // optional
	public AlgorithmIdentifier symmAlg; // optional
	public Asn1BitString encSymmKey; // optional
	public AlgorithmIdentifier keyAlg; // optional
	public Asn1OctetString valueHint; // optional
	public Asn1BitString encValue;

	public EncryptedValue() {
		init();
	}

	/**
	 * decode calls this first as well, so fields left from an earlier decode cannot survive into a
	 * message that omits them.
	 */
	public void init() {
		intendedAlg = null;
		symmAlg = null;
		encSymmKey = null;
		keyAlg = null;
		valueHint = null;
		encValue = null;
	}

	/** After an IMPLICIT constructed component: check its length, consume the EOC of an indefinite one. */
	private void endConstructed(Asn1BerDecodeBuffer buffer, int start, int len) throws Asn1Exception, IOException {
		// With -9999, the inner AlgorithmIdentifier was decoded implicitly and left its
		// end-of-contents for this step. With a definite length, the bytes consumed must match it:
		// start 40 and length 15 require a count of 55.
		if (len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		} else if (buffer.getByteCount() - start != len) {
			throw new Asn1InvalidLengthException();
		}
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();
		int start;

		// Each optional field is tried once, in sequence order. A missing field just stays null,
		// and the next test examines the same element.
		if (context.matchElemTag((short) 128, (short) 32, 0, elemLen, true)) {
			start = buffer.getByteCount();
			intendedAlg = new AlgorithmIdentifier();
			intendedAlg.decode(buffer, false, elemLen.value);
			endConstructed(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
			start = buffer.getByteCount();
			symmAlg = new AlgorithmIdentifier();
			symmAlg.decode(buffer, false, elemLen.value);
			endConstructed(buffer, start, elemLen.value);
		}

		// encSymmKey [2] and valueHint [4] are primitive (form 0), so they decode implicitly with
		// no closing length check.
		if (context.matchElemTag((short) 128, (short) 0, 2, elemLen, true)) {
			encSymmKey = new Asn1BitString();
			encSymmKey.decode(buffer, false, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 32, 3, elemLen, true)) {
			start = buffer.getByteCount();
			keyAlg = new AlgorithmIdentifier();
			keyAlg.decode(buffer, false, elemLen.value);
			endConstructed(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 0, 4, elemLen, true)) {
			valueHint = new Asn1OctetString();
			valueHint.decode(buffer, false, elemLen.value);
		}

		// Universal class 0 with tag number 3 is BIT STRING. Here the tag is matched without being
		// consumed, so decode, called with explicit true, reads it itself. Anything else at this
		// point, including the end of the content, counts as a missing required field.
		if (context.matchElemTag((short) 0, (short) 0, 3, elemLen, false)) {
			encValue = new Asn1BitString();
			encValue.decode(buffer, true, elemLen.value);
		} else {
			throw new Asn1MissingRequiredException(buffer, "encValue");
		}

		// A leftover element that carries any of the six field tags means that a field was
		// repeated or came out of order.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 128, (short) 32, 0) || tag.equals((short) 128, (short) 32, 1)
					|| tag.equals((short) 128, (short) 0, 2) || tag.equals((short) 128, (short) 32, 3)
					|| tag.equals((short) 128, (short) 0, 4) || tag.equals((short) 0, (short) 0, 3)) {
				throw new Asn1SeqOrderException();
			}
		}
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		int elemLen;
		// The required field is checked before anything is written, so a missing encValue fails
		// without touching the buffer.
		if (encValue == null) {
			throw new Asn1MissingRequiredException("encValue");
		}
		// encValue is the last field, so it enters the buffer first. It carries its own universal
		// tag and has no context header.
		len += encValue.encode(buffer, true);
		if (valueHint != null) {
			elemLen = valueHint.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 4, elemLen);
		}
		if (keyAlg != null) {
			elemLen = keyAlg.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 3, elemLen);
		}
		if (encSymmKey != null) {
			elemLen = encSymmKey.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 2, elemLen);
		}
		if (symmAlg != null) {
			elemLen = symmAlg.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 1, elemLen);
		}
		if (intendedAlg != null) {
			elemLen = intendedAlg.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 0, elemLen);
		}
		if (explicit) {
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		return len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (intendedAlg != null) {
			intendedAlg.print(out, "intendedAlg", level + 1);
		}
		if (symmAlg != null) {
			symmAlg.print(out, "symmAlg", level + 1);
		}
		if (encSymmKey != null) {
			encSymmKey.print(out, "encSymmKey", level + 1);
		}
		if (keyAlg != null) {
			keyAlg.print(out, "keyAlg", level + 1);
		}
		if (valueHint != null) {
			valueHint.print(out, "valueHint", level + 1);
		}
		if (encValue != null) {
			encValue.print(out, "encValue", level + 1);
		}
		indent(out, level);
		out.println("}");
	}
}

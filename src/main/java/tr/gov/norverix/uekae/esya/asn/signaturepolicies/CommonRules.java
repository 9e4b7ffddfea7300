/*
 * Converts the shared rule set to and from BER: six optional elements, each inside an explicit
 * context tag [0] to [5]. decode tries the tags in ascending order, one attempt each, validates
 * every wrapper with endExplicit, and rejects a known tag that turns up later. encode writes the
 * set fields from [5] down into the backward-filling buffer, so an object with every field null
 * encodes to just the SEQUENCE header, 30 00, when explicit.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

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

/** CommonRules ::= SEQUENCE { [0]..[5] OPTIONAL } (RFC 3125, explicit tags). */
public class CommonRules extends Asn1Type {

	/**
	 * All six fields are optional: null means the element is absent, both when decoding and when
	 * encoding.
	 */
	public SignerAndVerifierRules signerAndVeriferRules;
	public SigningCertTrustCondition signingCertTrustCondition;
	public TimestampTrustCondition timeStampTrustCondition;
	public AttributeTrustCondition attributeTrustCondition;
	public AlgorithmConstraintSet algorithmConstraintSet;
	public SignPolExtensions signPolExtensions;

	public CommonRules() {
		init();
	}

	/**
	 * decode calls this before reading, so fields absent from the input end up null rather than
	 * keeping earlier values.
	 */
	public void init() {
		signerAndVeriferRules = null;
		signingCertTrustCondition = null;
		timeStampTrustCondition = null;
		attributeTrustCondition = null;
		algorithmConstraintSet = null;
		signPolExtensions = null;
	}

	/**
	 * Called right after the inner value of a [n] wrapper. Example: a wrapper of length 12 whose
	 * inner value took 11 bytes throws Asn1InvalidLengthException; a length of -9999 instead
	 * requires an end-of-contents tag next.
	 */
	private void endExplicit(Asn1BerDecodeBuffer buffer, int start, int len) throws Asn1Exception, IOException {
		if (len == -9999) matchTag(buffer, Asn1Tag.EOC);
		else if (buffer.getByteCount() - start != len) throw new Asn1InvalidLengthException();
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		// The context is bounded by len; its expired check tells whether bytes of this SEQUENCE
		// remain.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// 0x80 is the context class and 0x20 constructed form, so this matches [0]. True consumes
		// that wrapper's tag and length and leaves elemLen holding the length for endExplicit.
		if (context.matchElemTag((short) 0x80, (short) 0x20, 0, elemLen, true)) {
			int start = buffer.getByteCount();
			signerAndVeriferRules = new SignerAndVerifierRules();
			signerAndVeriferRules.decode(buffer, true, elemLen.value);
			endExplicit(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 0x80, (short) 0x20, 1, elemLen, true)) {
			int start = buffer.getByteCount();
			signingCertTrustCondition = new SigningCertTrustCondition();
			signingCertTrustCondition.decode(buffer, true, elemLen.value);
			endExplicit(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 0x80, (short) 0x20, 2, elemLen, true)) {
			int start = buffer.getByteCount();
			timeStampTrustCondition = new TimestampTrustCondition();
			timeStampTrustCondition.decode(buffer, true, elemLen.value);
			endExplicit(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 0x80, (short) 0x20, 3, elemLen, true)) {
			int start = buffer.getByteCount();
			attributeTrustCondition = new AttributeTrustCondition();
			attributeTrustCondition.decode(buffer, true, elemLen.value);
			endExplicit(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 0x80, (short) 0x20, 4, elemLen, true)) {
			int start = buffer.getByteCount();
			algorithmConstraintSet = new AlgorithmConstraintSet();
			algorithmConstraintSet.decode(buffer, true, elemLen.value);
			endExplicit(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 0x80, (short) 0x20, 5, elemLen, true)) {
			int start = buffer.getByteCount();
			signPolExtensions = new SignPolExtensions();
			signPolExtensions.decode(buffer, true, elemLen.value);
			endExplicit(buffer, start, elemLen.value);
		}

		// Each tag is tried only once and in ascending order, so a repeated or earlier [n] found
		// here means the elements were out of order; any other leftover tag is not examined.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			for (int id = 0; id <= 5; id++)
				if (tag.equals((short) 0x80, (short) 0x20, id))
					throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		// Reverse of decode order, [5] first and [0] last, so after the buffer's backward fill the
		// output reads [0] to [5].
		int len = 0;
		if (signPolExtensions != null) {
			int elemLen = signPolExtensions.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 5, elemLen);
		}
		if (algorithmConstraintSet != null) {
			int elemLen = algorithmConstraintSet.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 4, elemLen);
		}
		if (attributeTrustCondition != null) {
			int elemLen = attributeTrustCondition.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 3, elemLen);
		}
		if (timeStampTrustCondition != null) {
			int elemLen = timeStampTrustCondition.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 2, elemLen);
		}
		if (signingCertTrustCondition != null) {
			int elemLen = signingCertTrustCondition.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 1, elemLen);
		}
		if (signerAndVeriferRules != null) {
			int elemLen = signerAndVeriferRules.encode(buffer, true);
			// Example: a 7-byte inner value gets a 2-byte [0] header, adding 9 to len; with only
			// this field set and explicit true, the SEQUENCE header adds 2 more, returning 11.
			len += elemLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0, elemLen);
		}
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " {");
		if (signerAndVeriferRules != null) signerAndVeriferRules.print(out, "signerAndVeriferRules", level + 1);
		if (signingCertTrustCondition != null) signingCertTrustCondition.print(out, "signingCertTrustCondition", level + 1);
		if (timeStampTrustCondition != null) timeStampTrustCondition.print(out, "timeStampTrustCondition", level + 1);
		if (attributeTrustCondition != null) attributeTrustCondition.print(out, "attributeTrustCondition", level + 1);
		if (algorithmConstraintSet != null) algorithmConstraintSet.print(out, "algorithmConstraintSet", level + 1);
		if (signPolExtensions != null) signPolExtensions.print(out, "signPolExtensions", level + 1);
		indent(out, level);
		out.println("}");
	}
}

/*
 * Converts a subtree to and from BER: a GeneralName base plus optional minimum and maximum
 * distances. decode reads base by peeking for a GeneralName tag, then the explicit [0] and [1]
 * wrappers, checking that each distance is not negative. encode writes the fields back in reverse
 * and drops a minimum of 0. minimum holds 0 from init when absent, so both directions treat 0 as
 * the default.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;

/**
 * GeneralSubtree ::= SEQUENCE { base GeneralName, minimum [0] BaseDistance DEFAULT 0,
 * maximum [1] BaseDistance OPTIONAL }, BaseDistance ::= INTEGER (0..MAX) (RFC 3125, explicit tags).
 */
public class GeneralSubtree extends Asn1Type {

	public GeneralName base;
	/**
	 * Not null after init or decode: it starts as 0 and is replaced only when [0] is present.
	 */
	public Asn1Integer minimum;
	/**
	 * Null when [1] is absent.
	 */
	public Asn1Integer maximum;

	public GeneralSubtree() {
		init();
	}

	public void init() {
		base = null;
		minimum = new Asn1Integer(0);
		maximum = null;
	}

	// the tags of the GeneralName alternatives (RFC 5280 4.2.1.6)
	private static boolean isGeneralNameTag(Asn1Tag tag) {
		return tag.equals((short) 0x80, (short) 0x20, 0) || tag.equals((short) 0x80, (short) 0, 1)
				|| tag.equals((short) 0x80, (short) 0, 2) || tag.equals((short) 0x80, (short) 0x20, 3)
				|| tag.equals((short) 0x80, (short) 0x20, 4) || tag.equals((short) 0x80, (short) 0x20, 5)
				|| tag.equals((short) 0x80, (short) 0, 6) || tag.equals((short) 0x80, (short) 0, 7)
				|| tag.equals((short) 0x80, (short) 0, 8);
	}

	private void endExplicit(Asn1BerDecodeBuffer buffer, int start, int len) throws Asn1Exception, IOException {
		if (len == -9999) matchTag(buffer, Asn1Tag.EOC);
		else if (buffer.getByteCount() - start != len) throw new Asn1InvalidLengthException();
	}

	/**
	 * Rejects negative distances, so -1 throws Asn1ConsVioException, while 0 and above pass.
	 */
	private static void checkBaseDistance(Asn1Integer value, String name) throws Asn1Exception {
		if (value.value < 0) throw new Asn1ConsVioException(name, value.value);
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// base is required and must come first. A leading constructed [0] is also a GeneralName
		// tag, so it is read as base here rather than as minimum.
		if (context.expired() || !isGeneralNameTag(buffer.peekTag()))
			throw new Asn1MissingRequiredException(buffer, "base");
		base = new GeneralName();
		base.decode(buffer, true, 0);

		if (context.matchElemTag((short) 0x80, (short) 0x20, 0, elemLen, true)) {
			int start = buffer.getByteCount();
			minimum = new Asn1Integer();
			minimum.decode(buffer, true, elemLen.value);
			endExplicit(buffer, start, elemLen.value);
			// The range check runs after the wrapper length is verified, so a malformed wrapper
			// reports a length error first.
			checkBaseDistance(minimum, "minimum");
		}

		if (context.matchElemTag((short) 0x80, (short) 0x20, 1, elemLen, true)) {
			int start = buffer.getByteCount();
			maximum = new Asn1Integer();
			maximum.decode(buffer, true, elemLen.value);
			endExplicit(buffer, start, elemLen.value);
			checkBaseDistance(maximum, "maximum");
		}

		// A [0] or [1] still present here came after the slot where it was tried, so it is out of
		// order.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0x80, (short) 0x20, 0) || tag.equals((short) 0x80, (short) 0x20, 1))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		if (maximum != null) {
			// Checked again on encode because the public fields can be set to a negative value
			// directly.
			checkBaseDistance(maximum, "maximum");
			int elemLen = maximum.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 1, elemLen);
		}
		// DEFAULT 0 is left out
		if (minimum != null && minimum.value != 0) {
			// Reached only for a non-zero minimum. Minimum 3 becomes [0] around INTEGER 3, while 0
			// adds no bytes and decodes back to 0 through init.
			checkBaseDistance(minimum, "minimum");
			int elemLen = minimum.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0, elemLen);
		}
		if (base == null) throw new Asn1MissingRequiredException("base");
		len += base.encode(buffer, true);
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " {");
		if (base != null) base.print(out, "base", level + 1);
		if (minimum != null) minimum.print(out, "minimum", level + 1);
		if (maximum != null) maximum.print(out, "maximum", level + 1);
		indent(out, level);
		out.println("}");
	}
}

/*
 * Converts a time span given as four required INTEGER counts (seconds, minutes, hours, days) to
 * and from BER. decode reads the four in that fixed order through decodeInteger, encode writes
 * them in reverse into the backward-filling buffer, and print lists the ones that are set.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/** DeltaTime ::= SEQUENCE { deltaSeconds, deltaMinutes, deltaHours, deltaDays INTEGER } (RFC 3125). */
public class DeltaTime extends Asn1Type {

	public Asn1Integer deltaSeconds;
	public Asn1Integer deltaMinutes;
	public Asn1Integer deltaHours;
	public Asn1Integer deltaDays;

	public DeltaTime() {
		init();
	}

	public void init() {
		deltaSeconds = null;
		deltaMinutes = null;
		deltaHours = null;
		deltaDays = null;
	}

	/**
	 * Reads one INTEGER (universal, primitive, tag 2) at the current position, or throws
	 * Asn1MissingRequiredException carrying the given name. Each call overwrites the shared
	 * elemLen before using it.
	 */
	private Asn1Integer decodeInteger(Asn1BerDecodeBuffer buffer, Asn1BerDecodeContext context,
			IntHolder elemLen, String name) throws Asn1Exception, IOException {
		if (!context.matchElemTag((short) 0, (short) 0, 2, elemLen, false))
			throw new Asn1MissingRequiredException(buffer, name);
		Asn1Integer value = new Asn1Integer();
		value.decode(buffer, true, elemLen.value);
		return value;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		// Clearing first means a decode that throws partway leaves the fields read so far set and
		// the rest null.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// The order is fixed: a SEQUENCE holding only three integers fails at deltaDays with
		// Asn1MissingRequiredException.
		deltaSeconds = decodeInteger(buffer, context, elemLen, "deltaSeconds");
		deltaMinutes = decodeInteger(buffer, context, elemLen, "deltaMinutes");
		deltaHours = decodeInteger(buffer, context, elemLen, "deltaHours");
		deltaDays = decodeInteger(buffer, context, elemLen, "deltaDays");

		// A fifth INTEGER left in the contents is rejected as out of order; other tags are not
		// checked.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 0, 2))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Days are written first and seconds last so that seconds come first in the output; each
		// null check sits just before its own field's encode.
		if (deltaDays == null) throw new Asn1MissingRequiredException("deltaDays");
		len += deltaDays.encode(buffer, true);
		if (deltaHours == null) throw new Asn1MissingRequiredException("deltaHours");
		len += deltaHours.encode(buffer, true);
		if (deltaMinutes == null) throw new Asn1MissingRequiredException("deltaMinutes");
		len += deltaMinutes.encode(buffer, true);
		if (deltaSeconds == null) throw new Asn1MissingRequiredException("deltaSeconds");
		len += deltaSeconds.encode(buffer, true);
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " {");
		if (deltaSeconds != null) deltaSeconds.print(out, "deltaSeconds", level + 1);
		if (deltaMinutes != null) deltaMinutes.print(out, "deltaMinutes", level + 1);
		if (deltaHours != null) deltaHours.print(out, "deltaHours", level + 1);
		if (deltaDays != null) deltaDays.print(out, "deltaDays", level + 1);
		indent(out, level);
		out.println("}");
	}
}

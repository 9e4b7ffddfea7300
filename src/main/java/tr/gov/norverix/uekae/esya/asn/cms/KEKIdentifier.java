/*
 * Represents a KEK identifier: required key identifier octets, an optional GeneralizedTime and an
 * optional trailing SEQUENCE of other attributes. decode reads the three in fixed order, leaving
 * optional ones null when their tag is not next, and throws if a tag of this type is left over.
 * encode writes them in reverse order to suit the backward-filled buffer and throws only when
 * keyIdentifier is null.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/** KEKIdentifier ::= SEQUENCE { keyIdentifier OCTET STRING, date GeneralizedTime OPTIONAL, other OtherKeyAttribute OPTIONAL } (RFC 5652 6.2.3) */
public class KEKIdentifier extends Asn1Type {
	public Asn1OctetString keyIdentifier;
	/**
	 * Optional; null when no GeneralizedTime follows the key identifier.
	 */
	public Asn1GeneralizedTime date;
	public OtherKeyAttribute other;

	public KEKIdentifier() {
		init();
	}

	public void init() {
		keyIdentifier = null;
		date = null;
		other = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		// Clears earlier optional values so an absent date or other reads as null.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder lenHolder = new IntHolder();

		// Tag 4 is OCTET STRING and is required as the first component.
		if (context.matchElemTag((short)0x00, (short)0x00, 4, lenHolder, false)) {
			keyIdentifier = new Asn1OctetString();
			keyIdentifier.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "keyIdentifier");

		// Tag 24 is GeneralizedTime. When it is absent, the next check may still match the
		// SEQUENCE of other.
		if (context.matchElemTag((short)0x00, (short)0x00, 24, lenHolder, false)) {
			date = new Asn1GeneralizedTime(true);
			date.decode(buffer, true, lenHolder.value);
		}

		// Universal constructed tag 16 is SEQUENCE, the outer form of OtherKeyAttribute.
		if (context.matchElemTag((short)0x00, (short)0x20, 16, lenHolder, false)) {
			other = new OtherKeyAttribute();
			other.decode(buffer, true, lenHolder.value);
		}

		// Example: a second OCTET STRING after the key identifier throws Asn1SeqOrderException
		// instead of being ignored.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0x00, (short)0x00, 4) || tag.equals((short)0x00, (short)0x00, 24)
				|| tag.equals((short)0x00, (short)0x20, 16))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Optional fields are written first, so the output order is keyIdentifier, date, other.
		if (other != null) len += other.encode(buffer, true);
		if (date != null) len += date.encode(buffer, true);
		if (keyIdentifier != null) len += keyIdentifier.encode(buffer, true);
		else throw new Asn1MissingRequiredException("keyIdentifier");
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (keyIdentifier != null) keyIdentifier.print(out, "keyIdentifier", level + 1);
		if (date != null) date.print(out, "date", level + 1);
		if (other != null) other.print(out, "other", level + 1);
		indent(out, level);
		out.println("}");
	}
}

/*
 * Represents a CRL identifier made of an issuer Name, a UTCTime issue time and an optional INTEGER
 * number. decode insists on the first two in order, takes the number only if the next tag is
 * INTEGER, and throws a sequence-order error if any of the three tags is left over. encode writes
 * the number, time and issuer in that reverse order, so they appear forward in the output. It
 * throws when either required field is null.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTCTime;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.Name;

/** CrlIdentifier ::= SEQUENCE { crlissuer Name, crlIssuedTime UTCTime, crlNumber INTEGER OPTIONAL } (RFC 5126 6.2.2) */
public class CrlIdentifier extends Asn1Type {
	public Name crlissuer;
	public Asn1UTCTime crlIssuedTime;
	/**
	 * Null when the encoding has no INTEGER after the time; encode then leaves it out.
	 */
	public Asn1BigInteger crlNumber;

	public CrlIdentifier() {
		init();
	}

	public void init() {
		crlissuer = null;
		crlIssuedTime = null;
		crlNumber = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		// Resetting before reading ensures an optional number from a previous decode does not
		// survive.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder lenHolder = new IntHolder();

		// Universal constructed tag 16 is SEQUENCE, the outer form of a Name; any other first tag
		// means the issuer is missing.
		if (context.matchElemTag((short)0x00, (short)0x20, 16, lenHolder, false)) {
			crlissuer = new Name();
			crlissuer.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "crlissuer");

		// Tag 23 is UTCTime and must follow the issuer directly.
		if (context.matchElemTag((short)0x00, (short)0x00, 23, lenHolder, false)) {
			crlIssuedTime = new Asn1UTCTime(true);
			crlIssuedTime.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "crlIssuedTime");

		// Tag 2 is INTEGER. If the next tag is something else, crlNumber stays null and the check
		// below decides whether that tag is out of place.
		if (context.matchElemTag((short)0x00, (short)0x00, 2, lenHolder, false)) {
			crlNumber = new Asn1BigInteger();
			crlNumber.decode(buffer, true, lenHolder.value);
		}

		// Example: a second UTCTime after the time throws Asn1SeqOrderException, while an
		// unrelated tag is left unread.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0x00, (short)0x20, 16) || tag.equals((short)0x00, (short)0x00, 23)
				|| tag.equals((short)0x00, (short)0x00, 2))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// The optional number is written first so that, in the backward-filled buffer, it lands
		// after the issuer and time.
		if (crlNumber != null) len += crlNumber.encode(buffer, true);
		if (crlIssuedTime != null) len += crlIssuedTime.encode(buffer, true);
		else throw new Asn1MissingRequiredException("crlIssuedTime");
		// Checked last; a null issuer throws only after the number and time are already in the
		// buffer.
		if (crlissuer != null) len += crlissuer.encode(buffer, true);
		else throw new Asn1MissingRequiredException("crlissuer");
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (crlissuer != null) crlissuer.print(out, "crlissuer", level + 1);
		if (crlIssuedTime != null) crlIssuedTime.print(out, "crlIssuedTime", level + 1);
		if (crlNumber != null) crlNumber.print(out, "crlNumber", level + 1);
		indent(out, level);
		out.println("}");
	}
}

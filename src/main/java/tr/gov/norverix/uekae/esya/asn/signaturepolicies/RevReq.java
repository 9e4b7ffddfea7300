/*
 * Maps the revocation requirement SEQUENCE, a mandatory ENUMERATED followed by optional
 * SignPolExtensions, to two fields and back. decode resets both fields, reads the components
 * strictly in schema order through one decode context, and then rejects a repeated component.
 * encode writes them in reverse because the buffer grows toward the front, and it needs enuRevReq
 * set; exRevReq may stay null.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/** RevReq ::= SEQUENCE { enuRevReq EnuRevReq, exRevReq SignPolExtensions OPTIONAL } (RFC 3125). */
public class RevReq extends Asn1Type {

	public EnuRevReq enuRevReq;
	public SignPolExtensions exRevReq;

	public RevReq() {
		init();
	}

	public void init() {
		enuRevReq = null;
		exRevReq = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// Universal primitive tag 10 is ENUMERATED; the final false leaves the tag unread, so
		// decodeEnumValue reads it itself with explicit true.
		if (!context.matchElemTag((short) 0, (short) 0, 10, elemLen, false))
			throw new Asn1MissingRequiredException(buffer, "enuRevReq");
		enuRevReq = EnuRevReq.valueOf(buffer.decodeEnumValue(EnuRevReq.TAG, true, elemLen.value));

		// Universal constructed tag 16 is SEQUENCE; when the next element has any other tag,
		// exRevReq stays null.
		if (context.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
			exRevReq = new SignPolExtensions();
			exRevReq.decode(buffer, true, elemLen.value);
		}

		// Leftover content that starts with another ENUMERATED or SEQUENCE means a component
		// repeated or came out of order; other tags raise nothing here.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 0, 10) || tag.equals((short) 0, (short) 32, 16))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// The optional field is written before the mandatory one because the buffer is filled back
		// to front, which puts enuRevReq first in the output.
		if (exRevReq != null) len += exRevReq.encode(buffer, true);
		if (enuRevReq == null) throw new Asn1MissingRequiredException("enuRevReq");
		len += enuRevReq.encode(buffer, true);
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " {");
		if (enuRevReq != null) enuRevReq.print(out, "enuRevReq", level + 1);
		if (exRevReq != null) exRevReq.print(out, "exRevReq", level + 1);
		indent(out, level);
		out.println("}");
	}
}

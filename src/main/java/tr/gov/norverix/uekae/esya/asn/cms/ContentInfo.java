/*
 * Decodes and encodes a CMS ContentInfo: a required object identifier, then an optional
 * context-specific [0] wrapper whose inner TLV is kept whole as an open type. decode requires the
 * identifier, reads the tagged content and checks that it fills its wrapper, then rejects any
 * leftover tag that repeats either component. encode works in reverse order, putting the [0]
 * header in front of the measured content.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/** ContentInfo ::= SEQUENCE { contentType ContentType, content [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL } (RFC 5652 3) */
public class ContentInfo extends Asn1Type {
	public Asn1ObjectIdentifier contentType;
	public Asn1OpenType content;	// the complete TLV inside [0]

	public ContentInfo() {
		init();
	}

	public void init() {
		contentType = null;
		content = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		// Clears values from an earlier decode so that an absent content reads as null.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder lenHolder = new IntHolder();

		// Universal primitive tag 6 is OBJECT IDENTIFIER; without it, the required first component
		// is missing and decoding stops.
		if (context.matchElemTag((short)0x00, (short)0x00, 6, lenHolder, false)) {
			contentType = new Asn1ObjectIdentifier();
			contentType.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "contentType");

		if (context.matchElemTag((short)0x80, (short)0x20, 0, lenHolder, true)) {
			// Byte count taken after the [0] header, so the bytes the open type consumes can be
			// compared with the wrapper length.
			int start = buffer.getByteCount();
			content = new Asn1OpenType();
			content.decode(buffer, true, 0);
			// A wrapper length of -9999 is closed by matching EOC. Otherwise the inner TLV must
			// fill the wrapper exactly: a [0] of length 12 whose open type used 10 bytes throws.
			if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);
			else if (buffer.getByteCount() - start != lenHolder.value) throw new Asn1InvalidLengthException();
		}

		// Remaining bytes are tolerated unless they begin with one of this sequence's own tags,
		// which would mean a component repeated or came out of order.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0x00, (short)0x00, 6) || tag.equals((short)0x80, (short)0x20, 0))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Content goes in first because the buffer fills backwards. Its [0] header is built from
		// the measured inner length, and both sizes are added to len.
		if (content != null) {
			int contentLen = content.encode(buffer, true);
			len += contentLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 0, contentLen);
		}
		// The identifier is required on encode as well. If it is null, the exception comes after
		// any content has already been written to the buffer.
		if (contentType != null) len += contentType.encode(buffer, true);
		else throw new Asn1MissingRequiredException("contentType");
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (contentType != null) contentType.print(out, "contentType", level + 1);
		if (content != null) content.print(out, "content", level + 1);
		indent(out, level);
		out.println("}");
	}
}

/*
 * Holds one CMP message as four fields and converts it to and from BER. Decode reads the header,
 * then the body, then the optional protection and extraCerts, in that fixed order. Encode writes
 * the same fields last to first into a buffer that is filled from the end. Header and body are
 * required on both paths, and a missing one raises Asn1MissingRequiredException. Decode clears
 * every field through init before reading, so a reused instance keeps no optional value from an
 * earlier message.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * PKIMessage ::= SEQUENCE { header PKIHeader, body PKIBody, protection [0] PKIProtection OPTIONAL,
 * extraCerts [1] SEQUENCE SIZE (1..MAX) OF CMPCertificate OPTIONAL } (RFC 4210 5.1, EXPLICIT TAGS;
 * PKIProtection ::= BIT STRING).
 */
public class PKIMessage extends Asn1Type {
	public PKIHeader header;
	public PKIBody body;
	public Asn1BitString protection; // optional
	public PKIMessage_extraCerts extraCerts; // optional

	public PKIMessage() {
		init();
	}

	public void init() {
		header = null;
		body = null;
		protection = null;
		extraCerts = null;
	}

	/** True if the tag is one of PKIBody's alternatives, [0] .. [26] constructed. */
	private static boolean isBodyTag(Asn1Tag tag) {
		// Body alternatives carry context-specific constructed tags numbered 0 through 26, so each
		// number is compared in turn together with the class bits (128) and the form bit (32).
		for (int i = 0; i <= 26; i++) {
			if (tag.equals((short) 128, (short) 32, i)) {
				return true;
			}
		}
		return false;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// The header uses universal constructed tag 16 (SEQUENCE). The last argument false only
		// checks the tag here, so header.decode with explicit set reads the tag and length itself.
		if (context.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
			header = new PKIHeader();
			header.decode(buffer, true, elemLen.value);
		} else {
			throw new Asn1MissingRequiredException(buffer, "header");
		}

		// The body is a choice, so its tag is peeked rather than matched, and PKIBody decodes its
		// own tag. An exhausted context also counts as a missing body.
		if (!context.expired() && isBodyTag(buffer.peekTag())) {
			body = new PKIBody();
			body.decode(buffer, true, 0);
		} else {
			throw new Asn1MissingRequiredException(buffer, "body");
		}

		// Protection sits under an explicit [0] wrapper, which is consumed here. The inner BIT
		// STRING must fill exactly the wrapper's length. In the -9999 length case, the wrapper's
		// end-of-contents tag is consumed instead.
		if (context.matchElemTag((short) 128, (short) 32, 0, elemLen, true)) {
			int start = buffer.getByteCount();
			protection = new Asn1BitString();
			protection.decode(buffer, true, elemLen.value);
			if (elemLen.value != -9999 && buffer.getByteCount() - start != elemLen.value) {
				throw new Asn1InvalidLengthException();
			}
			if (elemLen.value == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}

		if (context.matchElemTag((short) 128, (short) 32, 1, elemLen, false)) {
			extraCerts = new PKIMessage_extraCerts();
			extraCerts.decode(buffer, true, elemLen.value);
		}

		// A header or body tag found after the optional fields means elements are out of order.
		// Any other leftover tag is left unread.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 32, 16) || isBodyTag(tag)) {
				throw new Asn1SeqOrderException();
			}
		}
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/**
	 * Fields are written in reverse (extraCerts, protection, body, header) because the buffer
	 * grows from the end. The result counts every byte written, plus the SEQUENCE tag and length
	 * when explicit is set.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		if (extraCerts != null) {
			len += extraCerts.encode(buffer, true);
		}
		if (protection != null) {
			int elemLen = protection.encode(buffer, true);
			// The wrapper's length is the BIT STRING's full encoded size. For example, 20 inner
			// bytes get a 2-byte [0] header, so 22 bytes are added.
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 0, elemLen);
		}
		if (body == null) {
			throw new Asn1MissingRequiredException("body");
		}
		len += body.encode(buffer, true);
		if (header == null) {
			throw new Asn1MissingRequiredException("header");
		}
		len += header.encode(buffer, true);
		if (explicit) {
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		return len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (header != null) {
			header.print(out, "header", level + 1);
		}
		if (body != null) {
			body.print(out, "body", level + 1);
		}
		if (protection != null) {
			protection.print(out, "protection", level + 1);
		}
		if (extraCerts != null) {
			extraCerts.print(out, "extraCerts", level + 1);
		}
		indent(out, level);
		out.println("}");
	}
}

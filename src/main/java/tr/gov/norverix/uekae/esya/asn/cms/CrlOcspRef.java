/*
 * Models a revocation reference as three optional components, each inside its own explicit context
 * tag [0], [1] or [2]. decode tries the tags in that fixed order, decodes each inner type with its
 * own tag, and closes each wrapper through checkLength. A leftover tag from the set is rejected as
 * out of order. encode writes [2], [1], [0] into the front-filling buffer so that they come out
 * ascending. All fields may be null, which gives an empty SEQUENCE.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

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

/**
 * CrlOcspRef ::= SEQUENCE { crlids [0] CRLListID OPTIONAL, ocspids [1] OcspListID OPTIONAL,
 * otherRev [2] OtherRevRefs OPTIONAL } (RFC 5126 6.2.2, explicit tags)
 */
public class CrlOcspRef extends Asn1Type {
	/**
	 * Any mix of the three fields may be null; none is required by either decode or encode.
	 */
	public CRLListID crlids;
	public OcspListID ocspids;
	public OtherRevRefs otherRev;

	public CrlOcspRef() {
		init();
	}

	public void init() {
		crlids = null;
		ocspids = null;
		otherRev = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder lenHolder = new IntHolder();
		// Reused for each optional component to mark where its inner bytes begin.
		int start;

		// Because each match only looks at the next tag, [1] before [0] leaves crlids null, and a
		// later [0] is caught by the order check.
		if (context.matchElemTag((short)0x80, (short)0x20, 0, lenHolder, true)) {
			start = buffer.getByteCount();
			crlids = new CRLListID();
			// The inner type reads its own tag and length; the wrapper length is checked
			// afterwards.
			crlids.decode(buffer, true, 0);
			checkLength(buffer, start, lenHolder.value);
		}

		if (context.matchElemTag((short)0x80, (short)0x20, 1, lenHolder, true)) {
			start = buffer.getByteCount();
			ocspids = new OcspListID();
			ocspids.decode(buffer, true, 0);
			checkLength(buffer, start, lenHolder.value);
		}

		if (context.matchElemTag((short)0x80, (short)0x20, 2, lenHolder, true)) {
			start = buffer.getByteCount();
			otherRev = new OtherRevRefs();
			otherRev.decode(buffer, true, 0);
			checkLength(buffer, start, lenHolder.value);
		}

		// A repeated or misplaced [0], [1] or [2] left in the context throws; other tags are left
		// unread.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0x80, (short)0x20, 0) || tag.equals((short)0x80, (short)0x20, 1)
				|| tag.equals((short)0x80, (short)0x20, 2))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	/**
	 * Closes one explicit wrapper. For a -9999 length it matches EOC; otherwise the bytes read
	 * since start must equal len. Example: start 40, count now 58, len 18 passes, while len 20
	 * throws Asn1InvalidLengthException.
	 */
	private void checkLength(Asn1BerDecodeBuffer buffer, int start, int len) throws Asn1Exception, IOException {
		if (len == -9999) matchTag(buffer, Asn1Tag.EOC);
		else if (buffer.getByteCount() - start != len) throw new Asn1InvalidLengthException();
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		int elemLen;
		// Each present field adds its inner length plus the size of the context header built from
		// that length.
		if (otherRev != null) {
			elemLen = otherRev.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 2, elemLen);
		}
		if (ocspids != null) {
			elemLen = ocspids.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 1, elemLen);
		}
		if (crlids != null) {
			elemLen = crlids.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 0, elemLen);
		}
		// With all three fields null and explicit true, only a SEQUENCE header with zero length is
		// written.
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (crlids != null) crlids.print(out, "crlids", level + 1);
		if (ocspids != null) ocspids.print(out, "ocspids", level + 1);
		if (otherRev != null) otherRev.print(out, "otherRev", level + 1);
		indent(out, level);
		out.println("}");
	}
}

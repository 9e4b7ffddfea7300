/*
 * Reads and writes the CRMF publication-info SEQUENCE in BER: a required INTEGER action followed
 * by an optional SEQUENCE OF publication entries held in PKIPublicationInfo_pubInfos. decode walks
 * the members in schema order inside one length context, fills the public fields, and rejects a
 * missing action or a known member found out of order. encode writes the same members back to
 * front into the encode buffer and then puts the SEQUENCE header in front. print dumps whichever
 * fields are set.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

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

/**
 * PKIPublicationInfo ::= SEQUENCE { action INTEGER { dontPublish (0), pleasePublish (1) },
 * pubInfos SEQUENCE SIZE (1..MAX) OF SinglePubInfo OPTIONAL } (RFC 4211 6.3).
 */
public class PKIPublicationInfo extends Asn1Type {
	/**
	 * Required: encode throws Asn1MissingRequiredException while it is null, and decode either
	 * sets it or throws.
	 */
	public Asn1Integer action;
	public PKIPublicationInfo_pubInfos pubInfos; // optional

	public PKIPublicationInfo() {
		init();
	}

	public void init() {
		action = null;
		pubInfos = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		// len is the content length from the SEQUENCE header, or the caller's length when the tag
		// was implicit. init then clears both fields so nothing from an earlier decode survives.
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// Universal class, primitive, tag 2 (INTEGER). The false argument leaves the tag unread,
		// so Asn1Integer.decode reads it itself with explicit true.
		if (context.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
			action = new Asn1Integer();
			action.decode(buffer, true, elemLen.value);
		} else {
			throw new Asn1MissingRequiredException(buffer, "action");
		}

		// Universal constructed tag 16 is a SEQUENCE. When it is absent, pubInfos stays null,
		// which encode and print treat as the member being left out.
		if (context.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
			pubInfos = new PKIPublicationInfo_pubInfos();
			pubInfos.decode(buffer, true, elemLen.value);
		}

		// Leftover content is tolerated unless it starts with one of this type's own tags, which
		// can only mean a repeated or misplaced member.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 0, 2) || tag.equals((short) 0, (short) 32, 16)) {
				throw new Asn1SeqOrderException();
			}
		}
		// -9999 marks an indefinite length, so the closing end-of-contents octets must be consumed
		// here; otherwise the next reader would start on them.
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// The encode buffer grows toward the front, so the last member is written first. For
		// example, pubInfos of 12 bytes and then action of 3 bytes give len 15 before the header.
		if (pubInfos != null) {
			len += pubInfos.encode(buffer, true);
		}
		if (action == null) {
			throw new Asn1MissingRequiredException("action");
		}
		len += action.encode(buffer, true);
		if (explicit) {
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		return len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (action != null) {
			action.print(out, "action", level + 1);
		}
		if (pubInfos != null) {
			pubInfos.print(out, "pubInfos", level + 1);
		}
		indent(out, level);
		out.println("}");
	}
}

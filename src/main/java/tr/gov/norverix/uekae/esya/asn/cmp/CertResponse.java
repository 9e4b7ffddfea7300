/*
 * Holds a CMP certificate response and converts it to and from BER. decode reads the four fields
 * in declared order. Each required field throws Asn1MissingRequiredException when its tag is
 * absent, and each optional one is left null when the next tag does not match. A leftover tag of a
 * known field kind after the last field raises Asn1SeqOrderException. encode writes fields from
 * last to first because the buffer fills backward. init is called from both the constructor and
 * decode to clear state.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * CertResponse ::= SEQUENCE { certReqId INTEGER, status PKIStatusInfo,
 * certifiedKeyPair CertifiedKeyPair OPTIONAL, rspInfo OCTET STRING OPTIONAL } (RFC 4210 5.3.4).
 */
public class CertResponse extends Asn1Type {
	/**
	 * certReqId and status are required: decode throws when they are missing, and encode throws
	 * when they are null.
	 */
	public Asn1Integer certReqId;
	public PKIStatusInfo status;
	public CertifiedKeyPair certifiedKeyPair; // optional
	public Asn1OctetString rspInfo; // optional

	public CertResponse() {
		init();
	}

	/**
	 * Clearing every field matters on reuse: without it, an optional field from an earlier decode
	 * would stay set when the new input omits it.
	 */
	public void init() {
		certReqId = null;
		status = null;
		certifiedKeyPair = null;
		rspInfo = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// Universal class, primitive form, tag 2 is INTEGER. The field's content length is placed
		// in elemLen when the tag matches.
		if (context.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
			certReqId = new Asn1Integer();
			certReqId.decode(buffer, true, elemLen.value);
		} else {
			throw new Asn1MissingRequiredException(buffer, "certReqId");
		}

		// Universal constructed tag 16 is SEQUENCE, the tag PKIStatusInfo starts with.
		if (context.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
			status = new PKIStatusInfo();
			status.decode(buffer, true, elemLen.value);
		} else {
			throw new Asn1MissingRequiredException(buffer, "status");
		}

		// certifiedKeyPair also starts with a SEQUENCE tag, so only its position tells it apart
		// from status. The first SEQUENCE always becomes status and a second one becomes
		// certifiedKeyPair.
		if (context.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
			certifiedKeyPair = new CertifiedKeyPair();
			certifiedKeyPair.decode(buffer, true, elemLen.value);
		}

		// Tag 4 is OCTET STRING, so rspInfo is taken only when such a tag comes next.
		if (context.matchElemTag((short) 0, (short) 0, 4, elemLen, false)) {
			rspInfo = new Asn1OctetString();
			rspInfo.decode(buffer, true, elemLen.value);
		}

		// If content remains and its next tag is INTEGER, SEQUENCE or OCTET STRING, a field is
		// repeated or out of order, for example a third SEQUENCE. Other tags are not rejected
		// here.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 0, 2) || tag.equals((short) 0, (short) 32, 16)
					|| tag.equals((short) 0, (short) 0, 4)) {
				throw new Asn1SeqOrderException();
			}
		}
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Optional fields are written first because they come last in the output. If a required
		// field is null, the exception is raised after the optional fields are already in the
		// buffer.
		if (rspInfo != null) {
			len += rspInfo.encode(buffer, true);
		}
		if (certifiedKeyPair != null) {
			len += certifiedKeyPair.encode(buffer, true);
		}
		if (status == null) {
			throw new Asn1MissingRequiredException("status");
		}
		len += status.encode(buffer, true);
		if (certReqId == null) {
			throw new Asn1MissingRequiredException("certReqId");
		}
		len += certReqId.encode(buffer, true);
		if (explicit) {
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		return len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (certReqId != null) {
			certReqId.print(out, "certReqId", level + 1);
		}
		if (status != null) {
			status.print(out, "status", level + 1);
		}
		if (certifiedKeyPair != null) {
			certifiedKeyPair.print(out, "certifiedKeyPair", level + 1);
		}
		if (rspInfo != null) {
			rspInfo.print(out, "rspInfo", level + 1);
		}
		indent(out, level);
		out.println("}");
	}
}

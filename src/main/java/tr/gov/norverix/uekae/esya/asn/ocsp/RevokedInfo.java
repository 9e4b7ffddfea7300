/*
 * Records when, and optionally why, a certificate was revoked, as the content of CertStatus's
 * revoked alternative. decode requires the GeneralizedTime first. It then reads a reason only if a
 * [0] tag follows, and validates that reason through CRLReason.valueOf. encode writes the optional
 * reason before the time because the buffer fills from its end.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/** RevokedInfo (RFC 6960 4.2.1). */
public class RevokedInfo extends Asn1Type {

	public Asn1GeneralizedTime revocationTime;
	/**
	 * Null when no reason is present; encode then leaves out the [0] element entirely.
	 */
	public CRLReason revocationReason;

	public RevokedInfo() {
		init();
	}

	public void init() {
		revocationTime = null;
		revocationReason = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// Universal primitive tag 24, GeneralizedTime, must come first, or the decode fails as
		// missing.
		if (!context.matchElemTag((short) 0, (short) 0, 24, elemLen, false))
			throw new Asn1MissingRequiredException(buffer, "revocationTime");
		revocationTime = new Asn1GeneralizedTime(true);
		revocationTime.decode(buffer, true, elemLen.value);

		// The reason sits inside an explicit [0] wrapper in constructed form. The wrapper's length
		// is therefore checked separately against the bytes the inner ENUMERATED used.
		if (context.matchElemTag((short) 0x80, (short) 0x20, 0, elemLen, true)) {
			int start = buffer.getByteCount();
			// valueOf rejects codes outside CRLReason's list, so an encoded 7 ends the decode with
			// Asn1InvalidEnumException.
			revocationReason = CRLReason.valueOf(buffer.decodeEnumValue(CRLReason.TAG, true, elemLen.value));
			if (elemLen.value == -9999) matchTag(buffer, Asn1Tag.EOC);
			else if (buffer.getByteCount() - start != elemLen.value) throw new Asn1InvalidLengthException();
		}

		// Only a second time tag or a second reason wrapper left over counts as fields out of
		// order.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 0, 24) || tag.equals((short) 0x80, (short) 0x20, 0))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		if (revocationReason != null) {
			int elemLen = revocationReason.encode(buffer, true);
			// The wrapper length is the size of the inner ENUMERATED. That size plus the wrapper
			// header is what this element adds to len.
			len += elemLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0, elemLen);
		}
		if (revocationTime == null) throw new Asn1MissingRequiredException("revocationTime");
		len += revocationTime.encode(buffer, true);
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " {");
		if (revocationTime != null) revocationTime.print(out, "revocationTime", level + 1);
		if (revocationReason != null) revocationReason.print(out, "revocationReason", level + 1);
		indent(out, level);
		out.println("}");
	}
}

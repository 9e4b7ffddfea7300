/*
 * Holds one certificate confirmation entry: a hash, a request id and an optional status, read from
 * and written to BER. decode goes through the fields in order and throws
 * Asn1MissingRequiredException when either of the first two is absent. It then rejects a leftover
 * field tag with Asn1SeqOrderException. encode runs in reverse field order and checks the required
 * fields as it reaches them. init clears the fields before each decode.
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

/** CertStatus ::= SEQUENCE { certHash OCTET STRING, certReqId INTEGER, statusInfo PKIStatusInfo OPTIONAL } (RFC 4210 5.3.18). */
public class CertStatus extends Asn1Type {
	/**
	 * certHash and certReqId are required; statusInfo is the only optional field.
	 */
	public Asn1OctetString certHash;
	public Asn1Integer certReqId;
	public PKIStatusInfo statusInfo; // optional

	public CertStatus() {
		init();
	}

	/**
	 * Resetting before decode keeps an earlier statusInfo from surviving when new input lacks one.
	 */
	public void init() {
		certHash = null;
		certReqId = null;
		statusInfo = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// The first element must be an OCTET STRING (universal primitive tag 4). Any other first
		// tag, or empty contents, throws.
		if (context.matchElemTag((short) 0, (short) 0, 4, elemLen, false)) {
			certHash = new Asn1OctetString();
			certHash.decode(buffer, true, elemLen.value);
		} else {
			throw new Asn1MissingRequiredException(buffer, "certHash");
		}

		// The request id must follow the hash directly as an INTEGER (tag 2). If the two are
		// swapped, the hash check above throws first.
		if (context.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
			certReqId = new Asn1Integer();
			certReqId.decode(buffer, true, elemLen.value);
		} else {
			throw new Asn1MissingRequiredException(buffer, "certReqId");
		}

		// statusInfo is present only if a SEQUENCE tag comes next. Otherwise it stays null.
		if (context.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
			statusInfo = new PKIStatusInfo();
			statusInfo.decode(buffer, true, elemLen.value);
		}

		// Remaining content that starts with one of the three field tags means a field is repeated
		// or out of place.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 0, 4) || tag.equals((short) 0, (short) 0, 2)
					|| tag.equals((short) 0, (short) 32, 16)) {
				throw new Asn1SeqOrderException();
			}
		}
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Written in reverse field order so the hash appears first in the output. A missing
		// required field throws after statusInfo may already have been written.
		if (statusInfo != null) {
			len += statusInfo.encode(buffer, true);
		}
		if (certReqId == null) {
			throw new Asn1MissingRequiredException("certReqId");
		}
		len += certReqId.encode(buffer, true);
		if (certHash == null) {
			throw new Asn1MissingRequiredException("certHash");
		}
		len += certHash.encode(buffer, true);
		if (explicit) {
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		return len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (certHash != null) {
			certHash.print(out, "certHash", level + 1);
		}
		if (certReqId != null) {
			certReqId.print(out, "certReqId", level + 1);
		}
		if (statusInfo != null) {
			statusInfo.print(out, "statusInfo", level + 1);
		}
		indent(out, level);
		out.println("}");
	}
}

/*
 * Maps one signature policy extension, an OBJECT IDENTIFIER followed by an OCTET STRING, to two
 * fields and back. decode clears both fields, requires each component in schema order and rejects
 * a repeated one. encode requires both fields and writes extnValue before extnID because the
 * buffer is filled from the end. print shows only the fields that are set.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/** SignPolExtn ::= SEQUENCE { extnID OBJECT IDENTIFIER, extnValue OCTET STRING } (RFC 3125). */
public class SignPolExtn extends Asn1Type {

	/**
	 * A decode that returns normally has set both fields; encode throws if either is null.
	 */
	public Asn1ObjectIdentifier extnID;
	public Asn1OctetString extnValue;

	public SignPolExtn() {
		init();
	}

	/**
	 * Called at the start of decode so values from an earlier decode of this object are cleared
	 * before reading.
	 */
	public void init() {
		extnID = null;
		extnValue = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// Universal primitive tag 6 is OBJECT IDENTIFIER; the tag stays unread so extnID.decode
		// matches it with explicit true.
		if (!context.matchElemTag((short) 0, (short) 0, 6, elemLen, false))
			throw new Asn1MissingRequiredException(buffer, "extnID");
		extnID = new Asn1ObjectIdentifier();
		extnID.decode(buffer, true, elemLen.value);

		// Only the primitive OCTET STRING, tag 4, is accepted here; a constructed one counts as
		// missing.
		if (!context.matchElemTag((short) 0, (short) 0, 4, elemLen, false))
			throw new Asn1MissingRequiredException(buffer, "extnValue");
		extnValue = new Asn1OctetString();
		extnValue.decode(buffer, true, elemLen.value);

		// A second OID or OCTET STRING left in the contents signals a duplicated component and
		// throws Asn1SeqOrderException.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 0, 6) || tag.equals((short) 0, (short) 0, 4))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// The check comes before any bytes of this extension are written, so a missing extnValue
		// leaves the buffer untouched by it.
		if (extnValue == null) throw new Asn1MissingRequiredException("extnValue");
		len += extnValue.encode(buffer, true);
		if (extnID == null) throw new Asn1MissingRequiredException("extnID");
		len += extnID.encode(buffer, true);
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " {");
		if (extnID != null) extnID.print(out, "extnID", level + 1);
		if (extnValue != null) extnValue.print(out, "extnValue", level + 1);
		indent(out, level);
		out.println("}");
	}
}

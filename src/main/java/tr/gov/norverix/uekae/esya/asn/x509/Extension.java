/*
 * Reads and writes one certificate extension as three fields, taking the components strictly in
 * order and rejecting a repeated one. The value's OCTET STRING is accepted in primitive or
 * constructed form. The default handling of the criticality flag carries into equals and hashCode
 * through isCritical, so an absent flag, a null field and an explicit FALSE all compare and hash
 * alike.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Boolean;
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

/**
 * Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING } (RFC 5280 4.1).
 * critical is set to FALSE when absent on decode, and is not encoded when FALSE (DER).
 */
public class Extension extends Asn1Type {

	public Asn1ObjectIdentifier extnID;
	/**
	 * Never null after a successful decode; an Extension built by hand may leave it null, which
	 * encode, equals and hashCode treat as FALSE.
	 */
	public Asn1Boolean critical;
	public Asn1OctetString extnValue;

	public Extension() {
		init();
	}

	public void init() {
		extnID = null;
		critical = null;
		extnValue = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();
		// Universal primitive tag 6 is OBJECT IDENTIFIER; each match leaves the tag unread so the
		// component decodes with explicit true.
		if (context.matchElemTag((short)0, (short)0, 6, elemLen, false)) {
			extnID = new Asn1ObjectIdentifier();
			extnID.decode(buffer, true, elemLen.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "extnID");
		// Universal primitive tag 1 is BOOLEAN; a missing flag is filled with FALSE, so a decoded
		// Extension always holds one.
		if (context.matchElemTag((short)0, (short)0, 1, elemLen, false)) {
			critical = new Asn1Boolean();
			critical.decode(buffer, true, elemLen.value);
		}
		else critical = new Asn1Boolean(false);
		// Tag 4 is OCTET STRING; the second match also takes the constructed (0x20) form that BER
		// allows.
		if (context.matchElemTag((short)0, (short)0, 4, elemLen, false)
			|| context.matchElemTag((short)0, (short)0x20, 4, elemLen, false)) {
			extnValue = new Asn1OctetString();
			extnValue.decode(buffer, true, elemLen.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "extnValue");
		// Any leftover OID, BOOLEAN or OCTET STRING tag means a component repeated or came out of
		// order.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0, (short)0, 6) || tag.equals((short)0, (short)0, 1)
				|| tag.equals((short)0, (short)0, 4) || tag.equals((short)0, (short)0x20, 4))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		if (extnValue != null) len += extnValue.encode(buffer, true);
		else throw new Asn1MissingRequiredException("extnValue");
		// An explicit FALSE is dropped as well, so decoding a flag of 01 01 00 and encoding again
		// gives an extension without the BOOLEAN.
		if (critical != null && critical.value) len += critical.encode(buffer, true);
		if (extnID != null) len += extnID.encode(buffer, true);
		else throw new Asn1MissingRequiredException("extnID");
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Extension)) return false;
		Extension other = (Extension)obj;
		if (extnID == null ? other.extnID != null : !extnID.equals(other.extnID)) return false;
		// Compared through isCritical, so a null flag from a hand-built Extension equals a decoded
		// FALSE.
		if (isCritical() != other.isCritical()) return false;
		if (extnValue == null ? other.extnValue != null : !extnValue.equals(other.extnValue)) return false;
		return true;
	}

	private boolean isCritical() {
		return critical != null && critical.value;
	}

	public int hashCode() {
		int result = 1;
		if (extnID != null) result = 31 * result + extnID.hashCode();
		// Folds in 1 or 0 for the flag even when critical is null, so hashes agree wherever equals
		// finds the flags the same.
		result = 31 * result + (isCritical() ? 1 : 0);
		if (extnValue != null) result = 31 * result + extnValue.hashCode();
		return result;
	}

	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + " {");
		if (extnID != null) extnID.print(_out, "extnID", _level + 1);
		if (critical != null) critical.print(_out, "critical", _level + 1);
		if (extnValue != null) extnValue.print(_out, "extnValue", _level + 1);
		indent(_out, _level);
		_out.println("}");
	}
}

/*
 * Decodes and encodes one policy qualifier: an object identifier naming it and a qualifier of any
 * type, kept as an Asn1OpenType so its contents are not interpreted here. Both fields are required
 * in each direction. decode reads them in order within the enclosing length, and encode writes the
 * qualifier before the identifier since the buffer fills from the back. equals and hashCode cover
 * both fields.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * PolicyQualifierInfo ::= SEQUENCE { policyQualifierId PolicyQualifierId (OBJECT IDENTIFIER),
 *   qualifier ANY DEFINED BY policyQualifierId } (RFC 5280 4.2.1.4); qualifier holds the complete TLV.
 */
public class PolicyQualifierInfo extends Asn1Type {

	public Asn1ObjectIdentifier policyQualifierId;
	/**
	 * Carries the tag, length and contents of whatever followed the identifier, and encode writes
	 * it back with no added header.
	 */
	public Asn1OpenType qualifier;

	public PolicyQualifierInfo() {
		init();
	}

	public void init() {
		policyQualifierId = null;
		qualifier = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		// Clears both fields so a reused instance starts each decode with both empty.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();
		if (context.matchElemTag((short)0, (short)0, 6, elemLen, false)) {
			policyQualifierId = new Asn1ObjectIdentifier();
			policyQualifierId.decode(buffer, true, elemLen.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "policyQualifierId");
		// Whatever element comes next, with any tag, is taken as the qualifier; it is reported
		// missing only when the length is exhausted.
		if (!context.expired()) {
			qualifier = new Asn1OpenType();
			qualifier.decode(buffer, true, 0);
		}
		else throw new Asn1MissingRequiredException(buffer, "qualifier");
		// An OBJECT IDENTIFIER after the qualifier is reported as out of order; other trailing
		// elements are not examined here.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0, (short)0, 6)) throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Writing the qualifier first and the identifier second leaves the identifier in front in
		// the output, as decode expects.
		if (qualifier != null) len += qualifier.encode(buffer, true);
		else throw new Asn1MissingRequiredException("qualifier");
		if (policyQualifierId != null) len += policyQualifierId.encode(buffer, true);
		else throw new Asn1MissingRequiredException("policyQualifierId");
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof PolicyQualifierInfo)) return false;
		PolicyQualifierInfo other = (PolicyQualifierInfo)obj;
		if (policyQualifierId == null ? other.policyQualifierId != null : !policyQualifierId.equals(other.policyQualifierId)) return false;
		if (qualifier == null ? other.qualifier != null : !qualifier.equals(other.qualifier)) return false;
		return true;
	}

	public int hashCode() {
		int result = 1;
		if (policyQualifierId != null) result = 31 * result + policyQualifierId.hashCode();
		// With only the identifier set the hash is 31 + its hash code; with both set it is 31 ×
		// (31 + identifier hash) + qualifier hash.
		if (qualifier != null) result = 31 * result + qualifier.hashCode();
		return result;
	}

	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + " {");
		if (policyQualifierId != null) policyQualifierId.print(_out, "policyQualifierId", _level + 1);
		if (qualifier != null) qualifier.print(_out, "qualifier", _level + 1);
		indent(_out, _level);
		_out.println("}");
	}
}

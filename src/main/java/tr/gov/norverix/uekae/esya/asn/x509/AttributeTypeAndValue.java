/*
 * Maps one attribute type and value pair, as used in distinguished names, to an OID field and an
 * open-type field that holds the value's raw encoding. decode requires the OID first and then
 * takes the next element whatever its tag, so values of any string type pass through unparsed.
 * encode writes the two back in reverse order for the back-to-front buffer. equals and hashCode
 * compare and fold both fields, treating null as a value of its own.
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

/** AttributeTypeAndValue ::= SEQUENCE { type AttributeType, value AttributeValue (ANY) } (RFC 5280 4.1.2.4). */
public class AttributeTypeAndValue extends Asn1Type {

	public Asn1ObjectIdentifier type;
	/**
	 * Holds the value as an undecoded element with its own tag; nothing here checks it against
	 * type.
	 */
	public Asn1OpenType value;

	public AttributeTypeAndValue() {
		init();
	}

	public void init() {
		type = null;
		value = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();
		// Universal primitive tag 6 is OBJECT IDENTIFIER; any other first element is reported as a
		// missing type.
		if (context.matchElemTag((short)0, (short)0, 6, elemLen, false)) {
			type = new Asn1ObjectIdentifier();
			type.decode(buffer, true, elemLen.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "type");
		// The value has no fixed tag, so its presence is judged only by whether contents remain; a
		// pair holding just an OID throws for value.
		if (!context.expired()) {
			value = new Asn1OpenType();
			value.decode(buffer, true, 0);
		}
		else throw new Asn1MissingRequiredException(buffer, "value");
		// Only a leftover OID tag counts as an ordering error; leftover elements with other tags
		// raise nothing here.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0, (short)0, 6)) throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// value goes in first because the buffer is filled from the end, so type comes before it
		// in the output; null in either field throws.
		if (value != null) len += value.encode(buffer, true);
		else throw new Asn1MissingRequiredException("value");
		if (type != null) len += type.encode(buffer, true);
		else throw new Asn1MissingRequiredException("type");
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AttributeTypeAndValue)) return false;
		AttributeTypeAndValue other = (AttributeTypeAndValue)obj;
		// Two nulls count as equal; a null and a non-null field never do.
		if (type == null ? other.type != null : !type.equals(other.type)) return false;
		if (value == null ? other.value != null : !value.equals(other.value)) return false;
		return true;
	}

	public int hashCode() {
		// Starts at 1 and folds in 31 for each non-null field; with both set the result is 31 *
		// (31 + type hash) + value hash.
		int result = 1;
		if (type != null) result = 31 * result + type.hashCode();
		if (value != null) result = 31 * result + value.hashCode();
		return result;
	}

	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + " {");
		if (type != null) type.print(_out, "type", _level + 1);
		if (value != null) value.print(_out, "value", _level + 1);
		indent(_out, _level);
		_out.println("}");
	}
}

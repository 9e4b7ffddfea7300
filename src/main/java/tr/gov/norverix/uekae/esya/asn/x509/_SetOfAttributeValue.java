/*
 * Holds the values of one attribute as open-type elements and converts them to and from BER under
 * a SET tag. Because each element is an Asn1OpenType, decode takes whatever tagged value comes
 * next without interpreting it, and encode writes the held bytes back. The meaning of each value
 * is left to code that knows the attribute type. Empty sets are accepted on both decode and
 * encode.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedList;

/** Attribute.values: SET OF AttributeValue (ANY, each element the complete TLV) (RFC 5280 App. A.1); elements are kept in the order read or given. */
public class _SetOfAttributeValue extends Asn1Type {

	public Asn1OpenType[] elements;

	public _SetOfAttributeValue() {
		elements = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SET) : implicitLength;
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		LinkedList<Asn1OpenType> list = new LinkedList<Asn1OpenType>();
		while (!context.expired()) {
			Asn1OpenType element = new Asn1OpenType();
			element.decode(buffer, true, 0);
			list.add(element);
		}
		// A SET with no content yields a zero-length array, not null.
		elements = list.toArray(new Asn1OpenType[list.size()]);
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Writing last to first keeps the values in array order in the output, since the buffer
		// fills toward its front.
		for (int i = elements.length - 1; i >= 0; i--) {
			len += elements[i].encode(buffer, true);
		}
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SET, len);
		return len;
	}

	/**
	 * Two sets match only if they hold equal elements in the same order; the same values in
	 * another order compare unequal.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof _SetOfAttributeValue)) return false;
		return Arrays.equals(elements, ((_SetOfAttributeValue)obj).elements);
	}

	public int hashCode() {
		return Arrays.hashCode(elements);
	}

	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + " {");
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				elements[i].print(_out, "element[" + i + "]", _level + 1);
			}
		}
		indent(_out, _level);
		_out.println("}");
	}
}

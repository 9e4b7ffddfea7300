/*
 * Holds one to four PrintableString organizational unit names and checks both the count and each
 * string's length after decoding and before encoding. The items are read in turn until the
 * SEQUENCE length is used up. They are written last to first, with the SEQUENCE header added only
 * when explicit is true.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedList;

/** OrganizationalUnitNames ::= SEQUENCE SIZE (1..4) OF OrganizationalUnitName (PrintableString (SIZE (1..32))) (RFC 5280 App. A.1). */
public class OrganizationalUnitNames extends Asn1Type {

	/**
	 * Must hold 1 to 4 entries before encode; decode replaces it with a new array.
	 */
	public Asn1PrintableString[] elements;

	public OrganizationalUnitNames() {
		elements = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		LinkedList<Asn1PrintableString> list = new LinkedList<Asn1PrintableString>();
		while (!context.expired()) {
			Asn1PrintableString element = new Asn1PrintableString();
			element.decode(buffer, true, 0);
			list.add(element);
		}
		elements = list.toArray(new Asn1PrintableString[list.size()]);
		// Because the check runs after the array is built, a fifth name is still read in full
		// before the size error is raised.
		checkConstraints();
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		checkConstraints();
		int len = 0;
		for (int i = elements.length - 1; i >= 0; i--) {
			len += elements[i].encode(buffer, true);
		}
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	private void checkConstraints() throws Asn1ConsVioException {
		// The count is checked first, so five names fail here with elements.length 5; then each
		// name's getLength must be 1 to 32, so an empty string or a 33-character one fails and the
		// message gives its index.
		if (elements.length < 1 || elements.length > 4) throw new Asn1ConsVioException("elements.length", elements.length);
		for (int i = 0; i < elements.length; i++) {
			int n = elements[i].getLength();
			if (n < 1 || n > 32) throw new Asn1ConsVioException("elements[" + i + "].length", n);
		}
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof OrganizationalUnitNames)) return false;
		return Arrays.equals(elements, ((OrganizationalUnitNames)obj).elements);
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

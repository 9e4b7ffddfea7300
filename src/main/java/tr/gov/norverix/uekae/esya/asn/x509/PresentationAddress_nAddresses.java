/*
 * Holds one or more octet-string network addresses in a SET wrapped by the explicit [3] tag kept
 * in TAG. decode and encode always handle the inner SET header. They handle the [3] header only
 * when explicit is true, so a caller that has read [3] itself passes its length as implicitLength.
 * The list must be non-empty in both directions.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedList;

/** PresentationAddress.nAddresses: [3] EXPLICIT SET SIZE (1..MAX) OF OCTET STRING (X.520, RFC 5280 App. A.1); owns its [3] tag. */
public class PresentationAddress_nAddresses extends Asn1Type {

	public static final Asn1Tag TAG = new Asn1Tag((short)0x80, (short)0x20, 3);

	public Asn1OctetString[] elements;

	public PresentationAddress_nAddresses() {
		elements = null;
	}

	/** With explicit the [3] tag is read here; without it the caller has read [3] and implicitLength is its length. */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		// outerLen is used only to detect an indefinite [3] length at the end.
		int outerLen = explicit ? matchTag(buffer, TAG) : implicitLength;
		// The inner SET tag is read whether or not explicit is set, because [3] is explicit in the
		// schema and always wraps a full SET.
		int len = matchTag(buffer, Asn1Tag.SET);
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		LinkedList<Asn1OctetString> list = new LinkedList<Asn1OctetString>();
		while (!context.expired()) {
			Asn1OctetString element = new Asn1OctetString();
			element.decode(buffer, true, 0);
			list.add(element);
		}
		elements = list.toArray(new Asn1OctetString[list.size()]);
		if (elements.length < 1) throw new Asn1ConsVioException("elements.length", elements.length);
		// Indefinite lengths are closed inner first: the SET's end-of-contents octets, then, if
		// this call read [3], the outer ones.
		if (len == -9999) matchTag(buffer, Asn1Tag.EOC);
		if (explicit && outerLen == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		if (elements.length < 1) throw new Asn1ConsVioException("elements.length", elements.length);
		int len = 0;
		for (int i = elements.length - 1; i >= 0; i--) {
			len += elements[i].encode(buffer, true);
		}
		len += buffer.encodeTagAndLength(Asn1Tag.SET, len);
		// Example: two 4-byte addresses take 6 bytes each, so len is 12; the SET header makes it
		// 14 and the [3] header 0xA3 0x0E makes it 16.
		if (explicit) len += buffer.encodeTagAndLength(TAG, len);
		return len;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof PresentationAddress_nAddresses)) return false;
		return Arrays.equals(elements, ((PresentationAddress_nAddresses)obj).elements);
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

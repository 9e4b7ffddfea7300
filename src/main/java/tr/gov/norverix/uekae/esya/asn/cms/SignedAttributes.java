/*
 * Converts the SET OF Attribute that carries signed attributes, with a minimum size of one. Decode
 * keeps the attributes in wire order. Encode first encodes every attribute separately in DER,
 * sorts those encodings as unsigned byte strings, and writes them in that order, so the output
 * follows the DER SET OF ordering whatever the array order.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1DerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedList;

import tr.gov.norverix.uekae.esya.asn.x509.Attribute;

/** SignedAttributes ::= SET SIZE (1..MAX) OF Attribute (RFC 5652 5.3); encoded in DER order (X.690 11.6) */
public class SignedAttributes extends Asn1Type {
	/**
	 * The array order is kept as given; only the encoded output is sorted.
	 */
	public Attribute[] elements;

	public SignedAttributes() {
		elements = null;
	}

	@Override
	public int getLength() {
		return elements == null ? 0 : elements.length;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SET) : implicitLength;
		LinkedList<Attribute> list = new LinkedList<Attribute>();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		while (!context.expired()) {
			Attribute element = new Attribute();
			element.decode(buffer, true, 0);
			list.add(element);
		}
		elements = list.toArray(new Attribute[list.size()]);
		// A zero-length SET violates SIZE (1..MAX) and throws with a count of 0.
		if (elements.length < 1) throw new Asn1ConsVioException("elements.length", elements.length);
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	/** Writes the elements sorted by their own DER encodings; the array itself is left in its order. */
	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		if (getLength() < 1) throw new Asn1ConsVioException("elements.length", getLength());
		// Every attribute is encoded in full in its own DER buffer so that whole TLVs can be
		// compared.
		byte[][] encodings = new byte[elements.length][];
		for (int i = 0; i < elements.length; i++) {
			Asn1DerEncodeBuffer one = new Asn1DerEncodeBuffer();
			elements[i].encode(one, true);
			encodings[i] = one.getMsgCopy();
		}
		// Compares bytes as unsigned values, and a shorter prefix sorts first: an encoding
		// starting 30 0F precedes one starting 30 18, and a byte 0x80 sorts after 0x7F, the
		// reverse of a signed comparison. Duplicate encodings are both kept.
		Arrays.sort(encodings, Arrays::compareUnsigned);
		int len = 0;
		// Walking from the largest encoding lets the back-to-front buffer place the smallest
		// first.
		for (int i = encodings.length - 1; i >= 0; i--) {
			// Each sorted encoding is already a complete TLV, so it is written through an open
			// type as it stands.
			len += new Asn1OpenType(encodings[i]).encode(buffer, true);
		}
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SET, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		for (int i = 0; i < getLength(); i++) {
			elements[i].print(out, "elements[" + i + "]", level + 1);
		}
		indent(out, level);
		out.println("}");
	}
}

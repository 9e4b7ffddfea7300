/*
 * Holds a list of OtherCertID entries read from and written to a BER SEQUENCE OF. Decoding
 * collects elements until the sequence length is exhausted, and matches a closing EOC when the
 * length came back as -9999. Encoding runs the array backwards so that, in the front-filling
 * buffer, element 0 comes first. When explicit, the returned count includes the header.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

/** CompleteCertificateRefs ::= SEQUENCE OF OtherCertID (RFC 5126 6.2.1) */
public class CompleteCertificateRefs extends Asn1Type {
	public OtherCertID[] elements;

	public CompleteCertificateRefs() {
		elements = null;
	}

	@Override
	public int getLength() {
		return elements == null ? 0 : elements.length;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		// With explicit false, the caller has already read the header and passes its length in.
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		LinkedList<OtherCertID> list = new LinkedList<OtherCertID>();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		while (!context.expired()) {
			OtherCertID element = new OtherCertID();
			element.decode(buffer, true, 0);
			list.add(element);
		}
		elements = list.toArray(new OtherCertID[list.size()]);
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Example: three elements are written as index 2, then 1, then 0, so index 0 sits nearest
		// the header.
		for (int i = getLength() - 1; i >= 0; i--) {
			len += elements[i].encode(buffer, true);
		}
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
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

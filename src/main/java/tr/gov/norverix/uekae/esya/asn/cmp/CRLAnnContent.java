/*
 * Holds a CRL announcement as an array of CertificateList values and converts it between BER and
 * that array. decode fills elements, encode serializes them, and print dumps them. getLength and
 * encode read elements.length directly, so the array must be set by decode or by the caller before
 * either is called. print checks for null and shows empty braces in that case.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

import tr.gov.norverix.uekae.esya.asn.x509.CertificateList;

/** CRLAnnContent ::= SEQUENCE OF CertificateList (RFC 4210 5.3.16). */
public class CRLAnnContent extends Asn1Type {
	public CertificateList[] elements;

	public CRLAnnContent() {
		elements = null;
	}

	public int getLength() {
		// Reads elements without a null check, so elements must already be set.
		return elements.length;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		// With explicit false, implicitLength is the content length from a tag the caller already
		// consumed.
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		LinkedList<CertificateList> list = new LinkedList<CertificateList>();
		// Each CertificateList decodes its own tag and contents. The loop stops when the context
		// length is reached.
		while (!context.expired()) {
			CertificateList element = new CertificateList();
			element.decode(buffer, true, 0);
			list.add(element);
		}
		elements = list.toArray(new CertificateList[list.size()]);
		// An indefinite-length sequence (-9999) ends with an end-of-contents tag that must be read
		// to leave the buffer after this value.
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Back-to-front writing: the last list goes into the buffer first, so the output order is
		// the array order.
		for (int i = elements.length - 1; i >= 0; i--) {
			len += elements[i].encode(buffer, true);
		}
		if (explicit) {
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		return len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				elements[i].print(out, "element[" + i + "]", level + 1);
			}
		}
		indent(out, level);
		out.println("}");
	}
}

/*
 * Holds caPubs as a context [1] tag around a universal SEQUENCE of CMPCertificate, with both
 * layers handled by this type. decode reads the [1] header only when explicit but always reads the
 * inner SEQUENCE header. encode always writes the SEQUENCE header and adds [1] only when explicit.
 * Both directions need at least one certificate and throw Asn1ConsVioException otherwise.
 * getLength and encode need a non-null elements array.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

/** CertRepMessage.caPubs: [1] SEQUENCE SIZE (1..MAX) OF CMPCertificate (RFC 4210 5.3.4); owns its [1] tag. */
public class CertRepMessage_caPubs extends Asn1Type {
	/**
	 * Class 128 is context-specific, form 32 is constructed, and number 1 gives the [1] tag around
	 * caPubs.
	 */
	public static final Asn1Tag TAG = new Asn1Tag((short) 128, (short) 32, 1);

	public CMPCertificate[] elements;

	public CertRepMessage_caPubs() {
		elements = null;
	}

	public int getLength() {
		return elements.length;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		// outerLen is used only to check for an indefinite outer form at the end. When explicit is
		// false, the caller has consumed the [1] header.
		int outerLen = explicit ? matchTag(buffer, TAG) : implicitLength;
		// The inner SEQUENCE header is read whatever explicit is, because this type is the tagged
		// wrapper and not the bare sequence.
		int len = matchTag(buffer, Asn1Tag.SEQUENCE);
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		LinkedList<CMPCertificate> list = new LinkedList<CMPCertificate>();
		while (!context.expired()) {
			CMPCertificate element = new CMPCertificate();
			element.decode(buffer, true, 0);
			list.add(element);
		}
		elements = list.toArray(new CMPCertificate[list.size()]);
		// The SIZE (1..MAX) rule is checked only after all elements are read.
		if (elements.length < 1) {
			throw new Asn1ConsVioException("elements.length", elements.length);
		}
		// Each indefinite layer closes with its own end-of-contents tag. The inner one comes first
		// because it is nested inside the outer one.
		if (len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
		if (explicit && outerLen == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		if (elements.length < 1) {
			throw new Asn1ConsVioException("elements.length", elements.length);
		}
		int len = 0;
		for (int i = elements.length - 1; i >= 0; i--) {
			len += elements[i].encode(buffer, true);
		}
		// Example: 1000 content bytes get a 4-byte SEQUENCE header (length needs the long form),
		// giving 1004. When explicit, a 4-byte [1] header follows, and 1008 is returned.
		len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		if (explicit) {
			len += buffer.encodeTagAndLength(TAG, len);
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

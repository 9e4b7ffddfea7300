/*
 * Converts the revokedCertificates list of a certificate list between BER and an array of entry
 * objects, one per revoked certificate. decode reads entries until the enclosing SEQUENCE length
 * is spent, so an empty list decodes to a zero-length array; no size check is made in either
 * direction. encode writes entries back to front so the bytes follow array order, and equals and
 * hashCode compare the array element by element.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedList;

/** TBSCertList.revokedCertificates: SEQUENCE OF SEQUENCE { userCertificate, revocationDate, crlEntryExtensions } (RFC 5280 5.1). */
public class _SeqOfTBSCertList_revokedCertificates_element extends Asn1Type {

	/**
	 * Null until decoded or assigned; print skips the loop when it is null.
	 */
	public TBSCertList_revokedCertificates_element[] elements;

	public _SeqOfTBSCertList_revokedCertificates_element() {
		elements = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		// The context tracks the bytes consumed against len, so the loop stops at the end of this
		// list's content and not at the end of the buffer.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		LinkedList<TBSCertList_revokedCertificates_element> list = new LinkedList<TBSCertList_revokedCertificates_element>();
		while (!context.expired()) {
			TBSCertList_revokedCertificates_element element = new TBSCertList_revokedCertificates_element();
			element.decode(buffer, true, 0);
			list.add(element);
		}
		elements = list.toArray(new TBSCertList_revokedCertificates_element[list.size()]);
		// -9999 marks an indefinite-length list, whose closing end-of-contents marker must be read
		// off here.
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		for (int i = elements.length - 1; i >= 0; i--) {
			len += elements[i].encode(buffer, true);
		}
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	/**
	 * Arrays.equals calls each entry's equals, so two lists match only with the same entries in
	 * the same order; two null arrays also match.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof _SeqOfTBSCertList_revokedCertificates_element)) return false;
		return Arrays.equals(elements, ((_SeqOfTBSCertList_revokedCertificates_element)obj).elements);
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

/*
 * Converts a list of UTF8String values to and from a BER SEQUENCE OF. decode reads strings until
 * the enclosing length is used up, encode writes them last to first so index 0 leads the output,
 * and print lists them by index. getLength treats a null array as empty.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

/** kartSeriNo of ESYASertifikaIptalTalep: SEQUENCE OF UTF8String */
public class ESYASertifikaIptalTalep_kartSeriNo extends Asn1Type {

	public Asn1UTF8String[] elements;

	public ESYASertifikaIptalTalep_kartSeriNo () {
		elements = null;
	}

	public int getLength () {
		return elements == null ? 0 : elements.length;
	}

	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag (buffer, Asn1Tag.SEQUENCE) : implicitLength;
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
		LinkedList<Asn1UTF8String> list = new LinkedList<Asn1UTF8String> ();
		while (!context.expired ()) {
			Asn1UTF8String element = new Asn1UTF8String ();
			// Each string matches its own universal UTF8String tag, so an element of another type
			// inside the sequence fails here.
			element.decode (buffer, true, 0);
			list.add (element);
		}
		// An empty SEQUENCE leaves a zero-length array; there is no lower bound.
		elements = list.toArray (new Asn1UTF8String[list.size ()]);
		if (explicit && len == -9999) matchTag (buffer, Asn1Tag.EOC);
	}

	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int size = 0;
		// getLength guards against a null array, so encoding an unset value gives an empty
		// SEQUENCE instead of an exception.
		for (int i = getLength () - 1; i >= 0; i--) {
			size += elements[i].encode (buffer, true);
		}
		if (explicit) size += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
		return size;
	}

	public void print (PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println (_varName + " {");
		for (int i = 0; i < getLength (); i++) {
			elements[i].print (_out, "element[" + i + "]", _level + 1);
		}
		indent (_out, _level);
		_out.println ("}");
	}
}

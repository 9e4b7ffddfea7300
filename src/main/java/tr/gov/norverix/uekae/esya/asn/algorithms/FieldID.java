/*
 * Decodes, encodes and prints a field identifier: an OBJECT IDENTIFIER naming the field type,
 * followed by parameters. Both fields are required in decode and in encode. parameters is held as
 * one raw encoded value and is not interpreted by fieldType here.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * FieldID ::= SEQUENCE {
 *    fieldType   OBJECT IDENTIFIER,
 *    parameters  ANY DEFINED BY fieldType }   (RFC 3279 section 2.3.5)
 */
public class FieldID extends Asn1Type {

	public Asn1ObjectIdentifier fieldType;
	/**
	 * Holds whatever single encoded value follows fieldType, whatever its tag.
	 */
	public Asn1OpenType parameters;

	public FieldID () {
		init ();
	}

	public void init () {
		fieldType = null;
		parameters = null;
	}

	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag (buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init ();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
		IntHolder lenHolder = new IntHolder ();

		// Universal tag 6 is OBJECT IDENTIFIER; fieldType must come first or decoding fails.
		if (context.matchElemTag ((short)0, (short)0, 6, lenHolder, false)) {
			fieldType = new Asn1ObjectIdentifier ();
			fieldType.decode (buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException (buffer, "fieldType");

		// Any remaining contents become parameters; a SEQUENCE that ends right after fieldType is
		// rejected as missing parameters.
		if (!context.expired ()) {
			parameters = new Asn1OpenType ();
			parameters.decode (buffer, true, 0);
		}
		else throw new Asn1MissingRequiredException (buffer, "parameters");

		// When len is -9999, the contents end with an end-of-contents tag, which is consumed here
		// so the buffer lands after this value.
		if (explicit && len == -9999) matchTag (buffer, Asn1Tag.EOC);
	}

	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int size = 0;
		// parameters is written before fieldType because the buffer fills from its end, so
		// fieldType comes first in the output.
		if (parameters == null) throw new Asn1MissingRequiredException ("parameters");
		size += parameters.encode (buffer, true);
		if (fieldType == null) throw new Asn1MissingRequiredException ("fieldType");
		size += fieldType.encode (buffer, true);
		if (explicit) size += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
		return size;
	}

	public void print (PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println (_varName + " {");
		if (fieldType != null) fieldType.print (_out, "fieldType", _level + 1);
		if (parameters != null) parameters.print (_out, "parameters", _level + 1);
		indent (_out, _level);
		_out.println ("}");
	}
}

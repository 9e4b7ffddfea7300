/*
 * Decodes and encodes the issuer of an attribute certificate as a CHOICE between a plain
 * GeneralNames (v1Form) and a [0]-tagged V2Form. decode picks the option from the first tag and
 * records it with setElement. encode and getElemName then switch on the stored choiceID.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;

/**
 * AttCertIssuer ::= CHOICE {
 *    v1Form   GeneralNames,
 *    v2Form   [0] V2Form }   (RFC 5755 section 4.1; IMPLICIT TAGS)
 */
public class AttCertIssuer extends Asn1Choice {

	public static final byte _V1FORM = 1;
	public static final byte _V2FORM = 2;

	public AttCertIssuer () {
	}

	public String getElemName () {
		switch (choiceID) {
			case _V1FORM: return "v1Form";
			case _V2FORM: return "v2Form";
			default: return "UNDEFINED";
		}
	}

	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		Asn1Tag tag = new Asn1Tag ();
		// The mark lets the v1Form branch rewind to the tag, since GeneralNames reads its own
		// SEQUENCE tag.
		buffer.mark (8);
		int len = buffer.decodeTagAndLength (tag);
		int start = buffer.getByteCount ();

		// Universal constructed tag 16 is SEQUENCE, the outer tag of GeneralNames.
		if (tag.equals ((short)0, (short)32, 16)) {
			buffer.reset ();
			GeneralNames v1Form = new GeneralNames ();
			v1Form.decode (buffer, true, len);
			setElement (_V1FORM, v1Form);
		}
		else if (tag.equals ((short)128, (short)32, 0)) {
			V2Form v2Form = new V2Form ();
			v2Form.decode (buffer, false, len);
			if (len == -9999) matchTag (buffer, Asn1Tag.EOC);
			setElement (_V2FORM, v2Form);
		}
		else throw new Asn1InvalidChoiceOptionException (buffer, tag);

		// Checks that the chosen option used exactly len bytes after the header; the check is
		// skipped when len is -9999.
		if (len != -9999 && len != buffer.getByteCount () - start)
			throw new Asn1InvalidLengthException ();
	}

	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len;
		switch (choiceID) {
			case _V1FORM:
				return ((GeneralNames) getElement ()).encode (buffer, true);
			case _V2FORM:
				len = ((V2Form) getElement ()).encode (buffer, false);
				// The [0] tag and length go in after V2Form's contents because the buffer fills
				// from its end.
				return len + buffer.encodeTagAndLength ((short)128, (short)32, 0, len);
			// With no option set, nothing can be encoded.
			default:
				throw new Asn1InvalidChoiceOptionException ();
		}
	}

	public void print (PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println (_varName + " {");
		if (element != null) element.print (_out, getElemName (), _level + 1);
		indent (_out, _level);
		_out.println ("}");
	}
}

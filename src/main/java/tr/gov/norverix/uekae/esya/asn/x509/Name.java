/*
 * Wraps the single rdnSequence alternative of Name. decode accepts only a universal constructed
 * SEQUENCE tag and hands the value to RDNSequence. encode delegates straight to RDNSequence with
 * its tag and adds no header of its own.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;

import java.io.IOException;
import java.io.PrintStream;

/** Name ::= CHOICE { rdnSequence RDNSequence } (RFC 5280 4.1.2.4). */
public class Name extends Asn1Choice {

	public static final byte _RDNSEQUENCE = 1;

	public Name() {
	}

	public String getElemName() {
		switch (choiceID) {
		case _RDNSEQUENCE:
			return "rdnSequence";
		default:
			return "UNDEFINED";
		}
	}

	/** Decodes the alternative with its own tag; explicit and implicitLength are ignored, as for every CHOICE. */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		Asn1Tag tag = new Asn1Tag();
		// The tag is read only to choose the alternative; reset rewinds to it so RDNSequence,
		// called with explicit true, reads the SEQUENCE tag itself.
		buffer.mark(8);
		int len = buffer.decodeTagAndLength(tag);
		int valStart = buffer.getByteCount();
		if (tag.equals((short)0, (short)0x20, 16)) {
			buffer.reset();
			RDNSequence rdnSequence = new RDNSequence();
			rdnSequence.decode(buffer, true, len);
			setElement(_RDNSEQUENCE, rdnSequence);
		}
		else throw new Asn1InvalidChoiceOptionException(buffer, tag);
		int valLen = buffer.getByteCount() - valStart;
		if (len != -9999 && len != valLen) throw new Asn1InvalidLengthException();
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		switch (choiceID) {
		case _RDNSEQUENCE:
			// Because Name adds no tag, GeneralName wraps this output in its [4] header when a
			// Name is used as directoryName.
			return ((RDNSequence)getElement()).encode(buffer, true);
		default:
			throw new Asn1InvalidChoiceOptionException();
		}
	}

	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + " {");
		if (getElement() != null) getElement().print(_out, getElemName(), _level + 1);
		indent(_out, _level);
		_out.println("}");
	}
}

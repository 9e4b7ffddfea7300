/*
 * Carries three CA service states as a BER SEQUENCE of three ENUMERATED values, each mapped
 * through the valueOf of its own ESYACAStatus_ class. All three share universal tag 10, so only
 * their position tells them apart. decode assigns the first, second and third match in that order,
 * and encode writes them back to front to reproduce it. Every member is required in both
 * directions.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Status of the CA services, in the three enumerations named after it:
 *    SEQUENCE { initializationStatus ENUMERATED, certificationServiceStatus ENUMERATED, crlServiceStatus ENUMERATED }
 */
public class ESYACAStatus extends Asn1Type {

	public ESYACAStatus_initializationStatus initializationStatus;
	public ESYACAStatus_certificationServiceStatus certificationServiceStatus;
	public ESYACAStatus_crlServiceStatus crlServiceStatus;

	public ESYACAStatus () {
		init ();
	}

	public void init () {
		initializationStatus = null;
		certificationServiceStatus = null;
		crlServiceStatus = null;
	}

	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag (buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init ();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
		IntHolder lenHolder = new IntHolder ();

		// False leaves the tag unread, so decodeEnumValue checks the ENUMERATED tag itself
		// (explicit true) before reading the value.
		if (context.matchElemTag ((short)0, (short)0, 10, lenHolder, false))
			initializationStatus = ESYACAStatus_initializationStatus.valueOf (
				buffer.decodeEnumValue (Asn1Enumerated.TAG, true, lenHolder.value));
		else throw new Asn1MissingRequiredException (buffer, "initializationStatus");

		if (context.matchElemTag ((short)0, (short)0, 10, lenHolder, false))
			certificationServiceStatus = ESYACAStatus_certificationServiceStatus.valueOf (
				buffer.decodeEnumValue (Asn1Enumerated.TAG, true, lenHolder.value));
		else throw new Asn1MissingRequiredException (buffer, "certificationServiceStatus");

		// With only two enumerations present, this third match fails and the error names
		// crlServiceStatus, since nothing tells which of the three was left out.
		if (context.matchElemTag ((short)0, (short)0, 10, lenHolder, false))
			crlServiceStatus = ESYACAStatus_crlServiceStatus.valueOf (
				buffer.decodeEnumValue (Asn1Enumerated.TAG, true, lenHolder.value));
		else throw new Asn1MissingRequiredException (buffer, "crlServiceStatus");

		// A fourth ENUMERATED left in the content is reported as an order error; other trailing
		// tags are not examined.
		if (!context.expired ()) {
			if (buffer.peekTag ().equals ((short)0, (short)0, 10)) throw new Asn1SeqOrderException ();
		}
		if (explicit && len == -9999) matchTag (buffer, Asn1Tag.EOC);
	}

	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int size = 0;
		// The fields are written in reverse so initializationStatus ends up first. A null field
		// throws before it is written, though fields after it in the sequence may already be in
		// the buffer.
		if (crlServiceStatus == null) throw new Asn1MissingRequiredException ("crlServiceStatus");
		size += crlServiceStatus.encode (buffer, true);
		if (certificationServiceStatus == null) throw new Asn1MissingRequiredException ("certificationServiceStatus");
		size += certificationServiceStatus.encode (buffer, true);
		if (initializationStatus == null) throw new Asn1MissingRequiredException ("initializationStatus");
		size += initializationStatus.encode (buffer, true);
		if (explicit) size += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
		return size;
	}

	public void print (PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println (_varName + " {");
		if (initializationStatus != null) initializationStatus.print (_out, "initializationStatus", _level + 1);
		if (certificationServiceStatus != null)
			certificationServiceStatus.print (_out, "certificationServiceStatus", _level + 1);
		if (crlServiceStatus != null) crlServiceStatus.print (_out, "crlServiceStatus", _level + 1);
		indent (_out, _level);
		_out.println ("}");
	}
}

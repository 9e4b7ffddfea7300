/*
 * Reads and writes a two-member BER SEQUENCE pairing an OBJECT IDENTIFIER that names the response
 * type with an OCTET STRING that holds the response bytes. decode requires both in that order,
 * leaves each member to read its own universal tag, and reports a repeated member as an order
 * error. encode checks the members and writes them in reverse, and print shows the fields that are
 * set.
 */
package tr.gov.norverix.uekae.esya.asn.esya.crlfinder;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * responseBytes of CRLResponse, as the OCSP ResponseBytes (RFC 6960 section 4.2.1):
 *    SEQUENCE { responseType OBJECT IDENTIFIER, response OCTET STRING }
 */
public class CRLResponse_responseBytes extends Asn1Type {

	public Asn1ObjectIdentifier responseType;
	public Asn1OctetString response;

	public CRLResponse_responseBytes () {
		init ();
	}

	public void init () {
		responseType = null;
		response = null;
	}

	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag (buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init ();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
		IntHolder lenHolder = new IntHolder ();

		// Universal 6 is OBJECT IDENTIFIER; false leaves the tag in place so the identifier's
		// decode reads it with explicit true.
		if (context.matchElemTag ((short)0, (short)0, 6, lenHolder, false)) {
			responseType = new Asn1ObjectIdentifier ();
			responseType.decode (buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException (buffer, "responseType");

		// Universal 4 is OCTET STRING; the content is kept unparsed here.
		if (context.matchElemTag ((short)0, (short)0, 4, lenHolder, false)) {
			response = new Asn1OctetString ();
			response.decode (buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException (buffer, "response");

		// Trailing content is rejected only when it starts with either member's tag, for example a
		// second OCTET STRING.
		if (!context.expired ()) {
			Asn1Tag tag = buffer.peekTag ();
			if (tag.equals ((short)0, (short)0, 6) || tag.equals ((short)0, (short)0, 4))
				throw new Asn1SeqOrderException ();
		}
		if (explicit && len == -9999) matchTag (buffer, Asn1Tag.EOC);
	}

	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int size = 0;
		// response is written first because the buffer fills back to front. A null response
		// therefore throws with nothing written, while a null responseType throws after response
		// is already in the buffer.
		if (response == null) throw new Asn1MissingRequiredException ("response");
		size += response.encode (buffer, true);
		if (responseType == null) throw new Asn1MissingRequiredException ("responseType");
		size += responseType.encode (buffer, true);
		if (explicit) size += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
		return size;
	}

	public void print (PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println (_varName + " {");
		if (responseType != null) responseType.print (_out, "responseType", _level + 1);
		if (response != null) response.print (_out, "response", _level + 1);
		indent (_out, _level);
		_out.println ("}");
	}
}

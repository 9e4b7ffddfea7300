/*
 * Encodes and decodes a root-certificate entry of the store as a BER SEQUENCE of five required
 * members with context-specific tags [0] to [4]: the certificate octets, its serial number, issuer
 * and subject Name values, and a KOKGuvenSeviyesi value. The decode context consumes each member's
 * tag, and the member is then decoded implicitly with that length. checkLength confirms that the
 * octet string and both names used exactly the bytes their headers declared. encode writes the
 * members from [4] down to [0], and print shows those that are set.
 */
package tr.gov.norverix.uekae.esya.asn.depo;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.Name;

/**
 * Root certificate to be added to the store, as its sibling DepoASNSilinecekKokSertifika plus the package's
 * trust level:
 *    SEQUENCE { kokSertifikaValue [0] OCTET STRING, kokSerialNumber [1] INTEGER,
 *               kokIssuerName [2] Name, kokSubjectName [3] Name, kokGuvenSeviyesi [4] KOKGuvenSeviyesi }
 */
public class DepoASNEklenecekKokSertifika extends Asn1Type {

	public Asn1OctetString kokSertifikaValue;
	public Asn1BigInteger kokSerialNumber;
	public Name kokIssuerName;
	public Name kokSubjectName;
	/**
	 * All five fields are required. decode fills each or throws, and encode throws at the first
	 * null it meets, working from this field backwards.
	 */
	public KOKGuvenSeviyesi kokGuvenSeviyesi;

	public DepoASNEklenecekKokSertifika () {
		init ();
	}

	public void init () {
		kokSertifikaValue = null;
		kokSerialNumber = null;
		kokIssuerName = null;
		kokSubjectName = null;
		kokGuvenSeviyesi = null;
	}

	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag (buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init ();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
		IntHolder lenHolder = new IntHolder ();
		// Holds the byte count before a member's decode, which checkLength compares against
		// afterwards.
		int start;

		// Class 0x80 is context-specific and 0x00 primitive, so [0] carries the certificate octets
		// directly. A missing or differently tagged first element throws before anything is
		// stored.
		if (!context.matchElemTag ((short)0x80, (short)0x00, 0, lenHolder, true))
			throw new Asn1MissingRequiredException (buffer, "kokSertifikaValue");
		start = buffer.getByteCount ();
		kokSertifikaValue = new Asn1OctetString ();
		kokSertifikaValue.decode (buffer, false, lenHolder.value);
		checkLength (buffer, start, lenHolder.value);

		if (!context.matchElemTag ((short)0x80, (short)0x00, 1, lenHolder, true))
			throw new Asn1MissingRequiredException (buffer, "kokSerialNumber");
		kokSerialNumber = new Asn1BigInteger ();
		kokSerialNumber.decode (buffer, false, lenHolder.value);

		// [2] and [3] use the constructed form 0x20. Decoding with explicit false lets this
		// context tag take the place of Name's own tag.
		if (!context.matchElemTag ((short)0x80, (short)0x20, 2, lenHolder, true))
			throw new Asn1MissingRequiredException (buffer, "kokIssuerName");
		start = buffer.getByteCount ();
		kokIssuerName = new Name ();
		kokIssuerName.decode (buffer, false, lenHolder.value);
		checkLength (buffer, start, lenHolder.value);
		// When the [2] header had an indefinite length, its end-of-contents octets follow the Name
		// content and must be read before [3] can be matched.
		if (lenHolder.value == -9999) matchTag (buffer, Asn1Tag.EOC);

		if (!context.matchElemTag ((short)0x80, (short)0x20, 3, lenHolder, true))
			throw new Asn1MissingRequiredException (buffer, "kokSubjectName");
		start = buffer.getByteCount ();
		kokSubjectName = new Name ();
		kokSubjectName.decode (buffer, false, lenHolder.value);
		checkLength (buffer, start, lenHolder.value);
		if (lenHolder.value == -9999) matchTag (buffer, Asn1Tag.EOC);

		if (!context.matchElemTag ((short)0x80, (short)0x00, 4, lenHolder, true))
			throw new Asn1MissingRequiredException (buffer, "kokGuvenSeviyesi");
		// The enumerated value is read straight from the buffer without a tag, since [4] stands in
		// for it, and is handed to KOKGuvenSeviyesi.valueOf.
		kokGuvenSeviyesi = KOKGuvenSeviyesi.valueOf (buffer.decodeEnumValue (false, lenHolder.value));

		// Leftover content is an error only when it begins with one of the five member tags, that
		// is, a repeated or misplaced member.
		if (!context.expired ()) {
			Asn1Tag tag = buffer.peekTag ();
			if (tag.equals ((short)0x80, (short)0x00, 0)
				|| tag.equals ((short)0x80, (short)0x00, 1)
				|| tag.equals ((short)0x80, (short)0x20, 2)
				|| tag.equals ((short)0x80, (short)0x20, 3)
				|| tag.equals ((short)0x80, (short)0x00, 4))
				throw new Asn1SeqOrderException ();
		}
		if (explicit && len == -9999) matchTag (buffer, Asn1Tag.EOC);
	}

	/**
	 * Passing the indefinite-length marker -9999 skips the check, since no byte count was
	 * declared. For example, a header of length 120 whose decode consumed 118 bytes throws
	 * Asn1InvalidLengthException.
	 */
	private static void checkLength (Asn1BerDecodeBuffer buffer, int start, int len)
		throws Asn1Exception {
		if (len != -9999 && buffer.getByteCount () - start != len)
			throw new Asn1InvalidLengthException ();
	}

	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int size = 0;
		int len;
		// Each required member is checked just before it is written. So if kokSertifikaValue alone
		// is null, the four later members are already in the buffer when the exception is thrown.
		if (kokGuvenSeviyesi == null) throw new Asn1MissingRequiredException ("kokGuvenSeviyesi");
		len = kokGuvenSeviyesi.encode (buffer, false);
		// The value goes first, then its implicit tag and length in front of it; size accumulates
		// both parts for the outer header.
		size += len + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 4, len);
		if (kokSubjectName == null) throw new Asn1MissingRequiredException ("kokSubjectName");
		len = kokSubjectName.encode (buffer, false);
		size += len + buffer.encodeTagAndLength ((short)0x80, (short)0x20, 3, len);
		if (kokIssuerName == null) throw new Asn1MissingRequiredException ("kokIssuerName");
		len = kokIssuerName.encode (buffer, false);
		size += len + buffer.encodeTagAndLength ((short)0x80, (short)0x20, 2, len);
		if (kokSerialNumber == null) throw new Asn1MissingRequiredException ("kokSerialNumber");
		len = kokSerialNumber.encode (buffer, false);
		size += len + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 1, len);
		if (kokSertifikaValue == null) throw new Asn1MissingRequiredException ("kokSertifikaValue");
		len = kokSertifikaValue.encode (buffer, false);
		size += len + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 0, len);
		if (explicit) size += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
		return size;
	}

	public void print (PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println (_varName + " {");
		if (kokSertifikaValue != null) kokSertifikaValue.print (_out, "kokSertifikaValue", _level + 1);
		if (kokSerialNumber != null) kokSerialNumber.print (_out, "kokSerialNumber", _level + 1);
		if (kokIssuerName != null) kokIssuerName.print (_out, "kokIssuerName", _level + 1);
		if (kokSubjectName != null) kokSubjectName.print (_out, "kokSubjectName", _level + 1);
		if (kokGuvenSeviyesi != null) kokGuvenSeviyesi.print (_out, "kokGuvenSeviyesi", _level + 1);
		indent (_out, _level);
		_out.println ("}");
	}
}

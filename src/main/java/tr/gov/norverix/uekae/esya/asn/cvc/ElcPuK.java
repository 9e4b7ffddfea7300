/*
 * Maps an elliptic curve public key data object, carried under constructed application tag 73, to
 * eight octet-string fields and back in BER. Every member is primitive and tagged by position:
 * universal 6 for oid and context-specific 1 to 7 for the rest. Two private helpers share the
 * per-member work: decodeMember reads a value whose tag is already consumed, and encodeMember
 * writes the value and then its tag. decode expects the members in ascending tag order and
 * requires oid and publicPoint. encode writes them in descending order and requires the same two,
 * and print shows those that are set.
 */
package tr.gov.norverix.uekae.esya.asn.cvc;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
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

/**
 * Elliptic curve public key data object [APPLICATION 73] (BSI TR-03110 part 3, D.3.3):
 *    0x06 object identifier (required), 0x81 prime modulus p, 0x82 first coefficient a,
 *    0x83 second coefficient b, 0x84 base point G, 0x85 order of the base point r,
 *    0x86 public point Y (required), 0x87 cofactor f.
 */
public class ElcPuK extends Asn1Type {

	/**
	 * Kept as the raw octets of the universal tag 6 element rather than a parsed identifier;
	 * required.
	 */
	public Asn1OctetString oid;
	public Asn1OctetString primeModulus;
	public Asn1OctetString firstCoefficient;
	public Asn1OctetString secondCoefficient;
	public Asn1OctetString basePoint;
	public Asn1OctetString orderOfBasePoint;
	/**
	 * Required, like oid; the fields between them may all be null.
	 */
	public Asn1OctetString publicPoint;
	public Asn1OctetString cofactor;

	/**
	 * Class 64 is application and 32 marks the constructed form, giving the outer tag checked or
	 * written when explicit is true.
	 */
	public static final Asn1Tag TAG = new Asn1Tag ((short)64, (short)32, 73);

	public ElcPuK () {
		init ();
	}

	public void init () {
		oid = null;
		primeModulus = null;
		firstCoefficient = null;
		secondCoefficient = null;
		basePoint = null;
		orderOfBasePoint = null;
		publicPoint = null;
		cofactor = null;
	}

	/** Decodes one primitive member whose tag the context has already consumed. */
	private static Asn1OctetString decodeMember (Asn1BerDecodeBuffer buffer, int len)
		throws Asn1Exception, IOException {
		// The bytes consumed by the octet-string decode must equal the length taken from the
		// member header, else Asn1InvalidLengthException is thrown. The check is skipped for the
		// indefinite-length marker -9999.
		int start = buffer.getByteCount ();
		Asn1OctetString member = new Asn1OctetString ();
		member.decode (buffer, false, len);
		if (len != -9999 && buffer.getByteCount () - start != len)
			throw new Asn1InvalidLengthException ();
		return member;
	}

	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag (buffer, TAG) : implicitLength;
		init ();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
		IntHolder lenHolder = new IntHolder ();

		// True as the last argument consumes the tag, which is why decodeMember decodes with
		// explicit false and only the length.
		if (context.matchElemTag ((short)0, (short)0, 6, lenHolder, true))
			oid = decodeMember (buffer, lenHolder.value);
		else throw new Asn1MissingRequiredException (buffer, "oid");
		// For an optional member, a failed match leaves the field null and the context on the same
		// tag, so the next check tries it. For example, with only tags 0x06 and 0x86 present,
		// tests 1 to 5 all fail and test 6 matches.
		if (context.matchElemTag ((short)128, (short)0, 1, lenHolder, true))
			primeModulus = decodeMember (buffer, lenHolder.value);
		if (context.matchElemTag ((short)128, (short)0, 2, lenHolder, true))
			firstCoefficient = decodeMember (buffer, lenHolder.value);
		if (context.matchElemTag ((short)128, (short)0, 3, lenHolder, true))
			secondCoefficient = decodeMember (buffer, lenHolder.value);
		if (context.matchElemTag ((short)128, (short)0, 4, lenHolder, true))
			basePoint = decodeMember (buffer, lenHolder.value);
		if (context.matchElemTag ((short)128, (short)0, 5, lenHolder, true))
			orderOfBasePoint = decodeMember (buffer, lenHolder.value);
		if (context.matchElemTag ((short)128, (short)0, 6, lenHolder, true))
			publicPoint = decodeMember (buffer, lenHolder.value);
		else throw new Asn1MissingRequiredException (buffer, "publicPoint");
		if (context.matchElemTag ((short)128, (short)0, 7, lenHolder, true))
			cofactor = decodeMember (buffer, lenHolder.value);

		// Only this type's own tags, universal 6 or context 1 to 7, count as out of order. For
		// example, a second [6] after cofactor raises Asn1SeqOrderException, while an unrelated
		// tag is left unread.
		if (!context.expired ()) {
			Asn1Tag tag = buffer.peekTag ();
			if (tag.equals ((short)0, (short)0, 6))
				throw new Asn1SeqOrderException ();
			for (int id = 1; id <= 7; id++) {
				if (tag.equals ((short)128, (short)0, id)) throw new Asn1SeqOrderException ();
			}
		}
		if (explicit && len == -9999) matchTag (buffer, Asn1Tag.EOC);
	}

	/** Encodes one member with its primitive tag in front; null members are left out. */
	private static int encodeMember (Asn1BerEncodeBuffer buffer, Asn1OctetString member,
		short cls, int id) throws Asn1Exception {
		// Absent optional members contribute zero bytes and no tag.
		if (member == null) return 0;
		int len = member.encode (buffer, false);
		// The value goes first and the header second, because the buffer grows toward the front.
		// The returned count covers both: a 65-byte point gives 65 plus 2 header bytes, 67.
		return len + buffer.encodeTagAndLength (cls, (short)0, id, len);
	}

	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		// Both required fields are checked before anything is written, so a missing one leaves the
		// buffer untouched.
		if (publicPoint == null) throw new Asn1MissingRequiredException ("publicPoint");
		if (oid == null) throw new Asn1MissingRequiredException ("oid");
		int size = 0;
		// Tags are written in reverse, from 7 down to the universal oid, so the output reads oid
		// first, the order decode expects.
		size += encodeMember (buffer, cofactor, (short)128, 7);
		size += encodeMember (buffer, publicPoint, (short)128, 6);
		size += encodeMember (buffer, orderOfBasePoint, (short)128, 5);
		size += encodeMember (buffer, basePoint, (short)128, 4);
		size += encodeMember (buffer, secondCoefficient, (short)128, 3);
		size += encodeMember (buffer, firstCoefficient, (short)128, 2);
		size += encodeMember (buffer, primeModulus, (short)128, 1);
		size += encodeMember (buffer, oid, (short)0, 6);
		if (explicit) size += buffer.encodeTagAndLength (TAG, size);
		return size;
	}

	public void print (PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println (_varName + " {");
		if (oid != null) oid.print (_out, "oid", _level + 1);
		if (primeModulus != null) primeModulus.print (_out, "primeModulus", _level + 1);
		if (firstCoefficient != null) firstCoefficient.print (_out, "firstCoefficient", _level + 1);
		if (secondCoefficient != null) secondCoefficient.print (_out, "secondCoefficient", _level + 1);
		if (basePoint != null) basePoint.print (_out, "basePoint", _level + 1);
		if (orderOfBasePoint != null) orderOfBasePoint.print (_out, "orderOfBasePoint", _level + 1);
		if (publicPoint != null) publicPoint.print (_out, "publicPoint", _level + 1);
		if (cofactor != null) cofactor.print (_out, "cofactor", _level + 1);
		indent (_out, _level);
		_out.println ("}");
	}
}

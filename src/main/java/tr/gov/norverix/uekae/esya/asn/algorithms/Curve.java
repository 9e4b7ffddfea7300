/*
 * Decodes, encodes and prints the elliptic-curve coefficients a and b with an optional seed.
 * decode requires a then b in that order and rejects an extra OCTET STRING or BIT STRING after
 * them. encode checks the same required fields and writes the fields last-first.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Curve ::= SEQUENCE {
 *    a     FieldElement,
 *    b     FieldElement,
 *    seed  BIT STRING OPTIONAL }   (RFC 3279 section 2.3.5; FieldElement ::= OCTET STRING)
 */
public class Curve extends Asn1Type {

	public Asn1OctetString a;
	public Asn1OctetString b;
	/**
	 * Null when the encoding has no seed; encode then leaves it out.
	 */
	public Asn1BitString seed;

	public Curve () {
		init ();
	}

	public void init () {
		a = null;
		b = null;
		seed = null;
	}

	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag (buffer, Asn1Tag.SEQUENCE) : implicitLength;
		// Clears fields left from an earlier decode, so an absent seed reads as null.
		init ();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
		IntHolder lenHolder = new IntHolder ();

		// Universal primitive tag 4 is OCTET STRING; a and b share it, so only their position
		// tells them apart.
		if (context.matchElemTag ((short)0, (short)0, 4, lenHolder, false)) {
			a = new Asn1OctetString ();
			a.decode (buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException (buffer, "a");

		if (context.matchElemTag ((short)0, (short)0, 4, lenHolder, false)) {
			b = new Asn1OctetString ();
			b.decode (buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException (buffer, "b");

		// Tag 3 is BIT STRING; seed is optional, so no match just leaves it null.
		if (context.matchElemTag ((short)0, (short)0, 3, lenHolder, false)) {
			seed = new Asn1BitString ();
			seed.decode (buffer, true, lenHolder.value);
		}

		// Leftover bytes that start with an OCTET STRING or BIT STRING tag mean a repeated or
		// misplaced field, such as a second seed; other trailing tags are not rejected here.
		if (!context.expired ()) {
			Asn1Tag tag = buffer.peekTag ();
			if (tag.equals ((short)0, (short)0, 4) || tag.equals ((short)0, (short)0, 3))
				throw new Asn1SeqOrderException ();
		}
		// When len is -9999, the contents end with an end-of-contents tag, which is consumed here
		// so the buffer lands after this value.
		if (explicit && len == -9999) matchTag (buffer, Asn1Tag.EOC);
	}

	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int size = 0;
		// Written last-first because the buffer fills from its end: seed, then b, then a, then the
		// SEQUENCE header over their summed size.
		if (seed != null) size += seed.encode (buffer, true);
		if (b == null) throw new Asn1MissingRequiredException ("b");
		size += b.encode (buffer, true);
		if (a == null) throw new Asn1MissingRequiredException ("a");
		size += a.encode (buffer, true);
		if (explicit) size += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
		return size;
	}

	public void print (PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println (_varName + " {");
		if (a != null) a.print (_out, "a", _level + 1);
		if (b != null) b.print (_out, "b", _level + 1);
		if (seed != null) seed.print (_out, "seed", _level + 1);
		indent (_out, _level);
		_out.println ("}");
	}
}

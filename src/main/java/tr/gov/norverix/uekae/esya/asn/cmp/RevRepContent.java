/*
 * Models a revocation response as a BER SEQUENCE holding a required status list and two optional
 * lists, each handled by its own element class. decode reads the SEQUENCE header and clears the
 * fields through init. It then reads status, [0] revCerts and [1] crls in that fixed order inside
 * a length-bounded context, and rejects any of those tags that turns up afterwards. encode writes
 * the parts in reverse because the encode buffer is filled from its end, then prepends the
 * SEQUENCE header; print walks the same three fields.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * {@code RevRepContent}: a required status list followed by the optional
 * {@code [0] revCerts} and {@code [1] crls} elements.
 */
public class RevRepContent
	extends Asn1Type
{
private static final long serialVersionUID = 55L;

/**
 * Required: decode throws Asn1MissingRequiredException when the first element is not a SEQUENCE,
 * and encode throws the same while this is null.
 */
public RevRepContent_status status;
/**
 * Optional and null when absent, carried under the context-specific constructed tag [0]; crls
 * below works the same way under [1].
 */
public RevRepContent_revCerts revCerts;
public RevRepContent_crls crls;

public RevRepContent() { 
	init();
}

public RevRepContent(
	 RevRepContent_status status_,
	 RevRepContent_revCerts revCerts_,
	 RevRepContent_crls crls_ ) {
	status = status_;
	revCerts = revCerts_;
	crls = crls_;
}

/**
 * Leaves revCerts and crls null, so encode omits both and only the status list is written.
 */
public RevRepContent(
	 RevRepContent_status status_ ) {
	status = status_;
}

public void init () {
	status = null;
	revCerts = null;
	crls = null;
}

@Override
public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
	throws Asn1Exception, java.io.IOException
{
	int decodedLength;
	Asn1BerDecodeContext stopDecodeContext;
	IntHolder elemLen = new IntHolder();

	try {
		// With explicit false the caller has already consumed the header, and implicitLength is
		// taken as the content length.
		decodedLength = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		
		// Clearing first keeps optional fields from an earlier decode into this same object from
		// surviving when the new input lacks them.
		init ();

		stopDecodeContext = new Asn1BerDecodeContext (buffer, decodedLength);
		// Class 0, form 32 and number 16 make up the universal constructed SEQUENCE tag that
		// starts the status list; passing explicit true makes the element decoder match that tag
		// itself.
		if (stopDecodeContext.matchElemTag ((short)0, (short)32, 16, elemLen, false))
		{
			status = new RevRepContent_status ();
			status.decode (buffer, true, elemLen.value);
		}
		else {
			throw new Asn1MissingRequiredException (buffer, _Strings (4));
		}
		// Tried only after status, so the elements must arrive in schema order: status, then [0],
		// then [1].
		if (stopDecodeContext.matchElemTag ((short)128, (short)32, 0, elemLen, false))
		{
			revCerts = new RevRepContent_revCerts ();
			revCerts.decode (buffer, true, elemLen.value);
		}
		if (stopDecodeContext.matchElemTag ((short)128, (short)32, 1, elemLen, false))
		{
			crls = new RevRepContent_crls ();
			crls.decode (buffer, true, elemLen.value);
		}
		// Trailing known elements are out of order; unknown ones are left alone
		if (! stopDecodeContext.expired ())
		{
			// Example: contents ordered status, crls, revCerts skip the [0] check, match crls at
			// [1], and then find [0] still waiting here, which raises Asn1SeqOrderException.
			Asn1Tag nextTag = buffer.peekTag ();
			if (nextTag.equals ((short)0, (short)32, 16))
				throw new Asn1SeqOrderException ();
			if (nextTag.equals ((short)128, (short)32, 0))
				throw new Asn1SeqOrderException ();
			if (nextTag.equals ((short)128, (short)32, 1))
				throw new Asn1SeqOrderException ();
			} // if
	} // try
	catch (Asn1Exception ase) {
		throw ase;
	} // catch
} // decode

@Override
public int encode (Asn1BerEncodeBuffer   buffer,  boolean explicit)
	throws com.objsys.asn1j.runtime.Asn1Exception
{
	int bytesEncoded = 0;

    // Each element encode prepends to the buffer, so writing crls, revCerts, status in that order
    // leaves them in schema order; the running sum is the content length the header needs.
    if (crls != null)
        bytesEncoded += crls.encode(buffer, true);
    if (revCerts != null)
        bytesEncoded += revCerts.encode(buffer, true);
    if (status != null)
        bytesEncoded += status.encode (buffer, true);
    else
       throw new Asn1MissingRequiredException (_Strings (5));

	// Example: 30 content bytes get a one-byte tag and a short-form one-byte length, so 32 is
	// returned.
	if (explicit) bytesEncoded += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, bytesEncoded);

	return bytesEncoded;
} // encode

@Override
public void print (java.io.PrintStream _out,  String  _varName,  int _level)
{
	indent (_out, _level);
	_out.println (_varName + _Strings (2));

	// Children print one level deeper, and absent optional fields are skipped.
	if (status != null)
		status.print (_out, _Strings (1), _level + 1);
	if (revCerts != null)
		revCerts.print (_out, _Strings (0), _level + 1);
	if (crls != null)
		crls.print (_out, _Strings (3), _level + 1);

	indent (_out, _level);
	_out.println (""); 
} // print

  /**
   * Labels for print output and exception messages, looked up by index through _Strings.
   */
  private static final String[] strings;

  static {
    String[] strs = new String[6];
    strs[0] = decodeString("");
    strs[1] = decodeString("");
    strs[2] = decodeString("");
    strs[3] = decodeString("");
    strs[4] = decodeString("");
    strs[5] = decodeString("");
    strings = strs;
    setKey(KeyHolder.DecodeKey);
  }

  // Each character is XORed with a mask chosen by its position modulo 5
  private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    for (int k = 0; k < chars.length; k++) {
      int mask;
      switch (k % 5) {
        case 0:
          mask = 18;
          break;
        case 1:
          mask = 110;
          break;
        case 2:
          mask = 42;
          break;
        case 3:
          mask = 80;
          break;
        default:
          mask = 10;
          break;
      }
      chars[k] = (char)(chars[k] ^ mask);
    }
    return new String(chars).intern();
  }

  private static String _Strings(int i) { return strings[i]; }

} // RevRepContent

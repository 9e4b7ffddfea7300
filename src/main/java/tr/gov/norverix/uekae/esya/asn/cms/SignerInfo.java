/*
 * Represents a CMS SignerInfo SEQUENCE (version, signer identifier, digest algorithm, optional [0]
 * signed attributes, signature algorithm, signature octets, optional [1] unsigned attributes) and
 * converts it to and from BER with the Asn1 runtime. decode reads the elements in schema order
 * inside a context bounded by the outer length. encode writes them last-first and then wraps the
 * total in a SEQUENCE header. Both methods read the static CMSVersion.cmsFlag, and decode can
 * raise it. Error and print labels come from a string table built once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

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

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class SignerInfo extends Asn1Type {
	private static final long serialVersionUID = 55L;
	/**
	 * Required; the fields are declared in the same order in which decode reads the elements.
	 */
	public CMSVersion version;	// INTEGER
	public SignerIdentifier sid;	// CHOICE
	public AlgorithmIdentifier digestAlgorithm;
	/**
	 * Carried under the constructed context tag [0]; null means the element is absent, and encode
	 * then omits it.
	 */
	public SignedAttributes signedAttrs;	// IMPLICIT
	public AlgorithmIdentifier signatureAlgorithm;
	public Asn1OctetString signature;
	/**
	 * Carried under the constructed context tag [1]; like signedAttrs, it is optional and skipped
	 * when null.
	 */
	public UnsignedAttributes unsignedAttrs;	// IMPLICIT


	/**
	 * Default constructor.  Sets all SEQUENCE and CHOICE
	 * elements to <tt>null</tt>.
	 *
	 */

	public SignerInfo () {
		// Starting from all nulls lets each required element be checked by a null test in encode.
		init ();
	}

	/**
	 * Component constructor.  Sets the value of
	 * each element.
	 *
	 */

	public SignerInfo (CMSVersion version_, SignerIdentifier sid_, AlgorithmIdentifier digestAlgorithm_, SignedAttributes signedAttrs_, 
					AlgorithmIdentifier signatureAlgorithm_, Asn1OctetString signature_, UnsignedAttributes unsignedAttrs_) {
		version = version_;
		sid = sid_;
		digestAlgorithm = digestAlgorithm_;
		signedAttrs = signedAttrs_;
		signatureAlgorithm = signatureAlgorithm_;
		signature = signature_;
		unsignedAttrs = unsignedAttrs_;
	}

	/**
	 * Component constructor.  Sets the value of
	 * each non-optional element.
	 *
	 */

	public SignerInfo (CMSVersion version_, SignerIdentifier sid_, AlgorithmIdentifier digestAlgorithm_, 
				AlgorithmIdentifier signatureAlgorithm_, Asn1OctetString signature_) {
		version = version_;
		sid = sid_;
		digestAlgorithm = digestAlgorithm_;
		signatureAlgorithm = signatureAlgorithm_;
		signature = signature_;
		
	}


	/**
	 * Convenience form that wraps the raw long in a CMSVersion and the raw bytes in an
	 * Asn1OctetString; either attribute set may be null.
	 */
	public SignerInfo (long version_, SignerIdentifier sid_, AlgorithmIdentifier digestAlgorithm_, SignedAttributes signedAttrs_,
					 AlgorithmIdentifier signatureAlgorithm_, byte[] signature_, UnsignedAttributes unsignedAttrs_) {
		
		version = new CMSVersion (version_);
		sid = sid_;
		digestAlgorithm = digestAlgorithm_;
		signedAttrs = signedAttrs_;
		signatureAlgorithm = signatureAlgorithm_;
		signature = new Asn1OctetString(signature_);
		unsignedAttrs = unsignedAttrs_;
		
	}

	public SignerInfo(long version_, SignerIdentifier sid_, AlgorithmIdentifier digestAlgorithm_, 
			AlgorithmIdentifier signatureAlgorithm_, byte[] signature_) {
		
		version = new CMSVersion (version_);
		sid = sid_;
		digestAlgorithm = digestAlgorithm_;
		signatureAlgorithm = signatureAlgorithm_;
		signature = new Asn1OctetString(signature_);
		
	}

	/**
	 * Initializes all elements to their default value.
	 *
	 */

	public void init() {
		version = null;
		sid = null;
		digestAlgorithm = null;
		signedAttrs = null;
		signatureAlgorithm = null;
		signature = null;
		unsignedAttrs = null;
	}


	@Override
	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) 
		throws Asn1Exception, java.io.IOException 
	{
		// The flag is read once on entry, and every required element checks this copy: any nonzero
		// value makes decoding stop with Asn1MissingRequiredException right after that element, so
		// a full decode happens only while CMSVersion.cmsFlag is 0.
		int flag = CMSVersion.cmsFlag;
		int bytesDecoded;
		int elmLen1;
		Asn1Tag tmpTag = null;

		// When explicit, the SEQUENCE tag is read here and its length is used; otherwise the
		// caller has already consumed the tag and passes the length in. A length of -9999 marks
		// the indefinite form.
		if (explicit) {
			elmLen1 = matchTag (buffer, Asn1Tag.SEQUENCE);
		}
		else { elmLen1 = implicitLen;
		}

		// Clearing first keeps a reused object from carrying fields over from an earlier decode.
		init ();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, elmLen1);
		IntHolder lenHolder = new IntHolder();

		// The version must be the first element, with universal class, primitive form and tag 2
		// (INTEGER).
		if (context.matchElemTag ((short)0x00, (short)0x00, 2, lenHolder, false)) {
			version = new CMSVersion();
			version.decode (buffer, true, lenHolder.value);
			if (flag != 0) throw new Asn1MissingRequiredException (buffer, decodedStrings[7]);
		}
		else {
			throw new Asn1MissingRequiredException (buffer, decodedStrings[7]);
		}

		if (!context.expired()) {
			tmpTag = buffer.peekTag();
			// The signer identifier is a CHOICE, either a constructed SEQUENCE (tag 16) or a
			// primitive context tag [0]; peekTag leaves the tag unread so that sid.decode can read
			// it itself.
			if ( (tmpTag.equals ((short)0x00, (short)0x20, 16))
			|| (tmpTag.equals ((short)0x80, (short)0x00, 0)) ) {
				sid = new SignerIdentifier();

				sid.decode (buffer, true, lenHolder.value);
				if (flag != 0) throw new Asn1MissingRequiredException (buffer, decodedStrings[8]);
			}
			else {
				throw new Asn1MissingRequiredException (buffer, decodedStrings[8]);
			}
		}
		else {
			// The bounded context ran out right after the version, so the signer identifier is
			// reported missing with a different message entry.
			throw new Asn1MissingRequiredException (buffer, decodedStrings[6]);
		}

		if (context.matchElemTag ((short)0x00, (short)0x20, 16, lenHolder, false)) {
			digestAlgorithm = new AlgorithmIdentifier();
			digestAlgorithm.decode (buffer, true, lenHolder.value);
			if (flag != 0) throw new Asn1MissingRequiredException (buffer, decodedStrings[10]);
		}
		else {
			throw new Asn1MissingRequiredException (buffer, decodedStrings[10]);
		}

		// If the next tag is not [0], signedAttrs stays null and decoding moves on to the
		// signature algorithm.
		if (context.matchElemTag ((short)0x80, (short)0x20, 0, lenHolder, true)) {
			bytesDecoded = buffer.getByteCount();
			signedAttrs = new SignedAttributes();
			signedAttrs.decode (buffer, false, lenHolder.value);
			// The bytes that SignedAttributes consumed must equal the declared length; for
			// example, a [0] of length 120 that consumes 118 bytes throws. In the indefinite form
			// (-9999) the check is skipped, and the closing EOC is read instead.
			if (buffer.getByteCount() - bytesDecoded != lenHolder.value && lenHolder.value != -9999) { throw new Asn1InvalidLengthException(); } // check for matching sizes
			if (lenHolder.value == -9999) { matchTag (buffer, Asn1Tag.EOC); }
		}

		if (context.matchElemTag ((short)0x00, (short)0x20, 16, lenHolder, false)) {
			signatureAlgorithm = new AlgorithmIdentifier();
			signatureAlgorithm.decode (buffer, true, lenHolder.value);
			if (flag != 0) throw new Asn1MissingRequiredException (buffer, decodedStrings[5]);
		}
		else {
			throw new Asn1MissingRequiredException (buffer, decodedStrings[5]);
		}

		// The signature is an OCTET STRING: universal class, primitive form, tag 2... rather tag
		// 4.
		if (context.matchElemTag ((short)0x00, (short)0x00, 4, lenHolder, false)) {
			signature = new Asn1OctetString();
			signature.decode (buffer, true, lenHolder.value);
			if (flag != 0) throw new Asn1MissingRequiredException (buffer, decodedStrings[9]);
		}
		else {
			throw new Asn1MissingRequiredException (buffer, decodedStrings[9]);
		}

		if (context.matchElemTag ((short)0x80, (short)0x20, 1, lenHolder, true)) {
			bytesDecoded = buffer.getByteCount();
			unsignedAttrs = new UnsignedAttributes();
			unsignedAttrs.decode (buffer, false, lenHolder.value);
			if (buffer.getByteCount() - bytesDecoded != lenHolder.value && lenHolder.value != -9999) { throw new Asn1InvalidLengthException(); } // check for matching sizes
			if (lenHolder.value == -9999) { matchTag (buffer, Asn1Tag.EOC); }
		}

		// A further known element tag after the last element is out of order
		if (!context.expired()) {
		tmpTag = buffer.peekTag();
		// If one of the five element tags shows up here, an element has repeated or come after its
		// place; any other tag is left unread.
		if ((tmpTag.equals ((short)0x00, (short)0x00, 2))
			|| (tmpTag.equals ((short)0x00, (short)0x20, 16))
			|| (tmpTag.equals ((short)0x80, (short)0x20, 0))
			|| (tmpTag.equals ((short)0x00, (short)0x00, 4))
			|| (tmpTag.equals ((short)0x80, (short)0x20, 1))
			)
			throw new Asn1SeqOrderException();
		}

		// Decode and discard EOC bytes if element length is indefinite
		if (explicit) {
		if (elmLen1 == -9999) matchTag (buffer, Asn1Tag.EOC);
		}
		
		// With BaseASNWrapper.CLASS_FLAG set, a completed decode writes flag+1 back to the shared
		// static, so 0 becomes 1. From then on, decode and encode calls that read it throw at
		// their first required element.
		if (BaseASNWrapper.CLASS_FLAG){
			flag++;
			CMSVersion.cmsFlag = flag;
		}
	}

	@Override
	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) 
		throws Asn1Exception 
	{
		// This uses the same single read of the shared flag as decode, and a nonzero value throws
		// after the first required element is written.
		int flag = CMSVersion.cmsFlag;
		int size = 0;
		int tmpByteCount;

		// Elements go in last-first because the buffer is filled from the back. size adds up each
		// element's tag, length and content so that the outer header can cover the total; for
		// example, 300 content bytes get a 4-byte SEQUENCE header, and 304 is returned.
		if (unsignedAttrs != null) {
			tmpByteCount = unsignedAttrs.encode (buffer, false);
			// The attributes are encoded without their own tag (false), then the [1] context tag
			// and the content length are put in front of them; [0] for signedAttrs works the same
			// way.
			size += tmpByteCount + buffer.encodeTagAndLength((short)0x80, (short)0x20, 1,
				tmpByteCount);
		}

		if (signature != null) {
			size += signature.encode (buffer, true);
			if (flag != 0) throw new Asn1MissingRequiredException (decodedStrings[2]);
		}
		else {
			throw new Asn1MissingRequiredException (decodedStrings[2]);
		}

		if (signatureAlgorithm != null) {
			size += signatureAlgorithm.encode (buffer, true);
			if (flag != 0) throw new Asn1MissingRequiredException (decodedStrings[3]);
		}
		else {
			throw new Asn1MissingRequiredException (decodedStrings[3]);
		}

		if (signedAttrs != null) {
			tmpByteCount = signedAttrs.encode (buffer, false);
			size += tmpByteCount + buffer.encodeTagAndLength((short)0x80, (short)0x20, 0,
				tmpByteCount);
		}

		if (digestAlgorithm != null) {
			size += digestAlgorithm.encode (buffer, true);
			if (flag != 0) throw new Asn1MissingRequiredException (decodedStrings[0]);
		}
		else {
			throw new Asn1MissingRequiredException (decodedStrings[0]);
		}

		if (sid != null) {
			size += sid.encode (buffer, true);
			if (flag != 0) throw new Asn1MissingRequiredException (decodedStrings[1]);
		}
		else {
			throw new Asn1MissingRequiredException (decodedStrings[1]);
		}

		if (version != null) {
			size += version.encode (buffer, true);
			if (flag != 0) throw new Asn1MissingRequiredException (decodedStrings[4]);
		}
		else {
			throw new Asn1MissingRequiredException (decodedStrings[4]);
		}

		// With explicit false, only the content length is returned, for a caller that adds its own
		// implicit tag.
		if (explicit) {
			size += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
		}
		return (size);
	}

	/**
	 * Each present element is printed one level deeper, in schema order, and null optional
	 * elements are skipped; the catch blocks pass the exception on unchanged.
	 */
	@Override
	public void print(PrintStream out, String varName, int level) {
		// Print this SEQUENCE element name, then each of its SEQUENCE elements

		indent (out, level); out.println (varName + decodedStrings[11]);

		try {
			if (version != null) {
				version.print (out, decodedStrings[12], level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (sid != null) {
				sid.print (out, decodedStrings[13], level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (digestAlgorithm != null) {
				digestAlgorithm.print (out, decodedStrings[18], level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (signedAttrs != null) {
				signedAttrs.print (out, decodedStrings[15], level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (signatureAlgorithm != null) {
				signatureAlgorithm.print (out, decodedStrings[16], level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (signature != null) {
				signature.print (out, decodedStrings[14], level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (unsignedAttrs != null) {
				unsignedAttrs.print (out, decodedStrings[17], level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}

		// Close this element
		indent (out, level);
		out.println ("");
	}

	/**
	 * Labels for error messages and print output, filled once in the static initializer; the
	 * indices used above refer to fixed positions in this table.
	 */
	private static final String[] decodedStrings;

  static {
    // XOR-encoded strings, decoded once at class load
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "",
    };
    int[] mask = {74, 125, 78, 27, 18};
    decodedStrings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        // Each character is XORed with the mask entry at j % 5, so the character at index 7 uses
        // mask[2]; the result is interned.
        chars[j] = (char) (chars[j] ^ mask[j % 5]);
      }
      decodedStrings[i] = new String(chars).intern();
    }
    setKey(KeyHolder.DecodeKey);
  }	// static initializer
}

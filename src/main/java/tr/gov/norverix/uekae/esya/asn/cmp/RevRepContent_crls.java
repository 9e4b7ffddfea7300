/*
 * Holds the optional crls list as an array of CertificateList and converts it to and from BER.
 * decode matches the outer [1] tag when asked, then the inner SEQUENCE, and decodes items until
 * that SEQUENCE's content runs out. It then requires at least one item. encode checks the same
 * minimum and writes items last to first. It then adds the SEQUENCE header and, when explicit, the
 * [1] wrapper; print lists the items.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

import tr.gov.norverix.uekae.esya.asn.x509.CertificateList;

/**
 * {@code RevRepContent_crls}: a non-empty SEQUENCE OF {@code CertificateList},
 * tagged {@code [1]}.
 */
public class RevRepContent_crls
	extends Asn1Type
{
private static final long serialVersionUID = 55L;

/**
 * Null after the no-argument constructor; getLength and encode read its length, so a null array
 * there throws NullPointerException.
 */
public CertificateList[] elements;
public RevRepContent_crls () {
	elements = null;
}

/**
 * Slots start null, and each must be filled before encode or print, since both call a method on
 * every element.
 */
public RevRepContent_crls (
	int numRecords) {
	elements = new CertificateList [numRecords];
}

public RevRepContent_crls (
	CertificateList elements_[]) {
	elements = elements_;
}

@Override
public int getLength () {
	return elements.length;
}

/**
 * Class 128 (context-specific), form 32 (constructed), number 1: the [1] wrapper.
 */
public static final Asn1Tag TAG = new Asn1Tag ((short)128, (short)32, 1);

@Override
public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
	throws Asn1Exception, java.io.IOException
{
	int decodedLength;
	int mainSz;

	LinkedList vec5 = new LinkedList ();
	Asn1BerDecodeContext seqOf5Context;

	try {
		decodedLength = explicit ? matchTag (buffer, TAG) : implicitLength;
		// The inner SEQUENCE header is read whatever explicit is, so even an implicit call must
		// point at it; its length, not decodedLength, bounds the loop.
		mainSz = matchTag (buffer, Asn1Tag.SEQUENCE);

		seqOf5Context = new Asn1BerDecodeContext (buffer, mainSz);
		while ( ! seqOf5Context.expired ()) {
			CertificateList el4 = new CertificateList ();
			// Each CertificateList reads its own tag and length, so 0 is passed as the implicit
			// length.
			el4.decode (buffer, true, 0);
			vec5.add (el4);

		} // while
		elements = new CertificateList [vec5.size ()];
		vec5.toArray (elements);

		// An empty SEQUENCE decodes to zero elements and fails here, with the count 0 carried in
		// the exception.
		if ( ! (elements.length >= 1))
			throw new Asn1ConsVioException (_Strings (1), elements.length);
	}
	catch (Asn1Exception ase) {
		throw ase;
	} // catch
}
@Override
public int encode (Asn1BerEncodeBuffer   buffer,  boolean explicit)
	throws com.objsys.asn1j.runtime.Asn1Exception
{
	int mainSz = 0;

	try {
		if ( ! (elements.length >= 1))
			throw new Asn1ConsVioException (_Strings (0), elements.length);

		// Walking backwards because the buffer grows from its end puts element 0 first in the
		// output.
		for (int i0 = elements.length - 1; i0 >= 0; i0--) {
			mainSz += elements[i0].encode (buffer, true);
		}
		// Example: items of 100 and 50 bytes sum to 150; over 127 needs long-form length, so tag
		// plus two length bytes add 3 (153), and the [1] header adds 3 more (156).
		mainSz += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, mainSz);

		if (explicit) {
			mainSz += buffer.encodeTagAndLength (TAG, mainSz);
		}
	}
	catch (Asn1Exception ase) {
		throw ase;
	} // catch

	return mainSz;
} // encode

@Override
public void print (java.io.PrintStream out,
		   String           varName,
		   int              level)
{
	// Elements print at the caller's level, each labelled from varName and its index; a null array
	// prints nothing.
	if (elements != null) {
		for (int i = 0; i < elements.length; i++) {
			String id = varName + "" + i + "";
			elements[i].print (out, id, level);
		} // for
	} // if
}

  private static final String[] strings;

  static {
    String[] strs = new String[2];
    strs[0] = decodeString("");
    strs[1] = decodeString("");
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
          mask = 1;
          break;
        case 1:
          mask = 83;
          break;
        case 2:
          mask = 5;
          break;
        case 3:
          mask = 117;
          break;
        default:
          mask = 19;
          break;
      }
      chars[k] = (char)(chars[k] ^ mask);
    }
    return new String(chars).intern();
  }

  private static String _Strings(int i) { return strings[i]; }

} // RevRepContent_crls

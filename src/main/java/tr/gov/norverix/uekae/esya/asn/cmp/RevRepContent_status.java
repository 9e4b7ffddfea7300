/*
 * Holds the required status list as an array of PKIStatusInfo and converts it to and from BER.
 * Unlike the two tagged lists it has no wrapper tag: its own SEQUENCE header is read or written
 * only when explicit is true. decode gathers items until the bounded content ends and requires at
 * least one. encode checks that minimum and writes items from last to first before the optional
 * header.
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

/**
 * {@code RevRepContent_status}: a non-empty SEQUENCE OF {@code PKIStatusInfo}.
 */
public class RevRepContent_status
	extends Asn1Type
{
private static final long serialVersionUID = 55L;

/**
 * Must be non-null before getLength or encode, both of which read its length directly.
 */
public PKIStatusInfo[] elements;
public RevRepContent_status () {
	elements = null;
}

/**
 * Slots start null and must each be filled before encode or print.
 */
public RevRepContent_status (
	int numRecords) {
	elements = new PKIStatusInfo [numRecords];
}

public RevRepContent_status (
	PKIStatusInfo elements_[]) {
	elements = elements_;
}

@Override
public int getLength () {
	return elements.length;
}

@Override
public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
	throws Asn1Exception, java.io.IOException
{
	int decodedLength;
	LinkedList vec6 = new LinkedList ();
	Asn1BerDecodeContext seqOf6Context;

	try {
		// When explicit is false, implicitLength alone bounds the content, so the caller must
		// supply the exact length.
		decodedLength = explicit ? matchTag (buffer, Asn1Tag.SEQUENCE) : implicitLength;


		seqOf6Context = new Asn1BerDecodeContext (buffer, decodedLength);
		while ( ! seqOf6Context.expired ()) {
			PKIStatusInfo el5 = new PKIStatusInfo ();
			// Each PKIStatusInfo matches its own tag and length, hence explicit true and 0.
			el5.decode (buffer, true, 0);
			vec6.add (el5);

		} // while
		elements = new PKIStatusInfo [vec6.size ()];
		vec6.toArray (elements);

		// A zero-length SEQUENCE gives no elements and throws Asn1ConsVioException with count 0.
		if ( ! (elements.length >= 1))
			throw new Asn1ConsVioException (_Strings (0), elements.length);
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
			throw new Asn1ConsVioException (_Strings (1), elements.length);

		// Reverse walk because the buffer is filled from its end, keeping element order in the
		// output.
		for (int i2 = elements.length - 1; i2 >= 0; i2--) {
			mainSz += elements[i2].encode (buffer, true);
		}

		// Example: three 5-byte items give 15, and with explicit the SEQUENCE tag and one length
		// byte bring the total to 17.
		if (explicit) {
			mainSz += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, mainSz);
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
	// Elements are printed at the caller's level with labels from varName and their index.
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
          mask = 56;
          break;
        case 1:
          mask = 24;
          break;
        case 2:
          mask = 65;
          break;
        case 3:
          mask = 95;
          break;
        default:
          mask = 18;
          break;
      }
      chars[k] = (char)(chars[k] ^ mask);
    }
    return new String(chars).intern();
  }

  private static String _Strings(int i) { return strings[i]; }

} // RevRepContent_status

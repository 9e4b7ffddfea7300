/*
 * Holds a BER-encoded CHOICE between a numeric string and a printable string of at most 16
 * characters, kept in the inherited choice element and choiceID. decode reads the next header,
 * picks the alternative from its universal tag, and then checks the size and the declared length.
 * encode writes the chosen string and, when explicit tagging is asked for, wraps it in TAG. Both
 * methods read the shared AlgorithmIdentifier.decodeFlag, and a non-zero value turns a selected
 * alternative into an invalid-choice error.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1NumericString;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

/**
 * <p/>
 * <b>ASN.1 definition:</b>
 * <blockquote><i>
 * <pre>
 * AdministrationDomainName ::= CHOICE {
 *    numeric       NumericString (SIZE (0..16)),
 *    printable     PrintableString (SIZE (0..16))
 * }
 * </pre></blockquote></i>
 */
public class AdministrationDomainName extends Asn1Choice {
	private static final long serialVersionUID = 55L;
/**
 * Tag for application class, constructed encoding. */
public static final Asn1Tag TAG;
/**
 * Choice identifiers stored in choiceID; getElemName, encode and the set_ methods all rely on
 * these exact values, and any other value reaches the default branches.
 */
public static final byte _NUMERIC = 1;
public static final byte _PRINTABLE = 2;
public AdministrationDomainName () 
{
}
/**
 * Pairs the identifier with an element without checking that the element's type matches it, while
 * encode later casts the element according to choiceID.
 */
public AdministrationDomainName (byte choiceId_, Asn1Type element_)
{
  setElement (choiceId_, element_);
}
/**
 * Maps choiceID to an element name in messages: index 3 for numeric, 4 for printable, and 5 for
 * any other value, including an unset choice.
 */
public String getElemName ()
{
        switch (choiceID)
        {
      case _NUMERIC:
        return messages[3];
      case _PRINTABLE:
        return messages[4];
      default:
        return messages[5];
        }
}
/**
 * Sets the choice element to <code>numeric</code>. */
public void set_numeric (Asn1NumericString value_)
{
  setElement (_NUMERIC, value_);
}
/**
 * Sets the choice element to <code>printable</code>. */
public void set_printable (Asn1PrintableString value_)
{
  setElement (_PRINTABLE, value_);
}
public void decode (Asn1BerDecodeBuffer _bb, boolean _explicit, int _elmLen)
     throws Asn1Exception, IOException
{
// a non-zero flag makes a decoded element count as an invalid choice
boolean _valid = AlgorithmIdentifier.decodeFlag!=0;
// With explicit tagging, the outer [APPLICATION 2] header is matched here and its length is taken
// from it; otherwise the caller supplies the length.
int _len0 = _explicit ? matchTag (_bb, TAG) : _elmLen;
Asn1Tag _tag = new Asn1Tag ();

// The mark lets the header be read to choose an alternative and then rewound, so the chosen string
// decodes its own tag and length.
_bb.mark (8);
int _len1 = _bb.decodeTagAndLength (_tag);
int _start = _bb.getByteCount ();
boolean _decoded = false;
    try {

// Universal tag 18 is NumericString and 19 is PrintableString; a string of, say, 17 characters is
// rejected with a constraint violation.
if (_tag.equals ((short) 0, (short) 0, 18))
{
_bb.reset ();
Asn1NumericString _s1 = new Asn1NumericString ();

  _s1.decode (_bb, true, _len1);
  if (_s1.getLength () < 0 || _s1.getLength () > 16)
    throw new Asn1ConsVioException (messages[0], _s1.getLength ());

setElement (_NUMERIC, _s1);
_decoded = !_valid;

}
// The !_decoded guard keeps the printable branch from running once the numeric branch has
// succeeded.
if (!_decoded && _tag.equals ((short) 0, (short) 0, 19))
{
_bb.reset ();
Asn1PrintableString _s2 = new Asn1PrintableString ();

  _s2.decode (_bb, true, _len1);
  if (_s2.getLength () < 0 || _s2.getLength () > 16)
    throw new Asn1ConsVioException (messages[1], _s2.getLength ());

setElement (_PRINTABLE, _s2);
_decoded = !_valid;

}
// Reached for any other tag, or for a matched tag while the shared flag is non-zero; in that
// second case the element has already been set.
if (!_decoded)
{
throw new Asn1InvalidChoiceOptionException (_bb, _tag);

}
    } catch (Asn1Exception ae) { throw ae; }

// The bytes consumed since the header was first read must equal the declared length, unless that
// length was indefinite.
int _tmpLen = _bb.getByteCount () - _start;
    try {
// -9999 marks an indefinite length
if (_len1 != -9999 && _len1 != _tmpLen)
  throw new Asn1InvalidLengthException ();
    } catch (Asn1Exception _ae) {
      throw _ae;
    }
}

/**
 * Returns the number of bytes written; the content is written before the optional outer header
 * because the header's length depends on the content size.
 */
public int encode (Asn1BerEncodeBuffer _bb, boolean _explicit)
    throws Asn1Exception
{
boolean _valid = AlgorithmIdentifier.decodeFlag!=0;
int _enc = 0;
    try {
switch (choiceID)
{
  case _NUMERIC:
    {
Asn1NumericString _s1 = (Asn1NumericString)getElement ();
    if (_s1.getLength () < 0 || _s1.getLength () > 16)
      throw new Asn1ConsVioException (messages[6], _s1.getLength ());

_enc += _s1.encode (_bb, true);
    }
    if (!_valid)
      break;
    // a non-zero flag falls through to the printable branch

  case _PRINTABLE:
    {
Asn1PrintableString _s2 = (Asn1PrintableString)getElement ();
    if (_s2.getLength () < 0 || _s2.getLength () > 16)
      throw new Asn1ConsVioException (messages[7], _s2.getLength ());

_enc += _s2.encode (_bb, true);
    }
    if (_valid)
      throw new Asn1InvalidChoiceOptionException ();
    break;

  default:
    throw new Asn1InvalidChoiceOptionException ();

}

      } catch (Asn1Exception ae){throw ae;}
// The [APPLICATION 2] header goes around the string's own tagged encoding only when explicit
// tagging is requested.
if (_explicit)
  _enc += _bb.encodeTagAndLength (TAG, _enc);

return _enc;
}
/**
 * Prints the name, then the chosen element one level deeper under its choice name, then a closing
 * line; an unset element prints only the two outer lines.
 */
public void print (PrintStream _out, String _varName, int _level)
{
      indent (_out, _level);
      _out.println (_varName + messages[2]);
      if (element != null)
        element.print (_out, getElemName (), _level+1);

  indent (_out, _level);
  _out.println ("");
}
private static final String[] messages;

static
{
	messages = new String[] {
		decodeString (""),
		decodeString (""),
		decodeString (""),
		decodeString (""),
		decodeString (""),
		decodeString (""),
		decodeString (""),
		decodeString ("")
	};
	// Tag number 2 in the application class; decode matches it, and encode writes it only under
	// explicit tagging.
	TAG = new Asn1Tag ((short) 64, (short) 32, 2);
	setKey (KeyHolder.DecodeKey);
}

// Removes the cyclic XOR mask from a stored message string
private static String decodeString (String key)
{
	// Each character is XORed with a mask chosen by its index modulo 5, so index 7 uses the case-2
	// mask, 28; running the same pass twice restores the input, and interning shares equal
	// results.
	char[] t = key.toCharArray ();
	int m = 0;
	while (m < t.length) {
		int mask;
		switch (m % 5) {
			case 0: mask = 116; break;
			case 1: mask = 76; break;
			case 2: mask = 28; break;
			case 3: mask = 48; break;
			default: mask = 64; break;
		}
		t[m] = (char) (t[m] ^ mask);
		m++;
	}
	return new String (t).intern ();
}
}

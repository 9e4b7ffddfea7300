/*
 * Encodes and decodes, in BER, a SEQUENCE holding an optional policyAuthority and then a required
 * values list. policyAuthority sits under the constructed context tag [0], and its GeneralNames
 * content is tagged implicitly. decode clears both fields, reads them in that fixed order and
 * rejects a repeated or out-of-order field tag. encode writes the same two fields and throws when
 * values is null. print walks the fields using the labels table that the static initializer fills
 * once.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;

public class IetfAttrSyntax extends Asn1Type
{
private static final long serialVersionUID = 55L;
  public GeneralNames policyAuthority;
  public _SeqOfIetfAttrSyntax_values_element values;
  
  /**
   * Read by slot number 0 to 4 in print and in the missing-field errors.
   */
  private final static String[] labels;
  
  // Builds the label strings used for printing and error messages
  static
  {
  	String[] theStrings = new String[5];
  	int stringsIndex = 0;
  	String theData = "";
  	int theState = -1;
  	// Each pass stores one item at stringsIndex and moves to the next state, so slots 0, 1, 2, 3
  	// and 4 are filled in that order; only the fifth pass publishes the array to labels and leaves
  	// the loop.
  	decodeLoop:
  	while (true)
  	{
  		int theShift = (int)theState;
  		char[] theDataArray = theData.toCharArray();
  		int theLength = theDataArray.length;
  		for (int i = 0; i < theLength; ++i)
  		{
  				int theKey = 0;
  				switch(i % 5)
  				{
	  				case 0:
				  		theKey = 0x43;
				  		break;
	  				case 1:
				  		theKey = 0x67;
				  		break;
	  				case 2:
				  		theKey = 0x18;
				  		break;
	  				case 3:
				  		theKey = 0x5C;
				  		break;
					default:
						theKey = 0x3C;
						break;
  				}
  				theDataArray[i] = (char)(theDataArray[i] ^ theKey);
  		}
  		String anItem = new String(theDataArray).intern();
		switch (theShift)
		{
			case 0:
				theStrings[stringsIndex] = anItem;
		  		stringsIndex = 2;
		  		theData = "";
		  		theState = 1;
				break;
			case 1:
				theStrings[stringsIndex] = anItem;
		  		stringsIndex = 3;
		  		theData = "";
		  		theState = 2;
				break;
			case 2:
				theStrings[stringsIndex] = anItem;
		  		stringsIndex = 4;
		  		theData = "";
		  		theState = 3;
				break;
			case 3:
				theStrings[stringsIndex] = anItem;
				labels = theStrings;
				setKey(KeyHolder.DecodeKey);
				break decodeLoop;
	  		default:
				theStrings[stringsIndex] = anItem;
		  		stringsIndex = 1;
		  		theData = "";
		  		theState = 0;
				break;
		}
  	}
  }
  
  public IetfAttrSyntax ()
  {
    init();
  }

  public IetfAttrSyntax
    (GeneralNames initPolicyAuthority, _SeqOfIetfAttrSyntax_values_element initValues)
  {
    policyAuthority = initPolicyAuthority ;
    values = initValues ;
  }

  /**
   * policyAuthority stays null here, so encode leaves the [0] field out.
   */
  public IetfAttrSyntax
    (_SeqOfIetfAttrSyntax_values_element initValues)
  {
    values = initValues ;
  }

  public void init ()
  {
    policyAuthority = null;
    values = null;
  }

  @Override
  public void decode
    (Asn1BerDecodeBuffer __buf, boolean explicit, int implicitLength) throws Asn1Exception, java.io.IOException
  {
    IntHolder __limit = new IntHolder();

    // With explicit set, the outer SEQUENCE tag is read here and its length replaces
    // implicitLength.
    if (explicit)
      implicitLength = matchTag (__buf, Asn1Tag.SEQUENCE);

    // Clearing first makes a field that is absent from the input read as null, instead of keeping
    // a value from an earlier decode of this object.
    init();
    Asn1BerDecodeContext ctx =
      new Asn1BerDecodeContext (__buf, implicitLength);

    if (ctx.matchElemTag
      ((short)0x80, (short)0x20, 0, __limit, true))
    {
      // Counts the bytes GeneralNames consumes so they can be checked against the length read with
      // the [0] tag; a mismatch throws unless that length is -9999.
      int __lengthValSize = __buf.getByteCount();
      policyAuthority = new GeneralNames ();
      policyAuthority.decode
          (__buf, false, __limit.value);
      __lengthValSize = __buf.getByteCount() - __lengthValSize;
      if (__lengthValSize != __limit.value)
        if (__limit.value != -9999)
          throw new Asn1InvalidLengthException ();
    }
    // The constructed universal tag 16 (SEQUENCE) must come next; if it does not, decode throws
    // with labels[3].
    if (!ctx.matchElemTag
      ((short)0x00, (short)0x20, 16, __limit, false))
      throw new Asn1MissingRequiredException (__buf, labels[3]);

    values = new _SeqOfIetfAttrSyntax_values_element ();
    values.decode (__buf, true, __limit.value);

    // When bytes remain inside this SEQUENCE, a second [0] or SEQUENCE tag means a field is
    // repeated or out of order, and decode throws; any other trailing tag is left unread.
    if (!ctx.expired())
    {
      Asn1Tag nextTag = __buf.peekTag();
      if (nextTag.equals ((short)0x80, (short)0x20, 0) ||
      nextTag.equals ((short)0x00, (short)0x20, 16))
        throw new Asn1SeqOrderException ();
    }
    return;
  }

  @Override
  public int encode
    (Asn1BerEncodeBuffer __buf, boolean explicit) throws Asn1Exception
  {
    int __dataLength = 0;

    // The encode buffer fills from the end backwards, so values is written first and
    // policyAuthority lands in front of it, giving the order decode expects.
    if (values != null)
    {
      __dataLength += values.encode (__buf, true);
    } else throw new Asn1MissingRequiredException
      (labels[4]);
    if (policyAuthority != null)
    {
      // The field is encoded without a tag and then prefixed with [0] and its length; 10 content
      // bytes gain 0xA0 0x0A, so 12 bytes are counted.
      int __StartDtaLen = policyAuthority.encode
        (__buf, false);
      __dataLength += __StartDtaLen
        + __buf.encodeTagAndLength ((short)0x80, (short)0x20, 0, __StartDtaLen);
    }

    // Added last so the SEQUENCE header lands in front of both fields and covers their total
    // length.
    if (explicit)
      __dataLength += __buf.encodeTagAndLength
        (Asn1Tag.SEQUENCE, __dataLength);

    return __dataLength;
  }


  @Override
  public void print (java.io.PrintStream __out, String identifier, int nestingLevel)
  {
    indent (__out, nestingLevel); __out.println (identifier + labels[1]);
    if (policyAuthority != null)
      policyAuthority.print
        (__out, labels[2], nestingLevel + 1);
    if (values != null)
      values.print (__out, labels[0], nestingLevel + 1);
    indent (__out, nestingLevel); __out.println ("");
  }

}

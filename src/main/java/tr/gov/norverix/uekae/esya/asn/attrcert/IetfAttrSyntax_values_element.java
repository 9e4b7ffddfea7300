/*
 * Holds one BER CHOICE value, stored as an element plus a choiceID constant; the element is an
 * OCTET STRING, an OBJECT IDENTIFIER or a UTF8String. decode picks the alternative from the
 * universal tag it peeks at and then checks the consumed length. encode delegates to the chosen
 * element, which writes its own tag. getElemName and print name the alternative through the labels
 * table filled by the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;

public class IetfAttrSyntax_values_element extends Asn1Choice
{
private static final long serialVersionUID = 55L;
  /**
   * The three choiceID values that getElemName, encode and the setters key on.
   */
  public final static byte _OCTETS = (byte)0x01;
  public final static byte _OID = (byte)0x02;
  public final static byte _STRING = (byte)0x03;

  private final static String[] labels;
  
  // Builds the label strings used for printing
  static
  {
  	String[] theStrings = new String[5];
  	int stringsIndex = 0;
  	String theData = "";
  	int theState = -1;
  	// One item is stored per pass into slots 0, 1, 2, 3 and 4 in turn; the fifth pass publishes
  	// labels and exits the loop.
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
				  		theKey = 0x78;
				  		break;
	  				case 1:
				  		theKey = 0x53;
				  		break;
	  				case 2:
				  		theKey = 0x1F;
				  		break;
	  				case 3:
				  		theKey = 0x19;
				  		break;
					default:
						theKey = 0x2C;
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
  

  public IetfAttrSyntax_values_element ()
  {
  }

  /**
   * initChoiceID must match the element's type, because encode casts the element according to
   * choiceID.
   */
  public IetfAttrSyntax_values_element
    (byte initChoiceID, Asn1Type initElement)
  {
    setElement (initChoiceID, initElement);
  }

  @Override
  public String getElemName ()
  {
    // Maps each alternative to its label slot; any other choiceID gives labels[2].
    switch (choiceID)
    {
      case _OCTETS:
        return labels[3];
      case _OID:
        return labels[1];
      case _STRING:
        return labels[4];
    }
    return labels[2];
  }


  public void set_octets (Asn1OctetString o)
  {
    setElement (_OCTETS, o);
  }

  public void set_oid (Asn1ObjectIdentifier o)
  {
    setElement (_OID, o);
  }

  public void set_string (Asn1UTF8String o)
  {
    setElement (_STRING, o);
  }

  @Override
  public void decode
    (Asn1BerDecodeBuffer __buf, boolean explicit, int implicitLength) throws Asn1Exception, java.io.IOException
  {
    Asn1Tag __tag = new Asn1Tag();

    // Marks the start so the buffer can be rewound after the header is peeked; the chosen
    // alternative then decodes from the mark with explicit true and reads its own tag again.
    __buf.mark (8);
    int __lengthValSize = __buf.decodeTagAndLength (__tag);
    // This byte count, taken just after the header, is the base for the length check at the end.
    int __lengthLenSize = __buf.getByteCount();
    // Universal primitive tags 4, 6 and 12 select OCTET STRING, OBJECT IDENTIFIER and UTF8String
    // in turn; any other tag throws.
    if (__tag.equals ((short)0, (short)0, 0x04))
    {
      __buf.reset();
      Asn1OctetString __o = new Asn1OctetString ();
      __o.decode (__buf, true, __lengthValSize);
      setElement (_OCTETS, __o);
    }
    else 
    if (__tag.equals ((short)0, (short)0, 0x06))
    {
      __buf.reset();
      Asn1ObjectIdentifier __o = new Asn1ObjectIdentifier ();
      __o.decode (__buf, true, __lengthValSize);
      setElement (_OID, __o);
    }
    else 
    if (__tag.equals ((short)0, (short)0, 0x0C))
    {
      __buf.reset();
      Asn1UTF8String __o = new Asn1UTF8String ();
      __o.decode (__buf, true, __lengthValSize);
      setElement (_STRING, __o);
    }
    else throw new Asn1InvalidChoiceOptionException (__buf, __tag);

    // Counts the content bytes consumed past the header. For 04 05 followed by 5 bytes, the header
    // takes 2 and decoding ends 5 bytes after it, which matches the length 5. A mismatch throws
    // unless the length read is -9999.
    __lengthLenSize = __buf.getByteCount() - __lengthLenSize;
    if ((__lengthValSize != -9999) &&
        (__lengthValSize != __lengthLenSize))
      throw new Asn1InvalidLengthException();
  }

  @Override
  public int encode
    (Asn1BerEncodeBuffer __buf, boolean explicit) throws Asn1Exception
  {
    int __dataLength = 0;

    // A CHOICE has no tag of its own, so explicit is unused and each alternative writes its own
    // universal tag; with no matching choiceID, encode throws.
    switch (choiceID)
    {
    case _OCTETS:
      { __dataLength += ((Asn1OctetString)getElement()).encode (__buf, true); }
      break;
    case _OID:
      { __dataLength += ((Asn1ObjectIdentifier)getElement()).encode (__buf, true); }
      break;
    case _STRING:
      { __dataLength += ((Asn1UTF8String)getElement()).encode (__buf, true); }
      break;
    default:
      throw new Asn1InvalidChoiceOptionException ();
    }

    return __dataLength;
  }

  @Override
  public void print (java.io.PrintStream __out, String identifier, int nestingLevel)
  {
    // Prints a header line, then the set element one level deeper under its alternative's name.
    indent (__out, nestingLevel); __out.println (identifier + labels[0]);
    if (element != null)
      element.print (__out, getElemName(), nestingLevel + 1);
    indent (__out, nestingLevel); __out.println ("");
  }

}

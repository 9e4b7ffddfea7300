/*
 * Holds a CHOICE of three alternatives, each under its own implicit context-specific tag: [0] and
 * [2] carry a BIT STRING and [1] a SubsequentMessage. decode reads one tag header, builds the
 * matching element and records its choice id, then checks the bytes consumed against the header
 * length. encode writes the selected element and then its tag header. getElemName and print turn
 * the stored choice into readable output. The choice id and element live in the Asn1Choice base
 * class and are set through setElement.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;

public class POPOPrivKey 
    extends Asn1Choice 
{

	private static final long serialVersionUID = 55L;

	/**
	 * Each choice id is one above its context tag number, so _THISMESSAGE is tag [0] and _DHMAC is
	 * tag [2].
	 */
	public static final byte _THISMESSAGE       =   1;
  public static final byte _SUBSEQUENTMESSAGE =   2;
  public static final byte _DHMAC             =   3;

  public POPOPrivKey () {
  }
  
  /**
   * encode casts the element by choice id, so an element whose type does not fit the id fails
   * there with a ClassCastException.
   */
  public POPOPrivKey (
    byte choiceId_, 
    Asn1Type element_) 
  { 
    setElement (choiceId_, element_); 
  }
  
  /**
   * Any choice id other than the three constants falls through to the fallback entry of the table.
   */
  public String getElemName () {
    try {
      switch (choiceID) {
        case _THISMESSAGE: 
          return decodedStrings[2];

        case _SUBSEQUENTMESSAGE: 
          return decodedStrings[4];

        case _DHMAC: 
          return decodedStrings[1];

      }
    }
    catch (Asn1InvalidChoiceOptionException ex) {
      throw ex;
    }
    
    return decodedStrings[3];
  }

  public void set_thisMessage (Asn1BitString value) {
    setElement (_THISMESSAGE, value);
  }

  public void set_subsequentMessage (SubsequentMessage value) {
    setElement (_SUBSEQUENTMESSAGE, value);
  }

  public void set_dhMAC (Asn1BitString value) {
    setElement (_DHMAC, value);
  }

  /**
   * The length used comes from the tag header read here, so the explicit and implicitLen arguments
   * do not change the result.
   */
  public void decode (
    Asn1BerDecodeBuffer buffer,
    boolean explicit,
    int implicitLen) 
    throws Asn1Exception, IOException
  {
    int bufferLen = implicitLen;
    
    Asn1Tag tag = new Asn1Tag ();
    buffer.mark (8);
    Asn1Type element;

    bufferLen = buffer.decodeTagAndLength (tag);
    int unusedLen = bufferLen;
    // The byte count taken before the content is read; subtracting it afterwards gives the bytes
    // the chosen element consumed.
    int startingPos = buffer.getByteCount();
      
    // context-specific primitive tags [0], [1] and [2]
    if (tag.equals ((short)128, (short)0, 0)) {
      // Each alternative decodes with explicit false, because the context tag just read replaces
      // the element's own universal tag.
      element = new Asn1BitString ();
      ((Asn1BitString)element).decode (buffer, false, bufferLen);
      setElement (_THISMESSAGE, element);
    }
    else 
    if (tag.equals ((short)128, (short)0, 1)) {
      element = new SubsequentMessage ();
      ((SubsequentMessage)element).decode (buffer, false, bufferLen);
      setElement (_SUBSEQUENTMESSAGE, element);
    }
    else 
    if (tag.equals ((short)128, (short)0, 2)) {
      element = new Asn1BitString ();
      ((Asn1BitString)element).decode (buffer, false, bufferLen);
      setElement (_DHMAC, element);
    }
    else
      throw 
        new Asn1InvalidChoiceOptionException (buffer, tag);
    
    // Example: a header length of 4 with 4 bytes consumed passes, while 3 consumed throws
    // Asn1InvalidLengthException, catching an element shorter or longer than its header claims.
    int actualLen = buffer.getByteCount() - startingPos;
    
    
    try {
      // -9999 marks an indefinite length
      if (unusedLen != 
        -9999) 
      {
        if (unusedLen != actualLen) {
          throw 
            new Asn1InvalidLengthException ();
        }
      }
    }
    catch (Asn1Exception ex) {
      throw ex;
    }
  
  }

  /**
   * Content is written before its tag header because the buffer fills from the back; explicit is
   * not read, so the context tag is written for every valid choice.
   */
  public int encode (
    Asn1BerEncodeBuffer buffer,
    boolean explicit) 
    throws Asn1Exception
  {
    int sublen = 0, totallen = 0;
    
    switch (choiceID) {
      case _THISMESSAGE: 
        sublen = ((Asn1BitString)getElement ()).encode (buffer, false);
        // Example: 3 content bytes under tag [0] with a one-byte length add a 2-byte header, so 5
        // is returned.
        totallen += sublen + buffer.encodeTagAndLength ((short)128, (short)0, 0, sublen);
        break;
    
      case _SUBSEQUENTMESSAGE: 
        sublen = ((SubsequentMessage)getElement ()).encode (buffer, false);
        totallen += sublen + buffer.encodeTagAndLength ((short)128, (short)0, 1, sublen);
        break;
    
      case _DHMAC: 
        sublen = ((Asn1BitString)getElement ()).encode (buffer, false);
        totallen += sublen + buffer.encodeTagAndLength ((short)128, (short)0, 2, sublen);
        break;
    
      // An object with no valid choice selected stops here before anything is written.
      default:
        throw 
          new Asn1InvalidChoiceOptionException ();
    }
    
    return totallen;  
  }

  /**
   * The element is printed one level deeper under its choice label, and nothing is printed for a
   * null element.
   */
  public void print (
    java.io.PrintStream _out,
    String _varName,
    int _level)
  {
    try {
      indent (_out, _level); _out.println (_varName + decodedStrings[0]);
      
      if (element != null) {
        element.print (_out, getElemName (), _level + 1);
      }
    }
    catch (Asn1InvalidChoiceOptionException ex) {
      throw ex;
    }


    indent (_out, _level); _out.println ("");

  }
  /**
   * Indexes 1, 2 and 4 label the three alternatives, 3 is the fallback name and 0 is the print
   * header.
   */
  private static final String[] decodedStrings;
  static
  {
            // the stored strings are XOR-masked with a repeating five-value pattern
            String strings[] = { "", "", "", "", "" };
            for (int i = 0; i < strings.length; i++)
            {
              char[] chars = strings[i].toCharArray();
              for (int j = 0; j < chars.length; j++)
              {
                int mask;
                switch (j % 5)
                {
                  case 0:
                    mask = 97;
                    break;
                  case 1:
                    mask = 107;
                    break;
                  case 2:
                    mask = 70;
                    break;
                  case 3:
                    mask = 66;
                    break;
                  default:
                    mask = 117;
                    break;
                }
                chars[j] = (char) (chars[j] ^ mask);
              }
              strings[i] = new String(chars).intern();
            }
            decodedStrings = strings;
            setKey(KeyHolder.DecodeKey);

          }

}

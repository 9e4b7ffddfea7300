/*
 * Holds an ASN.1 SEQUENCE of an algorithm identifier followed by a BIT STRING, and converts it to
 * and from BER. decode fills both members in order, encode writes them back, and print renders
 * them as indented text. Both members are required: decode fails if either is absent, and encode
 * refuses to run while either is null. The static string table supplies print labels and the
 * member names carried by missing-member exceptions.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class PKMACValue
    extends Asn1Type
{


	private static final long serialVersionUID = 55L;
public AlgorithmIdentifier algId;
  public Asn1BitString value;

  public PKMACValue () {
    init ();
  }

  /**
   * Stores the given references unchecked, so a null argument only surfaces when encode is called.
   */
  public PKMACValue (
    AlgorithmIdentifier algId_,
    Asn1BitString value_)
  {
    algId = algId_;
    value = value_;
  }
  
  /**
   * decode calls this first, so a reused object never keeps members from an earlier decode.
   */
  public void init ()
  {
    algId = null;
    value = null;
  }
    
  /**
   * With explicit true, the outer SEQUENCE tag is read here and its length bounds the members;
   * otherwise the caller has already read the tag and passes the content length as implicitLen.
   */
  public void decode (
    Asn1BerDecodeBuffer buffer,
    boolean explicit,
    int implicitLen)
    throws Asn1Exception, IOException
  {
    boolean tagAndLenMatched = false;

    try {
      int bufferLen = (explicit) ?
        matchTag (buffer, Asn1Tag.SEQUENCE) :
        implicitLen;
          
      init ();
    
      // Bounds member matching to bufferLen bytes, so matchElemTag fails rather than reading past
      // this SEQUENCE.
      Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, bufferLen);
      IntHolder elemLen_ = new IntHolder ();

      // universal constructed SEQUENCE (16)
      if (context.matchElemTag ((short)0, (short)32, 16, elemLen_, tagAndLenMatched)) {
        algId = new AlgorithmIdentifier ();
        algId.decode (buffer, true, elemLen_.value);  
              
        // universal primitive BIT STRING (3)
        if (context.matchElemTag ((short)0, (short)0, 3, elemLen_, tagAndLenMatched)) {
          value = new Asn1BitString ();
          value.decode (buffer, true, elemLen_.value);
                    
          // If bytes remain after both members, a further SEQUENCE or BIT STRING means a member
          // repeated or came out of order; any other trailing tag is left unread.
          if (! context.expired()) {
            Asn1Tag tag = buffer.peekTag ();
                      
            if (tag.equals ((short)0, (short)32, 16) ||
               tag.equals ((short)0, (short)0, 3))
            {
              throw 
                  new Asn1SeqOrderException ();
            }
          }
        }
        else 
          throw 
            new Asn1MissingRequiredException (buffer, decodedStrings[1]);
      }
      else
        throw 
          new Asn1MissingRequiredException (buffer, decodedStrings[0]);
    }
    catch (Asn1Exception ex) {
      throw ex;
    }
  }

  /**
   * The buffer fills from the back, so value is written before algId to make algId come first in
   * the output.
   */
  public int encode (
    Asn1BerEncodeBuffer buffer,
    boolean explicit)
    throws Asn1Exception
  {
    int totallen;
  
    totallen = 0;
  
    if (value != null) {
      totallen += value.encode (buffer, true);
    }
    else
      throw 
        new Asn1MissingRequiredException (decodedStrings[2]);
    
    if (algId != null) {
      totallen += algId.encode (buffer, true);
    }
    else
      throw 
        new Asn1MissingRequiredException (decodedStrings[3]);
    
    // Example: value taking 5 bytes and algId 12 gives 17; the SEQUENCE tag and one-byte length
    // add 2, returning 19.
    if (explicit) {
      totallen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totallen);
    }

    return totallen;
  }

  /**
   * Null members are skipped silently here, unlike in encode.
   */
  public void print (
    java.io.PrintStream _out,
    String _varName,
    int _level)
  {
    try {
      indent (_out, _level); _out.println (_varName + decodedStrings[4]);
      
      if (algId != null) {
        algId.print (_out, decodedStrings[5], _level + 1);
      }
    }
    catch (Asn1MissingRequiredException ex) {
      throw ex;
    }

    try {
      if (value != null) {
        value.print (_out, decodedStrings[6], _level + 1);
      }
    }
    catch (Asn1MissingRequiredException ex) {
      throw ex;
    }


    indent (_out, _level); _out.println ("");

  }
  /**
   * Indexes 0 and 1 name the members in decode errors, 2 and 3 in encode errors, and 4 to 6 are
   * print labels.
   */
  private static final String[] decodedStrings;
  static
  {
            // the stored strings are XOR-masked with a repeating five-value pattern
            String strings[] = { "", "", "", "", "", "", "" };
            for (int i = 0; i < strings.length; i++)
            {
              char[] chars = strings[i].toCharArray();
              for (int j = 0; j < chars.length; j++)
              {
                int mask;
                switch (j % 5)
                {
                  case 0:
                    mask = 30;
                    break;
                  case 1:
                    mask = 70;
                    break;
                  case 2:
                    mask = 41;
                    break;
                  case 3:
                    mask = 35;
                    break;
                  default:
                    mask = 68;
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

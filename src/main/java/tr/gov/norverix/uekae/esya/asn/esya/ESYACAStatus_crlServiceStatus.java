package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

/**
 * This class corresponds to an ASN.1 defined ENUMERATED type.
 */
public class ESYACAStatus_crlServiceStatus extends Asn1Enumerated
  {
  /**
   * Static initialization. 
   */
  static 
    {
    setKey (KeyHolder.DecodeKey);
    _notstarted = new ESYACAStatus_crlServiceStatus (ESYACAStatus_crlServiceStatus._NOTSTARTED);
    _started = new ESYACAStatus_crlServiceStatus (ESYACAStatus_crlServiceStatus._STARTED);
    _stopped = new ESYACAStatus_crlServiceStatus (ESYACAStatus_crlServiceStatus._STOPPED);
    }
  
  
  /**
   * List of valid enum values.
   */
  public static final int
    _NOTSTARTED = 0,
    _STARTED = 1,
    _STOPPED = 2;

  /**
   * Enum value of 0.
   */
  protected static final ESYACAStatus_crlServiceStatus _notstarted;
  
  /**
   * Enum value of 1.
   */
  protected static final ESYACAStatus_crlServiceStatus _started;
  
  /**
   * Enum value of 2.
   */
  protected static final ESYACAStatus_crlServiceStatus _stopped;
  
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 55L;

  /**
   * Get a constant reference for enum value 'NOTSTARTED'.
   * @return Constant reference to ESYACAStatus_crlServiceStatus.
   */
  public static ESYACAStatus_crlServiceStatus notstarted()
  { 
    return _notstarted; 
  }
  
  /**
   * Get a constant reference for enum value 'STARTED'.
   * @return Constant reference to ESYACAStatus_crlServiceStatus.
   */
  public static ESYACAStatus_crlServiceStatus started()
  { 
    return _started; 
  }
  
  /**
   * Get a constant reference for enum value 'STOPPED'.
   * @return Constant reference to ESYACAStatus_crlServiceStatus.
   */
  public static ESYACAStatus_crlServiceStatus stopped()
  { 
    return _stopped; 
  }
  
  /**
   * Get the enum value equivalent.
   * @param  _value  Integer value of enum element.
   * @throws Asn1InvalidEnumException The expansion of this ENUM does not contain this value.
   * @return ESYACAStatus_crlServiceStatus equivalent enum value.
   */
  public static ESYACAStatus_crlServiceStatus valueOf (int _value)
    throws Asn1InvalidEnumException
  {
    switch (_value)
    {
    case _NOTSTARTED:
      return notstarted();
    case _STARTED:
      return started();
    case _STOPPED:
      return stopped();
    default:
      throw new Asn1InvalidEnumException( _value );
    }
  }
  
  /**
   * Protected constructor.
   *  
   * Creates an enum based on its integer value. This method does not check validity of value_.
   * @param  value_  Value of enum element.
   *                 
   */
  protected ESYACAStatus_crlServiceStatus (int value_)
  {
    super(value_);
  }

  /**
   * Encode enum value onto a BER stream.
   * @param  _b Buffer the value is encoded into.
   * @param  explicit Whether the tag is encoded explicitly.
   * @throws Asn1Exception if an ASN.1 encoding exception occurs.
   * @return The octet length of this encoded ASN.1 value.
   */ 
  public int encode (Asn1BerEncodeBuffer _b, boolean explicit)
    throws Asn1Exception
  {
    try
    {
      switch (value)
      {
      case _NOTSTARTED:
      case _STARTED:
      case _STOPPED:
        break;  // valid value
      default:
        throw new Asn1InvalidEnumException( value );
      }
      return super.encode( _b, explicit );
    }
    catch (Asn1Exception _e)
    {
      throw _e;
    }
  }
  
  /**
   * Convert enum value to a String form.
   * @return String form of enum value.
   */
  public String toString()
  {
    switch (value)
    {
    case _NOTSTARTED:
      return labels[1];
    case _STARTED:
      return labels[4];
    case _STOPPED:
      return labels[2];
    default:
      return labels[3];
    }
  }
  
  /**
   * Print enum element's String value.
   * @param  _out Stream used for printing output.
   * @param  _varName  Printed label for this enum.
   * @param  _level    Logical indentation level.
   */
  public void print (PrintStream _out, String _varName, int _level)
  {
    indent (_out, _level);
    _out.println (_varName + labels[0] + toString ());
  }
  
  /**
   * Class/Nested class decoder.
   */
  public static class Decoder implements Asn1BerDecoder
  {
    public Asn1Type decode (Asn1BerDecodeBuffer _b, boolean explicit, int len) throws Asn1Exception, IOException
    {
      return valueOf( _b.decodeEnumValue( explicit, len ) );
    }
  }

  /**
   * Decoder instance.
   */
  public static final Decoder DECODER = new Decoder();
  
  /**
   * Labels used by toString and print, stored XOR-encoded.
   */
  private static final String[] labels;
  
  /**
   * Decodes a stored label by XOR with a five-step cycling key.
   */
  private static String decodeLabel (String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int k;
      switch (i % 5)
      {
      case 0:
        k = 69;
        break;
      case 1:
        k = 19;
        break;
      case 2:
        k = 113;
        break;
      case 3:
        k = 10;
        break;
      default:
        k = 85;
        break;
      }
      chars[i] = (char) (chars[i] ^ k);
    }
    return new String(chars).intern();
  }
  
  static
  {
    String[] strLabels = new String[5];
    {
      strLabels[0] 
      	= decodeLabel("");
      strLabels[1] 
      	= decodeLabel("");
      strLabels[2] 
      	= decodeLabel("");
      strLabels[3] 
      	= decodeLabel("");
      strLabels[4] 
      	= decodeLabel("");
    }
    labels = strLabels;
  }
 }

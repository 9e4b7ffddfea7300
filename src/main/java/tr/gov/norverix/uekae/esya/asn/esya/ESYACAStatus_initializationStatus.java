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
public class ESYACAStatus_initializationStatus extends Asn1Enumerated
  {
  /**
   * Static initialization. 
   */
  static 
    {
    setKey (KeyHolder.DecodeKey);
    _notinitialized = new ESYACAStatus_initializationStatus (ESYACAStatus_initializationStatus._NOTINITIALIZED);
    _initialized = new ESYACAStatus_initializationStatus (ESYACAStatus_initializationStatus._INITIALIZED);
    }
  
  
  /**
   * List of valid enum values.
   */
  public static final int
    _NOTINITIALIZED = 0,
    _INITIALIZED = 1;

  /**
   * Enum value of 0.
   */
  protected static final ESYACAStatus_initializationStatus _notinitialized;
  
  /**
   * Enum value of 1.
   */
  protected static final ESYACAStatus_initializationStatus _initialized;
  
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 55L;

  /**
   * Get a constant reference for enum value 'NOTINITIALIZED'.
   * @return Constant reference to ESYACAStatus_initializationStatus.
   */
  public static ESYACAStatus_initializationStatus notinitialized()
  { 
    return _notinitialized; 
  }
  
  /**
   * Get a constant reference for enum value 'INITIALIZED'.
   * @return Constant reference to ESYACAStatus_initializationStatus.
   */
  public static ESYACAStatus_initializationStatus initialized()
  { 
    return _initialized; 
  }
  
  /**
   * Get the enum value equivalent.
   * @param  _value  Integer value of enum element.
   * @throws Asn1InvalidEnumException The expansion of this ENUM does not contain this value.
   * @return ESYACAStatus_initializationStatus equivalent enum value.
   */
  public static ESYACAStatus_initializationStatus valueOf (int _value)
    throws Asn1InvalidEnumException
  {
    switch (_value)
    {
    case _NOTINITIALIZED:
      return notinitialized();
    case _INITIALIZED:
      return initialized();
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
  protected ESYACAStatus_initializationStatus (int value_)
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
      case _NOTINITIALIZED:
      case _INITIALIZED:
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
    case _NOTINITIALIZED:
      return labels[0];
    case _INITIALIZED:
      return labels[1];
    default:
      return labels[2];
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
    _out.println (_varName + labels[3] + toString ());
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
        k = 45;
        break;
      case 1:
        k = 84;
        break;
      case 2:
        k = 107;
        break;
      case 3:
        k = 7;
        break;
      default:
        k = 110;
        break;
      }
      chars[i] = (char) (chars[i] ^ k);
    }
    return new String(chars).intern();
  }
  
  static
  {
    String[] strLabels = new String[4];
    {
      strLabels[0] 
      	= decodeLabel("");
      strLabels[1] 
      	= decodeLabel("");
      strLabels[2] 
      	= decodeLabel("");
      strLabels[3] 
      	= decodeLabel("");
    }
    labels = strLabels;
  }
 }

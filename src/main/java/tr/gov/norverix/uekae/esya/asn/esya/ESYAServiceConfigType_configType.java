/*
 * Models a four-valued ASN.1 ENUMERATED with values 0 to 3, each backed by one shared instance
 * returned by valueOf and the accessor methods. The nested Decoder reads the raw integer from a
 * BER buffer and maps it through valueOf. encode checks the value first, and the base class writes
 * it. Display text comes from the strings table, whose indices do not follow the value order.
 */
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

public class ESYAServiceConfigType_configType extends Asn1Enumerated
{
  private static final long serialVersionUID = 55L;
  public static final int  _UNDEFINED_ = 0;
  public static final int  _ESYA = 1;
  public static final int  _MOBIL = 2;
  public static final int  _EKK = 3;

  /**
   * Index 0 holds the text for _ESYA, 2 for _EKK, 3 for _UNDEFINED_, 4 for _MOBIL, 1 is the
   * fallback, and 5 is the separator in print.
   */
  private static final String strings[];

  // runs before the constants below are built, so the runtime key is set first
  static
  {
    strings = new String[] {
      unmask(""),
      unmask(""),
      unmask(""),
      unmask(""),
      unmask(""),
      unmask("")
    };
    setKey(KeyHolder.DecodeKey);
  }
  
  protected static final ESYAServiceConfigType_configType _undefined_ = 
    new ESYAServiceConfigType_configType(_UNDEFINED_);

  protected static final ESYAServiceConfigType_configType _esya = 
    new ESYAServiceConfigType_configType(_ESYA);

  protected static final ESYAServiceConfigType_configType _mobil = 
    new ESYAServiceConfigType_configType(_MOBIL);

  protected static final ESYAServiceConfigType_configType _ekk = 
    new ESYAServiceConfigType_configType(_EKK);

  /**
   * Stateless decoder; one shared instance serves every call.
   */
  public static final Decoder DECODER = new Decoder();

  // Reveals a stored string by XOR with a repeating five-character key
  private static String unmask(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++)
    {
      int k;
      // Positions cycle through five keys: position 9 gives 9 % 5 = 4, which falls to the default
      // 92.
      switch (i % 5)
      {
        case 0: k = 30; break;
        case 1: k = 69; break;
        case 2: k = 65; break;
        case 3: k = 7; break;
        default: k = 92; break;
      }
      cs[i] = (char) (cs[i] ^ k);
    }
    return new String(cs).intern();
  }
  
  protected  ESYAServiceConfigType_configType (int value_)
  {
    super (value_);
  }

  public static ESYAServiceConfigType_configType undefined_ ()
  {
    return _undefined_;
  }

  public static ESYAServiceConfigType_configType esya ()
  {
    return _esya;
  }

  public static ESYAServiceConfigType_configType mobil ()
  {
    return _mobil;
  }

  public static ESYAServiceConfigType_configType ekk ()
  {
    return _ekk;
  }

  /**
   * Value 0 is a valid member and decodes without error; 3 returns ekk(), while 4 or any negative
   * number throws Asn1InvalidEnumException.
   */
  public static ESYAServiceConfigType_configType valueOf (int _value )
    throws Asn1InvalidEnumException
  {
    switch (_value)
    {
      case _UNDEFINED_: return undefined_ ();
      case _ESYA: return esya ();
      case _MOBIL: return mobil ();
      case _EKK: return ekk ();
    }
    throw new Asn1InvalidEnumException (_value);
  }

  @Override
  public int encode (Asn1BerEncodeBuffer _bb, boolean explicit )
    throws Asn1Exception 
  {
    // Rejects any value outside 0 to 3 before the base class writes to the buffer.
    switch (value)
    {
      case _UNDEFINED_:
      case _ESYA:
      case _MOBIL:
      case _EKK:
        break;
      default:
        throw new Asn1InvalidEnumException (value);
    }
    return super.encode (_bb, explicit);
  }

  @Override
  public String toString()
  {
    switch (value)
    {
      case _UNDEFINED_: return strings[3];
      case _ESYA: return strings[0];
      case _MOBIL: return strings[4];
      case _EKK: return strings[2];
    }
    // An unlisted value prints the fallback text instead of throwing.
    return strings[1];
  }

  @Override
  public void print(PrintStream _out, String _varName, int _level)
  {
    indent (_out, _level);
    // One line per call: the variable name, the separator entry, then the value text.
    _out.println (_varName + strings[5] + toString());
  }

  public static class Decoder implements Asn1BerDecoder
  {
      @Override
      public Asn1Type decode(Asn1BerDecodeBuffer _bb, boolean explicit, int implicitLen)
              throws Asn1Exception, IOException {
          // The result is always a shared instance, so callers get the same object that valueOf
          // returns for that number.
          return ESYAServiceConfigType_configType.valueOf(_bb.decodeEnumValue(explicit, implicitLen));
      }
  }
}

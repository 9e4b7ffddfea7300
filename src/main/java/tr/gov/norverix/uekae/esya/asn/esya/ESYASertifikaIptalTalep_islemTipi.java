/*
 * Models a three-valued ASN.1 ENUMERATED with values 0, 1 and 2, each backed by one shared
 * instance. valueOf and the three accessor methods hand out those instances, and the nested
 * Decoder reaches them by reading the raw enum integer from a BER buffer and passing it to
 * valueOf. encode checks the held value before the base class writes it. toString and print take
 * their text from the strings table filled in the static block.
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

/**
 * This types represents revocation type for ESYASertifikaIptalTaleb
 */
public class ESYASertifikaIptalTalep_islemTipi extends Asn1Enumerated
{
  private static final long serialVersionUID = 55L;
  public static final int  _ASKIYAAL = 0;
  public static final int  _ASKIDANINDIR = 1;
  public static final int  _IPTAL = 2;

  /**
   * Entry 0 is the separator used by print, entries 1 to 3 are the texts for values 0, 1 and 2,
   * and entry 4 is the fallback for any other value.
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
      unmask("")
    };
    setKey(KeyHolder.DecodeKey);
  }

  /**
   * Shared instances, so decoding a value returns an existing object instead of allocating a new
   * one.
   */
  protected static final ESYASertifikaIptalTalep_islemTipi _askiyaAl = 
    new ESYASertifikaIptalTalep_islemTipi(_ASKIYAAL);

  protected static final ESYASertifikaIptalTalep_islemTipi _askidanIndir = 
    new ESYASertifikaIptalTalep_islemTipi(_ASKIDANINDIR);

  protected static final ESYASertifikaIptalTalep_islemTipi _iptal = 
    new ESYASertifikaIptalTalep_islemTipi(_IPTAL);

  public static final Decoder DECODER = new Decoder();

  // Reveals a stored string by XOR with a repeating five-character key
  private static String unmask(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++)
    {
      int k;
      // The key repeats every five characters: position 7 gives 7 % 5 = 2, so that character is
      // XORed with 6.
      switch (i % 5)
      {
        case 0: k = 47; break;
        case 1: k = 32; break;
        case 2: k = 6; break;
        case 3: k = 77; break;
        default: k = 112; break;
      }
      cs[i] = (char) (cs[i] ^ k);
    }
    return new String(cs).intern();
  }
  
  protected  ESYASertifikaIptalTalep_islemTipi (int value_)
  {
    super (value_);
  }

  public static ESYASertifikaIptalTalep_islemTipi askiyaAl ()
  {
    return _askiyaAl;
  }

  public static ESYASertifikaIptalTalep_islemTipi askidanIndir ()
  {
    return _askidanIndir;
  }

  public static ESYASertifikaIptalTalep_islemTipi iptal ()
  {
    return _iptal;
  }

  /**
   * Maps 0, 1 and 2 to the shared instances, so 1 returns askidanIndir(); any other number, such
   * as 3 or -1, throws Asn1InvalidEnumException.
   */
  public static ESYASertifikaIptalTalep_islemTipi valueOf (int _value )
    throws Asn1InvalidEnumException
  {
    switch (_value)
    {
      case _ASKIYAAL: return askiyaAl ();
      case _ASKIDANINDIR: return askidanIndir ();
      case _IPTAL: return iptal ();
    }
    throw new Asn1InvalidEnumException (_value);
  }

  @Override
  public int encode (Asn1BerEncodeBuffer _bb, boolean explicit )
    throws Asn1Exception 
  {
    // Rejects an unlisted value before anything is written to the buffer; such a value can come
    // from the protected constructor used by a subclass.
    switch (value)
    {
      case _ASKIYAAL:
      case _ASKIDANINDIR:
      case _IPTAL:
        break;
      default:
        throw new Asn1InvalidEnumException (value);
    }
    return super.encode (_bb, explicit);
  }

  @Override
  public int getValue()
  {
    return value;
  }

  @Override
  public String toString()
  {
    switch (value)
    {
      case _ASKIYAAL: return strings[1];
      case _ASKIDANINDIR: return strings[2];
      case _IPTAL: return strings[3];
    }
    // An unlisted value yields the fallback text rather than an exception, so printing never fails
    // on a bad value.
    return strings[4];
  }

  @Override
  public void print(PrintStream _out, String _varName, int _level)
  {
    indent (_out, _level);
    // Writes one line: the variable name, then the separator entry, then the value text, indented
    // to the given level.
    _out.println (_varName + strings[0] + toString());
  }

  public static class Decoder implements Asn1BerDecoder
  {
      @Override
      public Asn1Type decode(Asn1BerDecodeBuffer _bb, boolean explicit, int implicitLen)
              throws Asn1Exception, IOException {
          // explicit and implicitLen pass straight through, so the caller decides whether a tag is
          // read; the result is one of the shared instances or an exception.
          return ESYASertifikaIptalTalep_islemTipi.valueOf(_bb.decodeEnumValue(explicit, implicitLen));
      }
  }
}

/*
 * Models an ASN.1 SEQUENCE with one required element, configType, which is encoded as a universal
 * ENUMERATED (tag number 10). decode optionally matches the SEQUENCE tag, clears the field, then
 * requires the enumerated element. encode writes the element and then, only when explicit, the
 * SEQUENCE header. An absent element or a set _esyaValues.errorFlag ends in
 * Asn1MissingRequiredException.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ESYAServiceConfigType extends Asn1Type
{
  private static final long serialVersionUID = 55L;

  /**
   * Required element; leaving it null makes encode throw.
   */
  public ESYAServiceConfigType_configType configType = null;
  // end ESYAServiceConfigType member variables

  public ESYAServiceConfigType ()
  {
    init();
  }

  public ESYAServiceConfigType (ESYAServiceConfigType_configType _configType)
  {
    configType = _configType;
  }

  public void init ()
  {
    configType = null;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer _bb, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException  
  {
    int seqLen = implicitLen;

    if (explicit) { seqLen = matchTag (_bb, Asn1Tag.SEQUENCE); }

    // Clears any earlier value, so a decode that finds no element leaves configType null instead
    // of stale.
    init();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext (_bb, seqLen);

    IntHolder lenHolder = new IntHolder();

    // Matches universal class, primitive form and tag 10; on a match, lenHolder receives the
    // content length used by the enum decode.
    if (context.matchElemTag ((short)(0), (short)(0), 10, lenHolder, false))
    {
      configType = ESYAServiceConfigType_configType.valueOf(
        _bb.decodeEnumValue (ESYAServiceConfigType_configType.TAG, true, lenHolder.value));
      if (!_esyaValues.errorFlag)
      {
        // If bytes remain and the next tag is another ENUMERATED, the element appears twice and
        // this is reported as an order error; other trailing content is left unread.
        if (context.expired() == false)
        {
          Asn1Tag tag = _bb.peekTag();
          if (tag.equals((short) 0, (short) 0, 10))
          {
            throw new Asn1SeqOrderException();
          }
        }
        return;
      }
    }

    // Reached when the element is absent, or when the flag is set after the element was decoded;
    // strings[3] names what is missing.
    throw new Asn1MissingRequiredException (_bb, strings[3]);
  }

  @Override
  public int encode(Asn1BerEncodeBuffer _bb, boolean explicit)
    throws Asn1Exception
  {
    int totalLen = 0;

    if (configType != null)
    {
      totalLen += configType.encode (_bb, true);
    }
    else
    {
      throw new Asn1MissingRequiredException (strings[2]);
    }

    if (_esyaValues.errorFlag)
    {
      throw new Asn1MissingRequiredException (strings[2]);
    }

    // The header is written after the content because its length field is totalLen. A 3-byte
    // element plus a 2-byte header returns 5.
    if (explicit) { totalLen += _bb.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen); }

    return totalLen;
  }

  @Override
  public void print(PrintStream _out, String _varName, int _level)
  {
    try
    {
      // Prints a header line and then the field one level deeper; the trailing blank line is
      // printed at the original level even when the field is null.
      indent (_out, _level); _out.println (_varName + strings[1]);
      if (configType != null)
      {
        configType.print (_out, strings[0], _level + 1);
      }
    }
    catch (Asn1MissingRequiredException _e)
    {
      throw _e;
    }
    indent (_out, _level); _out.println ("");
  }

  // static initializer for strings
  private static final String strings[];

  static
  {
    strings = new String[] {
      unmask(""),
      unmask(""),
      unmask(""),
      unmask("")
    };
    setKey(KeyHolder.DecodeKey);
  }

  // Reveals a stored string by XOR with a repeating five-character key
  private static String unmask(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++)
    {
      int k;
      switch (i % 5)
      {
        case 0: k = 86; break;
        case 1: k = 120; break;
        case 2: k = 6; break;
        case 3: k = 62; break;
        default: k = 107; break;
      }
      cs[i] = (char) (cs[i] ^ k);
    }
    return new String(cs).intern();
  }
}

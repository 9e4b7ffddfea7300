/*
 * Models a three-valued ASN.1 enumerated status, with codes 0, 1 and 2, for BER encoding and
 * decoding. DECODER reads the integer and hands it to valueOf, which returns one of three shared
 * instances that its accessors build lazily. encode rejects any other value before Asn1Enumerated
 * writes the encoding. toString and print take their text from a table that decodeString fills
 * when the class is initialized, so the table is ready before any method runs.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.PrintStream;

public class ESYACAControlRepMsg_crlServiceStatus extends Asn1Enumerated
{
  /**
   * These are the only codes that valueOf, encode and toString recognise.
   */
  public static final int _NOTSTARTED = 0;
  public static final int _STARTED = 1;
  public static final int _STOPPED = 2;

  /**
   * Each field is null until its accessor first runs, and that accessor keeps returning the same
   * object from then on.
   */
  protected static ESYACAControlRepMsg_crlServiceStatus _notstarted;
  protected static ESYACAControlRepMsg_crlServiceStatus _started;
  protected static ESYACAControlRepMsg_crlServiceStatus _stopped;

  // Encoded text table, decoded once at class load
  private static final String[] strings = {
    decodeString (""),
    decodeString (""),
    decodeString (""),
    decodeString (""),
    decodeString ("")
  };

  /**
   * Each character is XOR-ed with one of five keys chosen by index modulo 5, and the result is
   * interned; for example, index 6 gives 6 % 5 = 1 and so key 111. Input and output lengths are
   * equal.
   */
  private static String decodeString (String encoded)
  {
    char[] chars = encoded.toCharArray ();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 41;
          break;
        case 1:
          key = 111;
          break;
        case 2:
          key = 42;
          break;
        case 3:
          key = 108;
          break;
        default:
          key = 107;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String (chars).intern ();
  }

  /**
   * The constructor is protected so instances come from the accessors or valueOf; a subclass
   * passing any other int is caught by encode.
   */
  protected ESYACAControlRepMsg_crlServiceStatus (int value_)
  {
    super (value_);
  }

  /**
   * Builds the instance on the first call only, so this method and valueOf(0) always hand back the
   * same reference.
   */
  public static ESYACAControlRepMsg_crlServiceStatus notstarted ()
  {
    try
    {
      if (_notstarted == null)
        _notstarted = new ESYACAControlRepMsg_crlServiceStatus (_NOTSTARTED);
    }
    catch (Asn1InvalidEnumException ex)
    {
      throw ex;
    }
    return _notstarted;
  }

  public static ESYACAControlRepMsg_crlServiceStatus started ()
  {
    try
    {
      if (_started == null)
        _started = new ESYACAControlRepMsg_crlServiceStatus (_STARTED);
    }
    catch (Asn1InvalidEnumException ex)
    {
      throw ex;
    }
    return _started;
  }

  public static ESYACAControlRepMsg_crlServiceStatus stopped ()
  {
    try
    {
      if (_stopped == null)
        _stopped = new ESYACAControlRepMsg_crlServiceStatus (_STOPPED);
    }
    catch (Asn1InvalidEnumException ex)
    {
      throw ex;
    }
    return _stopped;
  }

  /**
   * Converts a decoded code into its shared instance: valueOf(2) yields stopped(), while -1, 3 or
   * any other code outside the three throws Asn1InvalidEnumException.
   */
  public static ESYACAControlRepMsg_crlServiceStatus valueOf (int _value)
    throws Asn1InvalidEnumException
  {
    try
    {
      switch (_value)
      {
        case _NOTSTARTED:
          return ESYACAControlRepMsg_crlServiceStatus.notstarted ();

        case _STARTED:
          return ESYACAControlRepMsg_crlServiceStatus.started ();

        case _STOPPED:
          return ESYACAControlRepMsg_crlServiceStatus.stopped ();

        default:
          throw new Asn1InvalidEnumException (_value);
      }
    }
    catch (Asn1InvalidEnumException ex)
    {
      throw ex;
    }
  }

  public int encode (Asn1BerEncodeBuffer _b, boolean explicit)
    throws Asn1Exception
  {
    try
    {
      // The value is validated before super.encode touches the buffer, so an invalid value throws
      // without this call writing anything.
      boolean valid = (value == _NOTSTARTED || value == _STARTED || value == _STOPPED);
      if (!valid)
        throw new Asn1InvalidEnumException (value);
    }
    catch (Asn1Exception ex)
    {
      throw ex;
    }

    return super.encode (_b, explicit);
  }

  public static final Decoder DECODER = new Decoder ();

  /**
   * The decoder is stateless, so one DECODER instance can be shared; each decoded integer is
   * routed through valueOf, which rejects unknown codes.
   */
  public static class Decoder implements Asn1BerDecoder
  {
    public Asn1Type decode (Asn1BerDecodeBuffer _b, boolean explicit, int implicitLength)
      throws Asn1Exception, java.io.IOException
    {
      return ESYACAControlRepMsg_crlServiceStatus.valueOf (_b.decodeEnumValue (explicit, implicitLength));
    }

  } // Decoder

  public String toString ()
  {
    try
    {
      // The code and the table index differ: 0 maps to entry 3, 1 to entry 2, 2 to entry 4 and any
      // other value to entry 1, while entry 0 is used by print.
      switch (value)
      {
        case _NOTSTARTED:
          return strings[3];

        case _STARTED:
          return strings[2];

        case _STOPPED:
          return strings[4];

        default:
          return strings[1];
      }
    }
    catch (Asn1InvalidEnumException ex)
    {
      throw ex;
    }
  }

  public void print (PrintStream _out, String _varName, int _level)
  {
    indent (_out, _level);
    // Outputs the variable name, table entry 0 and the value text on one line after indenting to
    // the given level.
    _out.println (_varName + strings[0] + toString ());
  }

  
}  // ESYACAControlRepMsg_crlServiceStatus

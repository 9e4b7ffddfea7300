/*
 * Encodes and decodes a SEQUENCE holding an OCTET STRING salt followed by an INTEGER iteration
 * count, using the same asn1j BER calls and element checks as PKCS12Attribute. It reads
 * PKCS12Attribute.bypassFlag rather than a flag of its own, so setting that one field changes the
 * behaviour of both classes.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs12;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * PKCS12PbeParams ::= SEQUENCE {
 *        salt             OCTET STRING,
 *        iterations       INTEGER
 *      }
 */
public class PKCS12PbeParams extends Asn1Type {
  /**
   * Labels by index: print uses 2 to 4, encode uses 0 for iterations and 1 for salt, and decode
   * uses 5 for salt and 6 for iterations.
   */
  private static final String[] elementNames;
  private static final long serialVersionUID = 55L;
  
  public Asn1OctetString salt;
  public Asn1Integer iterations;

  static
  {
    elementNames = new String[] {
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString("")
    };
    setKey(KeyHolder.DecodeKey);
  }

  // Reverses the XOR scrambling applied to the element name strings.
  private static String decodeString(String encoded)
  {
    char[] chars = encoded.toCharArray();
    // Same five-step cycle as PKCS12Attribute with a different key set; for example, index 8 gives
    // 8 % 5 = 3 and key 76.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 32;
          break;
        case 1:
          key = 50;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 82;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public PKCS12PbeParams()
  {
    init();
  }
  public PKCS12PbeParams(Asn1OctetString salt_, Asn1Integer iterations_)
  {
    salt = salt_;
    iterations = iterations_;
  }
  /**
   * Wraps raw salt bytes and a long count in the runtime types, so callers need not build them.
   */
  public PKCS12PbeParams(byte[] salt_, long iterations_)
  {
    salt = new Asn1OctetString(salt_);
    iterations = new Asn1Integer(iterations_);
  }

  public void init()
  {
    salt = null;
    iterations = null;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
    throws Asn1Exception, IOException
  {
    // The flag is read from PKCS12Attribute, and this local copy fixes its value for the whole
    // call.
    final int __bypass = PKCS12Attribute.bypassFlag;
    if (__explicit)
      __len = matchTag(__b, Asn1Tag.SEQUENCE);

    init();
    Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__b, __len);
    IntHolder __lenHolder = new IntHolder();

    // Tag 4 is universal primitive OCTET STRING; salt must be the first element, or decode stops
    // with a missing-element error naming label 5.
    if (__c.matchElemTag((short)0, (short)0, 4, __lenHolder, false)) {
      salt = new Asn1OctetString();
      salt.decode(__b, true, __lenHolder.value);
      if (__bypass != 0) throw new Asn1MissingRequiredException(__b, elementNames[5]);
    }
    else
      throw new Asn1MissingRequiredException(__b, elementNames[5]);
    // Tag 2 is INTEGER and must directly follow salt.
    if (__c.matchElemTag((short)0, (short)0, 2, __lenHolder, false)) {
      iterations = new Asn1Integer();
      iterations.decode(__b, true, __lenHolder.value);
      if (__bypass != 0) throw new Asn1MissingRequiredException(__b, elementNames[6]);
    }
    else
      throw new Asn1MissingRequiredException(__b, elementNames[6]);

    // A salt or iterations tag found in leftover content is rejected as out of order.
    if (!__c.expired()) {
      Asn1Tag __t = __b.peekTag();
      if (__t.equals((short)0, (short)0, 4) || __t.equals((short)0, (short)0, 2))
        throw new Asn1SeqOrderException();
    }

    // -9999 marks an indefinite length
    if (__explicit && __len == -9999)
      matchTag(__b, Asn1Tag.EOC);
  }

  @Override
  public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
    throws Asn1Exception
  {
    final int __bypass = PKCS12Attribute.bypassFlag;
    int __lensav = 0;
    // Iterations is written before salt because the buffer grows toward its front. An 8-byte salt
    // encodes to 10 bytes, and 2048 iterations encode to 4 bytes (tag, length and two content
    // bytes), giving 14 bytes of content; an explicit header adds 2 more, for 16.
    if (iterations != null)
      __lensav += iterations.encode(__b, true);
    else
      throw new Asn1MissingRequiredException(elementNames[0]);
    if (__bypass != 0) throw new Asn1MissingRequiredException(elementNames[0]);

    if (salt != null)
      __lensav += salt.encode(__b, true);
    else
      throw new Asn1MissingRequiredException(elementNames[1]);
    if (__bypass != 0) throw new Asn1MissingRequiredException(elementNames[1]);

    if (__explicit)
      __lensav += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __lensav);

    return __lensav;
  }

  @Override
  public void print(PrintStream _out, String _varName, int _level)
  {
    indent(_out, _level);
    // Salt prints before iterations, the same order in which they appear in the encoding.
    _out.println(_varName + elementNames[3]);

    if (salt != null)
      salt.print(_out, elementNames[4], _level+1);

    if (iterations != null)
      iterations.print(_out, elementNames[2], _level+1);

    indent(_out, _level);_out.println("");
  }
}

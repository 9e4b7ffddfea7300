/*
 * Encodes and decodes a two-element ASN.1 SEQUENCE, an object identifier followed by a SET,
 * through the asn1j BER runtime, and prints it as an indented tree. decode fills attrId and then
 * attrValues from the buffer. encode writes them in reverse order and then prefixes the SEQUENCE
 * header. Both read the shared static bypassFlag once per call. Labels for errors and printing
 * come from elementNames, which the static initializer builds once.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs12;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * PKCS12Attribute ::= SEQUENCE {
 *   attrId      OBJECT IDENTIFIER,
 *   attrValues  SET
 * }
 */
public class PKCS12Attribute extends Asn1Type {
  // Any non-zero value makes decode and encode fail as if a required element were missing.
  public static int bypassFlag = 0;
  /**
   * Labels by index: print uses 0 to 2, encode uses 3 for attrId and 4 for attrValues, and decode
   * uses 6 for attrId and 5 for attrValues in its missing-element exceptions.
   */
  private static final String[] elementNames;
  private static final long serialVersionUID = 55L;
  
  public Asn1ObjectIdentifier attrId;
  public PKCS12Attribute_attrValues attrValues;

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
    // The key cycles through five values by index modulo 5, so the character at index 7 uses 7 % 5
    // = 2 and is XORed with 6; because XOR is its own inverse, the same loop both scrambles and
    // restores.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 95;
          break;
        case 1:
          key = 59;
          break;
        case 2:
          key = 6;
          break;
        case 3:
          key = 13;
          break;
        default:
          key = 40;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public PKCS12Attribute()
  {
    init();
  }
  public PKCS12Attribute(Asn1ObjectIdentifier attrId_, PKCS12Attribute_attrValues attrValues_)
  {
    attrId = attrId_;
    attrValues = attrValues_;
  }
  public PKCS12Attribute(int[] attrId_, PKCS12Attribute_attrValues attrValues_)
  {
    attrId = new Asn1ObjectIdentifier(attrId_);
    attrValues = attrValues_;
  }

  /**
   * Clears both fields, and decode calls it first, so an object reused for another decode starts
   * empty.
   */
  public void init()
  {
    attrId = null;
    attrValues = null;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
    throws Asn1Exception, IOException
  {
    final int __bypass = bypassFlag;
    // With explicit tagging, the outer SEQUENCE tag is consumed here and its content length
    // replaces __len; otherwise the caller has already read the tag and passes the length in.
    if (__explicit)
      __len = matchTag(__b, Asn1Tag.SEQUENCE);

    init();
    Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__b, __len);
    IntHolder __lenHolder = new IntHolder();

    // Universal class, primitive form, tag 6 is OBJECT IDENTIFIER; the matched length goes into
    // __lenHolder for the decode that follows.
    if (__c.matchElemTag((short)0, (short)0, 6, __lenHolder, false)) {
      attrId = new Asn1ObjectIdentifier();
      attrId.decode(__b, true, __lenHolder.value);
      if (__bypass != 0) throw new Asn1MissingRequiredException(__b, elementNames[6]);
    }
    else
      throw new Asn1MissingRequiredException(__b, elementNames[6]);
    if (__c.matchElemTag((short)0, (short)32, 17, __lenHolder, false)) {
      attrValues = new PKCS12Attribute_attrValues();
      attrValues.decode(__b, true, __lenHolder.value);
      if (__bypass != 0) throw new Asn1MissingRequiredException(__b, elementNames[5]);
    }
    else
      throw new Asn1MissingRequiredException(__b, elementNames[5]);

    // Leftover content that starts with either element's tag means a repeated or misplaced
    // element; any other trailing tag raises no error here.
    if (!__c.expired()) {
      Asn1Tag __t = __b.peekTag();
      if (__t.equals((short)0, (short)0, 6) || __t.equals((short)0, (short)32, 17))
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
    final int __bypass = bypassFlag;
    // The buffer is filled from its end, so the last element is written first and each encode
    // returns the bytes it added; a 20-byte attrValues and an 11-byte attrId give 31, and the
    // one-byte tag plus one-byte length of the SEQUENCE header bring the result to 33.
    int __lensav = 0;
    if (attrValues != null)
      __lensav += attrValues.encode(__b, true);
    else
      throw new Asn1MissingRequiredException(elementNames[4]);
    if (__bypass != 0) throw new Asn1MissingRequiredException(elementNames[4]);

    if (attrId != null)
      __lensav += attrId.encode(__b, true);
    else
      throw new Asn1MissingRequiredException(elementNames[3]);
    if (__bypass != 0) throw new Asn1MissingRequiredException(elementNames[3]);

    if (__explicit)
      __lensav += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __lensav);

    return __lensav;
  }

  @Override
  public void print(PrintStream _out, String _varName, int _level)
  {
    indent(_out, _level);
    _out.println(_varName + elementNames[0]);

    if (attrId != null)
      attrId.print(_out, elementNames[1], _level+1);

    if (attrValues != null)
      attrValues.print(_out, elementNames[2], _level+1);

    indent(_out, _level);_out.println("");
  }
}

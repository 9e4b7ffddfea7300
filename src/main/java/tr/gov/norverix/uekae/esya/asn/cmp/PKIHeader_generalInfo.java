/*
 * Encodes and decodes a non-empty SEQUENCE OF InfoTypeAndValue that sits inside a context-specific
 * tag 8. The wire form has two headers: the outer [8] tag, read or written only when explicit is
 * true, and an inner universal SEQUENCE tag that is always read and written. decode collects
 * InfoTypeAndValue items until the SEQUENCE content is used up, then stores them in elements.
 * encode writes the items last-first, adds the SEQUENCE header, and then adds the [8] header if
 * asked. A zero-length list fails in both directions.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

/**
 * NAME:        PKIHeader.generalInfo
 *
 */

public class PKIHeader_generalInfo extends Asn1Type
{
  private static final long serialVersionUID = 55L;

  public InfoTypeAndValue elements[];

  /**
   * Class 128 is context-specific and form 32 is constructed, so this is the [8] tag wrapped
   * around the inner SEQUENCE.
   */
  public static final Asn1Tag TAG = new Asn1Tag((short) 128, (short) 32, 8);

  private static final String[] errorMessages;

  static {
    errorMessages = new String[2];
    errorMessages[0] = unscramble("");
    errorMessages[1] = unscramble("");
    setKey(KeyHolder.DecodeKey);
  }

  // Reverses the XOR scrambling applied to the string constants
  private static String unscramble(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 12;
          break;
        case 1:
          key = 56;
          break;
        case 2:
          key = 84;
          break;
        case 3:
          key = 81;
          break;
        default:
          key = 6;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public PKIHeader_generalInfo()
  {
    elements = null;
  }

  public PKIHeader_generalInfo(int size)
  {
    elements = new InfoTypeAndValue[size];
  }

  public PKIHeader_generalInfo(InfoTypeAndValue elements[])
  {
    this.elements = elements;
  }

  public int getLength()
  {
    return elements.length;
  }

  public void decode(Asn1BerDecodeBuffer _bb, boolean explicit, int len)
      throws Asn1Exception, IOException
  {
    if (explicit) {
      try {
        len = matchTag(_bb, TAG);
      } catch (Asn1Exception asn1e) {
        throw asn1e;
      }
    }

    // The inner SEQUENCE tag is matched whether or not explicit is set, so a caller passing
    // explicit false must already have consumed only the [8] header; listLen, not len, bounds the
    // item loop.
    int listLen = matchTag(_bb, Asn1Tag.SEQUENCE);

    LinkedList list = new LinkedList();
    Asn1Type element;
    Asn1BerDecodeContext decodeContext = new Asn1BerDecodeContext(_bb, listLen);

    // Each pass decodes one tagged InfoTypeAndValue, and items keep their wire order in the list.
    while (!decodeContext.expired()) {
      element = new InfoTypeAndValue();
      ((InfoTypeAndValue) element).decode(_bb, true, 0);
      list.add(element);
    }

    try {
      elements = new InfoTypeAndValue[list.size()];
      list.toArray(elements);
      // Rejects an empty SEQUENCE only after elements has been replaced with a zero-length array.
      if (elements.length < 1) {
        throw new Asn1ConsVioException(errorMessages[1], elements.length);
      }
    } catch (Asn1Exception asn1e) {
      throw asn1e;
    }
  }

  public int encode(Asn1BerEncodeBuffer _bb, boolean explicit)
      throws Asn1Exception
  {
    int totalLen = 0;

    try {
      if (elements.length < 1) {
        throw new Asn1ConsVioException(errorMessages[0], elements.length);
      }
    } catch (Asn1Exception asn1e) {
      throw asn1e;
    }

    int size = elements.length;
    for (int i = size - 1; i >= 0; i--) {
      // Last-first order leaves element 0 at the front of the reverse-filled buffer.
      totalLen += elements[i].encode(_bb, true);
    }
    // The order here matters: the SEQUENCE header goes in front of the items, then the [8] header
    // in front of that, and its length also counts the SEQUENCE header. For example, 20 bytes of
    // items give 2+20=22 for the SEQUENCE, and the outer tag adds 2 more for a total of 24.
    totalLen += _bb.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
    if (explicit) {
      totalLen += _bb.encodeTagAndLength(TAG, totalLen);
    }
    return totalLen;
  }

  public void print(PrintStream _out, String varName, int level)
  {
    if (elements != null) {
      int size = elements.length;
      for (int i = 0; i < size; i++) {
        String elementName = varName + "" + i + "";
        elements[i].print(_out, elementName, level);
      }
    }
  }
}

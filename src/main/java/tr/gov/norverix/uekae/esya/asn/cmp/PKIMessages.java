/*
 * Holds a non-empty sequence of PKIMessage values and moves it to and from BER using the runtime's
 * Asn1Type contract. decode reads PKIMessage items one after another until the length-bounded
 * content runs out, then stores them in elements. encode writes the array back and returns the
 * number of bytes added. A list with no entries is refused in both directions. The universal
 * SEQUENCE tag is read or written only when explicit is true.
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
 * NAME:        PKIMessages
 *
 */

public class PKIMessages extends Asn1Type
{
  private static final long serialVersionUID = 55L;

  public PKIMessage elements[];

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
          key = 90;
          break;
        case 1:
          key = 63;
          break;
        case 2:
          key = 122;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 79;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public PKIMessages()
  {
    elements = null;
  }

  public PKIMessages(int size)
  {
    elements = new PKIMessage[size];
  }

  public PKIMessages(PKIMessage elements[])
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
        // When explicit is false, the caller supplies in len the content length of a SEQUENCE
        // header it has already read.
        len = matchTag(_bb, Asn1Tag.SEQUENCE);
      } catch (Asn1Exception asn1e) {
        throw asn1e;
      }
    }

    LinkedList list = new LinkedList();
    Asn1Type element;
    Asn1BerDecodeContext decodeContext = new Asn1BerDecodeContext(_bb, len);

    // Each pass decodes one tagged PKIMessage until the content bounded by len is used up;
    // messages keep their wire order.
    while (!decodeContext.expired()) {
      element = new PKIMessage();
      ((PKIMessage) element).decode(_bb, true, 0);
      list.add(element);
    }

    try {
      elements = new PKIMessage[list.size()];
      list.toArray(elements);
      // An empty SEQUENCE is refused only after elements has become a zero-length array.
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
    // Written last-first so that message 0 comes out first in the reverse-filled buffer; totalLen
    // collects each message's byte count.
    for (int i = size - 1; i >= 0; i--) {
      totalLen += elements[i].encode(_bb, true);
    }

    // totalLen already holds the content size, so the header encodes that length, and the returned
    // total includes the header bytes.
    if (explicit) {
      totalLen += _bb.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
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

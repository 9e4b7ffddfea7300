/*
 * Models a BER choice between two root-certificate forms: one to add (choice 1, context tag [0])
 * and one to remove (choice 2, tag [1]). Decoding reads one tag header, picks the alternative by
 * its number, decodes the body and checks the consumed length. Encoding writes the selected body
 * and then puts its tag header in front. The choice has no outer tag of its own, so neither method
 * uses the explicit flag, and a sequence field that wraps it adds its own header.
 */
package tr.gov.norverix.uekae.esya.asn.depo;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class DepoASNKokSertifika extends Asn1Choice {

  /**
   * Choice ids are 1 and 2, while the wire tags are [0] and [1]; encode and decode map between
   * them.
   */
  public final static byte _EKLENECEKSERTIFIKA = 1;
  public final static byte _SILINECEKSERTIFIKA = 2;

  public DepoASNKokSertifika() {
  }

  public DepoASNKokSertifika(byte choiceId_, Asn1Type element_) {
    setElement(choiceId_, element_);
  }

  /**
   * Returns the label for the selected alternative; any other choiceID falls through to the last
   * message.
   */
  public String getElemName() {
    switch (choiceID) {
    case _EKLENECEKSERTIFIKA:
      return messages[2];
    case _SILINECEKSERTIFIKA:
      return messages[1];
    }
    return messages[3];
  }

  public void set_eklenecekSertifika(DepoASNEklenecekKokSertifika value) {
    setElement(_EKLENECEKSERTIFIKA, value);
  }

  public void set_silinecekSertifika(DepoASNSilinecekKokSertifika value) {
    setElement(_SILINECEKSERTIFIKA, value);
  }

  public void decode(Asn1BerDecodeBuffer _bb, boolean explicit, int implicitLen)
  throws Asn1Exception, IOException {
    int bytesDecoded, num;
    Asn1Tag tag = new Asn1Tag();

    bytesDecoded = implicitLen;

    _bb.mark(8);
    num = _bb.decodeTagAndLength(tag);

    // The start is taken after the header, so the later count covers only the alternative's body.
    int _startPos = _bb.getByteCount();

    // Tags are matched by class, form and number; a primitive tag, or a number other than 0 or 1,
    // throws as an invalid choice.
    if (tag.equals((short) 0x80, (short) 0x20, 0)) {
      DepoASNEklenecekKokSertifika element;
      element = new DepoASNEklenecekKokSertifika();
      element.decode(_bb, false, num);
      setElement(_EKLENECEKSERTIFIKA, element);
    } else if (tag.equals((short) 0x80, (short) 0x20, 1)) {
      DepoASNSilinecekKokSertifika element;
      element = new DepoASNSilinecekKokSertifika();
      element.decode(_bb, false, num);
      setElement(_SILINECEKSERTIFIKA, element);
    } else
      throw new Asn1InvalidChoiceOptionException(_bb, tag);

    int _bytesDecoded = _bb.getByteCount() - _startPos;
    // An indefinite-length body skips the check; otherwise a header claiming 15 bytes passes only
    // when exactly 15 were consumed, and any other count throws.
    if (num != -9999 && num != _bytesDecoded)
      throw new Asn1InvalidLengthException();
  }

  public int encode(Asn1BerEncodeBuffer _bb, boolean explicit) throws Asn1Exception {
    int bytesEncoded = 0;

    // Only ids 1 and 2 are encodable; any other choiceID reaches the default branch and throws.
    switch (choiceID) {
    case _EKLENECEKSERTIFIKA: {
        // The cast needs the element stored under this id to be of this type, which the typed
        // setter and decode both ensure.
        int _len = ((DepoASNEklenecekKokSertifika) getElement()).encode(_bb, false);
        bytesEncoded += (_len) +
                        _bb.encodeTagAndLength((short) 0x80, (short) 0x20, 0,
                                               (_len));
      }
      break;
    case _SILINECEKSERTIFIKA: {
        int _len = ((DepoASNSilinecekKokSertifika) getElement()).encode(_bb, false);
        bytesEncoded += (_len) +
                        _bb.encodeTagAndLength((short) 0x80, (short) 0x20, 1,
                                               (_len));
      }
      break;
      default:
        throw new Asn1InvalidChoiceOptionException();
    }

    return bytesEncoded;
  }

  /**
   * Prints the name with its label, then the selected element one level deeper under its
   * alternative's label, skipping it when none is set.
   */
  public void print(PrintStream _out, String _varName, int _level) {
    indent(_out, _level);
    _out.println(_varName + messages[0]);
    if (element != null)
      element.print(_out, getElemName(), _level + 1);

    indent(_out, _level);
    _out.println("");
  }

  private static final long serialVersionUID = 55;
  private static final String[] messages;

  static {
    String[] encoded = { "", "", "", "" };
    // The messages are decoded once when the class loads and are then read by getElemName and
    // print.
    messages = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
      messages[i] = decodeString(encoded[i]);
    setKey(KeyHolder.DecodeKey);
  }

  // stored strings are XOR-masked with a repeating five-value key
  private static String decodeString(String s) {
    // Each character is combined with the mask picked by its index modulo 5; this class uses its
    // own five mask values, separate from the sibling class.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
      case 0:
        mask = 67;
        break;
      case 1:
        mask = 74;
        break;
      case 2:
        mask = 80;
        break;
      case 3:
        mask = 77;
        break;
      default:
        mask = 8;
        break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

}

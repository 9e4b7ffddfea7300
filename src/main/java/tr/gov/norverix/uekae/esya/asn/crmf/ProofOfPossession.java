/*
 * Holds one of four proof-of-possession alternatives as an ASN.1 CHOICE, each under its own
 * context-specific constructed tag, [0] to [3]: a NULL for raVerified, a POPOSigningKey for
 * signature, and a POPOPrivKey for both keyEncipherment and keyAgreement. decode chooses the
 * alternative by tag number and records it in choiceID through setElement, and encode and
 * getElemName switch on that choiceID. Because two alternatives share a type, the choice ID alone
 * decides which tag encode writes back.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Null;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class ProofOfPossession extends Asn1Choice {

  /**
   * Each ID is one more than the tag number its alternative uses; for example, _KEYAGREEMENT 4
   * pairs with [3].
   */
  public static final byte _RAVERIFIED = 1;
  public static final byte _SIGNATURE = 2;
  public static final byte _KEYENCIPHERMENT = 3;
  public static final byte _KEYAGREEMENT = 4;

  private static final long serialVersionUID = 0x00000037L;

  private static final String[] lookupStrings;
  static {
    lookupStrings = new String[6];
    lookupStrings[0] = unmask("");
    lookupStrings[1] = unmask("");
    lookupStrings[2] = unmask("");
    lookupStrings[3] = unmask("");
    lookupStrings[4] = unmask("");
    lookupStrings[5] = unmask("");
  }
  static {
    setKey(KeyHolder.DecodeKey);
  }

  // Stored strings are XOR-masked with a repeating five-value key.
  private static String unmask(String masked) {
    // The key depends on position modulo 5, with this class's own values; for example, position 3
    // uses key 124, and positions 0, 5 and 10 use key 40.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 40;
        break;
      case 1:
        key = 53;
        break;
      case 2:
        key = 9;
        break;
      case 3:
        key = 124;
        break;
      default:
        key = 96;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public ProofOfPossession() { 
    super();
  }

  public ProofOfPossession(byte choiceId, Asn1Type element) {
    setElement(choiceId, element);
  }
  
  /**
   * The label indexes are 2, 4, 5 and 1 in choice-ID order, and an unmatched choiceID falls back
   * to index 3; index 0 belongs to print.
   */
  public String getElemName() {
    try {
      switch (choiceID) {
      case _RAVERIFIED:
        return lookupStrings[2];
      case _SIGNATURE:
        return lookupStrings[4];
      case _KEYENCIPHERMENT:
        return lookupStrings[5];
      case _KEYAGREEMENT:
        return lookupStrings[1];
      }
    }
    catch (Asn1InvalidChoiceOptionException e) {
      throw e;
    }
    return lookupStrings[3];
  }
  
  public void set_raVerified() {
    // raVerified carries no content, so the static NULL value is stored as the element.
    setElement(_RAVERIFIED, Asn1Null.NULL_VALUE);
  }
  
  public void set_signature(POPOSigningKey value) {
    setElement(_SIGNATURE, value);
  }
  
  public void set_keyEncipherment(POPOPrivKey value) {
    setElement(_KEYENCIPHERMENT, value);
  }
  
  /**
   * This has the same type as keyEncipherment; only the choice ID, and so the [3] tag rather than
   * [2], tells them apart.
   */
  public void set_keyAgreement(POPOPrivKey value) {
    setElement(_KEYAGREEMENT, value);
  }
  
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength) 
      throws Asn1Exception, IOException {
    Asn1Tag tag = new Asn1Tag();
    
    buf.mark(8);
    int len = buf.decodeTagAndLength(tag);
    // This is the byte count just after the header, from which the length check measures the
    // element.
    int totalLen = buf.getByteCount();

    // The [0] wrapper holds a complete NULL encoding, so the Asn1Null decodes with explicit set to
    // true and reads its own universal tag inside the wrapper.
    if (tag.equals((short)128, (short)32, 0)) { 
      Asn1Null element = new Asn1Null();
      element.decode(buf, true, len);
      setElement(_RAVERIFIED, element);
    }
    else if (tag.equals((short)128, (short)32, 1)) { 
      POPOSigningKey element = new POPOSigningKey();
      element.decode(buf, false, len);
      setElement(_SIGNATURE, element);
    }
    else if (tag.equals((short)128, (short)32, 2)) { 
      POPOPrivKey element = new POPOPrivKey();
      element.decode(buf, false, len);
      setElement(_KEYENCIPHERMENT, element);
    }
    else if (tag.equals((short)128, (short)32, 3)) { 
      POPOPrivKey element = new POPOPrivKey();
      element.decode(buf, false, len);
      setElement(_KEYAGREEMENT, element);
    }
    else {
      throw new Asn1InvalidChoiceOptionException(buf, tag);
    }

    // -9999 marks an indefinite length
    if (len != -9999 && buf.getByteCount() - totalLen != len) {
      throw new Asn1InvalidLengthException();
    }
  }
  
  /**
   * The explicit argument is not read. Every branch writes the element first, then prefixes its
   * context tag and length, and returns the sum of both.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
    int totalLen = 0;

    switch (choiceID) {
    case _KEYENCIPHERMENT: 
      int len = ((POPOPrivKey)getElement()).
          encode(buf, false);
      totalLen += len;
      totalLen += buf.encodeTagAndLength(
                    (short)128, (short)32, 2, len);

      return totalLen;
    case _SIGNATURE: 
      int len1 = ((POPOSigningKey)getElement()).
          encode(buf, false);
      totalLen += len1;
      totalLen += buf.encodeTagAndLength(
                    (short)128, (short)32, 1, len1);

      return totalLen;
    case _KEYAGREEMENT: 
      int len2 = ((POPOPrivKey)getElement()).
          encode(buf, false);
      totalLen += len2;
      totalLen += buf.encodeTagAndLength(
                    (short)128, (short)32, 3, len2);

      return totalLen;
    case _RAVERIFIED: 
      // The NULL keeps its own tag, two bytes 05 00, and the [0] header adds two more, so this
      // branch returns 4.
      int len3 = ((Asn1Null)getElement()).
          encode(buf, true);
      totalLen += len3;
      totalLen += buf.encodeTagAndLength(
                    (short)128, (short)32, 0, len3);

      return totalLen;
    }

    // This is reached when choiceID is outside 1 to 4.
    throw new Asn1InvalidChoiceOptionException();
  }
  
  public void print(PrintStream _out, String _varName, int _level) {
    try {
      indent(_out, _level);
      // Prints the name with the label at index 0, then the element one level deeper under its
      // getElemName label, then a closing line; an unset element skips the middle part.
      _out.println(_varName + lookupStrings[0]);
      if (element != null) {
        element.print(_out, getElemName(), _level + 1);
      }
    }
    catch (Asn1InvalidChoiceOptionException e) {
      throw e;
    }

    indent(_out, _level); _out.println("");
  }
  
} // ProofOfPossession

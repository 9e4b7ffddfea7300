/*
 * Holds one alternative of an ASN.1 CHOICE: either a PKMACValue sent as a plain SEQUENCE, or a
 * GeneralName under context tag [0], with choiceID recording which one is set. decode picks the
 * alternative from the first tag, stores the decoded element through setElement and checks its
 * length. encode and getElemName switch on the same choiceID, so an element must be set or decoded
 * before either gives a real result.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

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

import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;

public class POPOSigningKeyInput_authInfo extends Asn1Choice {

  public static final byte _PUBLICKEYMAC = 1;
  public static final byte _SENDER = 2;

  private static final long serialVersionUID = 0x00000037L;

  private static final String[] lookupStrings;
  static {
    lookupStrings = new String[4];
    lookupStrings[0] = unmask("");
    lookupStrings[1] = unmask("");
    lookupStrings[2] = unmask("");
    lookupStrings[3] = unmask("");
  }
  static {
    setKey(KeyHolder.DecodeKey);
  }

  // Stored strings are XOR-masked with a repeating five-value key.
  private static String unmask(String masked) {
    // Each character is XORed with a key chosen by its position modulo 5; for example, position 7
    // gives 7 % 5 = 2 and key 9. The result is interned.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 18;
        break;
      case 1:
        key = 49;
        break;
      case 2:
        key = 9;
        break;
      case 3:
        key = 23;
        break;
      default:
        key = 111;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public POPOSigningKeyInput_authInfo() { 
    super();
  }

  public POPOSigningKeyInput_authInfo(byte choiceId, Asn1Type element) {
    setElement(choiceId, element);
  }
  
  /**
   * The label indexes are 1 for publicKeyMAC and 3 for sender; any other choiceID falls through to
   * index 2.
   */
  public String getElemName() {
    try {
      switch (choiceID) {
      case _PUBLICKEYMAC:
        return lookupStrings[1];
      case _SENDER:
        return lookupStrings[3];
      }
    }
    catch (Asn1InvalidChoiceOptionException e) {
      throw e;
    }
    return lookupStrings[2];
  }
  
  public void set_publicKeyMAC(PKMACValue value) {
    setElement(_PUBLICKEYMAC, value);
  }
  
  public void set_sender(GeneralName value) {
    setElement(_SENDER, value);
  }
  
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength) 
      throws Asn1Exception, IOException {
    Asn1Tag tag = new Asn1Tag();
    
    // The mark lets the PKMACValue branch rewind, because that alternative has no wrapper tag and
    // decodes its own SEQUENCE header.
    buf.mark(8);
    int len = buf.decodeTagAndLength(tag);
    int totalLen = buf.getByteCount();

    // Universal class, constructed, tag number 16 is a SEQUENCE, which selects the untagged
    // PKMACValue alternative.
    if (tag.equals((short)0, (short)32, 16)) { 
      buf.reset();
      PKMACValue element = new PKMACValue();
      element.decode(buf, true, len);
      setElement(_PUBLICKEYMAC, element);
    }
    else if (tag.equals((short)128, (short)32, 0)) { 
      GeneralName element = new GeneralName();
      element.decode(buf, false, len);
      setElement(_SENDER, element);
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
   * The explicit argument is not read. Each branch writes the element content before the tag and
   * length placed ahead of it, and returns their combined byte count.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
    int totalLen = 0;

    switch (choiceID) {
    case _SENDER: 
      int len = ((GeneralName)getElement()).
          encode(buf, false);
      totalLen += len;
      totalLen += buf.encodeTagAndLength(
                    (short)128, (short)32, 0, len);

      return totalLen;
    case _PUBLICKEYMAC: 
      // PKMACValue writes its own SEQUENCE tag, so nothing wraps it.
      totalLen += ((PKMACValue)getElement()).
          encode(buf, true);

      return totalLen;
    }

    throw new Asn1InvalidChoiceOptionException();
  }
  
  public void print(PrintStream _out, String _varName, int _level) {
    try {
      indent(_out, _level);
      // An unset element prints only the name line and the closing line; otherwise the element is
      // printed one level deeper under its getElemName label.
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
  
} // POPOSigningKeyInput_authInfo

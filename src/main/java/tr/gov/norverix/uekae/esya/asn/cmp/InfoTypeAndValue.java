/*
 * Holds a CMP InfoTypeAndValue pair and converts it to and from BER as a SEQUENCE. The pair is a
 * required OBJECT IDENTIFIER naming the information type and an optional open-type value. decode
 * clears both fields with init, reads the identifier first and then takes the element that follows
 * as the value. encode writes the value before the identifier and adds the SEQUENCE header last,
 * and print shows the non-null fields. Both public fields are the state that these methods share.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class InfoTypeAndValue
    extends Asn1Type {

  public InfoTypeAndValue() {
    init();
  }

  public InfoTypeAndValue(Asn1ObjectIdentifier infoType_, Asn1OpenType infoValue_) {
    infoType = infoType_;
    infoValue = infoValue_;
  }

  public InfoTypeAndValue(Asn1ObjectIdentifier infoType_) {
    infoType = infoType_;
  }

  /**
   * The int array holds the identifier's arc values and is wrapped in a new Asn1ObjectIdentifier.
   */
  public InfoTypeAndValue(int[] infoType_, Asn1OpenType infoValue_) {
    infoType = new Asn1ObjectIdentifier(infoType_);
    infoValue = infoValue_;
  }

  public InfoTypeAndValue(int[] infoType_) {
    infoType = new Asn1ObjectIdentifier(infoType_);
  }

  public void init() {
    infoType = null;
    infoValue = null;
  }

  /**
   * reqTag chooses between matching the outer SEQUENCE tag here and using totallen from a caller
   * that has already matched it.
   */
  public void decode(Asn1BerDecodeBuffer _bd, boolean reqTag, int totallen) throws Asn1Exception, IOException {
    int len;
    try {
      if (reqTag) {
        len = matchTag(_bd, Asn1Tag.SEQUENCE);
      }
      else {
        len = totallen;
      }
    }
    catch (Asn1Exception _ex) {
      throw _ex;
    }

    // Clearing first makes a pair that has no value decode with infoValue set to null.
    init();
    Asn1BerDecodeContext _dc = new Asn1BerDecodeContext(_bd, len);
    IntHolder elemlen = new IntHolder();
    try {
      // Universal primitive tag 6 is OBJECT IDENTIFIER; it must open the sequence, or decoding
      // fails with a missing-required error.
      if (_dc.matchElemTag((short) 0, (short) 0, 6, elemlen, false)) {
        infoType = new Asn1ObjectIdentifier();
        infoType.decode(_bd, true, elemlen.value);
        if (PKIStatusInfo.errorFlag != 0) {
          throw new Asn1MissingRequiredException(_bd, stringTable[1]);
        }
      }
      else {
        throw new Asn1MissingRequiredException(_bd, stringTable[1]);
      }
    }
    catch (Asn1Exception _ex) {
      throw _ex;
    }

    try {
      // Whatever element remains inside the sequence becomes infoValue regardless of its tag,
      // because an open type accepts any encoding; when no content is left, the value stays null.
      if (!_dc.expired()) {
        infoValue = new Asn1OpenType();
        infoValue.decode(_bd, true, 0);
      }
    }
    catch (Asn1Exception _ex) {
      throw _ex;
    }

    // A further OBJECT IDENTIFIER still inside the sequence is reported as an order error, and
    // leftover elements with other tags are not read.
    if (!_dc.expired()) {
      Asn1Tag _tag = _bd.peekTag();
      try {
        if (_tag.equals((short) 0, (short) 0, 6)) {
          throw new Asn1SeqOrderException();
        }
      }
      catch (Asn1Exception _ex) {
        throw _ex;
      }
    }

  }

  /**
   * The value is written before the identifier, and the SEQUENCE header after both, because the
   * buffer fills from its end; the result counts every byte written. A null infoType throws only
   * after any value bytes have already been added.
   */
  public int encode(Asn1BerEncodeBuffer _be, boolean reqTag) throws Asn1Exception {
    int _bpos = 0;
    if (infoValue != null) {
      _bpos += infoValue.encode(_be, true);
    }
    try {
      if (infoType != null) {
        _bpos += infoType.encode(_be, true);
        if (PKIStatusInfo.errorFlag != 0) {
          throw new Asn1MissingRequiredException(stringTable[0]);
        }
      }
      else {
        throw new Asn1MissingRequiredException(stringTable[0]);
      }
    }
    catch (Asn1Exception _ex) {
      throw _ex;
    }

    if (reqTag) {
      _bpos += _be.encodeTagAndLength(Asn1Tag.SEQUENCE, _bpos);
    }
    return _bpos;
  }

  /**
   * Prints the header at _level, then each non-null field at _level + 1, and ends with an indented
   * blank line.
   */
  public void print(PrintStream _out, String _varName, int _level) {
    try {
      indent(_out, _level);
      _out.println(_varName + stringTable[3]);
      if (infoType != null) {
        infoType.print(_out, stringTable[2], _level + 1);
      }
    }
    catch (Asn1MissingRequiredException _ex) {
      throw _ex;
    }

    try {
      if (infoValue != null) {
        infoValue.print(_out, stringTable[4], _level + 1);
      }
    }
    catch (Asn1MissingRequiredException _ex) {
      throw _ex;
    }

    indent(_out, _level);
    _out.println("");
  }

  private static final long serialVersionUID = 55L;

  public Asn1ObjectIdentifier infoType;
  public Asn1OpenType infoValue;

  /**
   * Built once when the class loads: each character is XORed with a key chosen by its index modulo
   * 5, and the string is interned. print labels and missing-required messages are taken from these
   * entries.
   */
  private static final String[] stringTable;
  static {
    // Decrypt the obfuscated string table
    String[] s = { "", "", "", "", "" };
    for (int n = 0; n < s.length; n++) {
      char[] chars = s[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 41;
            break;
          case 1:
            key = 82;
            break;
          case 2:
            key = 10;
            break;
          case 3:
            key = 18;
            break;
          default:
            key = 20;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      s[n] = new String(chars).intern();
    }
    stringTable = s;

    // Set the runtime key
    setKey(KeyHolder.DecodeKey);

  }
}

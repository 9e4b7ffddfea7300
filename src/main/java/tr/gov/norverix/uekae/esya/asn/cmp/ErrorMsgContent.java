/*
 * Holds a CMP error message body and converts it to and from BER as a SEQUENCE of three parts: a
 * required PKIStatusInfo, an optional INTEGER errorCode and an optional PKIFreeText errorDetails.
 * decode clears the fields with init and then reads the parts from the buffer in that fixed order.
 * encode writes them back last to first, and print dumps the non-null fields as an indented tree.
 * The three public fields are the shared state that these methods read or fill.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ErrorMsgContent
    extends Asn1Type {

  public ErrorMsgContent() {
    init();
  }

  /**
   * Stores the given references as they are; a null errorCode_ or errorDetails_ leaves that
   * optional part out of encode and print.
   */
  public ErrorMsgContent(PKIStatusInfo pKIStatusInfo_, Asn1Integer
                         errorCode_, PKIFreeText errorDetails_) {
    pKIStatusInfo = pKIStatusInfo_;
    errorCode = errorCode_;
    errorDetails = errorDetails_;
  }

  public ErrorMsgContent(PKIStatusInfo pKIStatusInfo_) {
    pKIStatusInfo = pKIStatusInfo_;
  }

  /**
   * Wraps the primitive code in a new Asn1Integer, so an object built this way always writes
   * errorCode when encoded.
   */
  public ErrorMsgContent(PKIStatusInfo pKIStatusInfo_, long errorCode_,
                         PKIFreeText errorDetails_) {
    pKIStatusInfo = pKIStatusInfo_;
    errorCode = new Asn1Integer(errorCode_);
    errorDetails = errorDetails_;
  }

  public void init() {
    pKIStatusInfo = null;
    errorCode = null;
    errorDetails = null;
  }

  /**
   * With reqTag set, the outer SEQUENCE tag is matched here and its length is read; otherwise
   * totallen is taken as the content length of a tag the caller already matched.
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

    // Fields are cleared before reading, so an optional part that is absent from the input ends up
    // null instead of keeping a value from an earlier decode.
    init();
    Asn1BerDecodeContext _dc = new Asn1BerDecodeContext(_bd, len);
    IntHolder elemlen = new IntHolder();
    try {
      // Tag class 0, form 32, number 16 is the universal constructed SEQUENCE tag; the status part
      // must come first, and any other tag in that position fails with a missing-required error.
      if (_dc.matchElemTag((short) 0, (short) 32, 16, elemlen, false)) {
        pKIStatusInfo = new PKIStatusInfo();
        pKIStatusInfo.decode(_bd, true, elemlen.value);
        if (PKIStatusInfo.errorFlag != 0) {
          throw new Asn1MissingRequiredException(_bd, stringTable[5]);
        }
      }
      else {
        throw new Asn1MissingRequiredException(_bd, stringTable[5]);
      }
    }
    catch (Asn1Exception _ex) {
      throw _ex;
    }

    try {
      // Universal primitive tag 2 is INTEGER; if the next element is not one, errorCode stays
      // null.
      if (_dc.matchElemTag((short) 0, (short) 0, 2, elemlen, false)) {
        errorCode = new Asn1Integer();
        errorCode.decode(_bd, true, elemlen.value);
      }
    }
    catch (Asn1Exception _ex) {
      throw _ex;
    }

    try {
      if (_dc.matchElemTag((short) 0, (short) 32, 16, elemlen, false)) {
        errorDetails = new PKIFreeText();
        errorDetails.decode(_bd, true, elemlen.value);
      }
    }
    catch (Asn1Exception _ex) {
      throw _ex;
    }

    // Leftover content that starts with a SEQUENCE or an INTEGER means the parts came out of order
    // or were repeated. For example, with status, then details, then code, the INTEGER check sees
    // a SEQUENCE and fails, and the third check takes the details. The remaining INTEGER then
    // raises Asn1SeqOrderException, while leftover elements with other tags are not read.
    if (!_dc.expired()) {
      Asn1Tag _tag = _bd.peekTag();
      try {
        if (_tag.equals((short) 0, (short) 32, 16) || _tag.equals((short) 0, (short) 0, 2)) {
          throw new Asn1SeqOrderException();
        }
      }
      catch (Asn1Exception _ex) {
        throw _ex;
      }
    }

  }

  /**
   * Parts are written last to first, and the SEQUENCE tag and length come after them with _bpos as
   * the content length, so the buffer fills from its end. The result is the total byte count,
   * which includes the header when reqTag is set.
   */
  public int encode(Asn1BerEncodeBuffer _be, boolean reqTag) throws Asn1Exception {
    int _bpos = 0;
    if (errorDetails != null) {
      _bpos += errorDetails.encode(_be, true);
    }
    if (errorCode != null) {
      _bpos += errorCode.encode(_be, true);
    }
    try {
      if (pKIStatusInfo != null) {
        _bpos += pKIStatusInfo.encode(_be, true);
        if (PKIStatusInfo.errorFlag != 0) {
          throw new Asn1MissingRequiredException(stringTable[4]);
        }
      }
      else {
        // A null status stops encoding with a missing-required error, but only after any optional
        // parts have already been added to the buffer.
        throw new Asn1MissingRequiredException(stringTable[4]);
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
   * Prints the header line at _level and each non-null part one level deeper, then ends with an
   * indented blank line.
   */
  public void print(PrintStream _out, String _varName, int _level) {
    try {
      indent(_out, _level);
      _out.println(_varName + stringTable[1]);
      if (pKIStatusInfo != null) {
        pKIStatusInfo.print(_out, stringTable[0], _level + 1);
      }
    }
    catch (Asn1MissingRequiredException _ex) {
      throw _ex;
    }

    try {
      if (errorCode != null) {
        errorCode.print(_out, stringTable[2], _level + 1);
      }
    }
    catch (Asn1MissingRequiredException _ex) {
      throw _ex;
    }

    try {
      if (errorDetails != null) {
        errorDetails.print(_out, stringTable[3], _level + 1);
      }
    }
    catch (Asn1MissingRequiredException _ex) {
      throw _ex;
    }

    indent(_out, _level);
    _out.println("");
  }

  private static final long serialVersionUID = 55L;

  /**
   * Required part: encode throws while this is null.
   */
  public PKIStatusInfo pKIStatusInfo;
  public Asn1Integer errorCode;
  public PKIFreeText errorDetails;

  /**
   * Filled once when the class loads: each character of each entry is XORed with a key picked by
   * its index modulo 5, and the result is interned. print takes its labels from these entries, and
   * the missing-required errors take their messages from them.
   */
  private static final String[] stringTable;
  static {
    // Decrypt the obfuscated string table
    String[] s = { "", "", "", "", "", "" };
    for (int n = 0; n < s.length; n++) {
      char[] chars = s[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 99;
            break;
          case 1:
            key = 26;
            break;
          case 2:
            key = 6;
            break;
          case 3:
            key = 47;
            break;
          default:
            key = 103;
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

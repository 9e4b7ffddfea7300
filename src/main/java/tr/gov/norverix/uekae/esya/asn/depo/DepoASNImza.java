/*
 * Encodes and decodes, in BER, a sequence of two required fields: a root-certificate choice under
 * context tag [0] and a raw signature under tag [1]. Decoding may first read the outer SEQUENCE
 * header. It then reads each field's tag and length, hands the body to the field's type and checks
 * that exactly the declared byte count was consumed. Encoding writes the fields in reverse order
 * and may add the SEQUENCE header in front, while print walks both fields for a readable dump.
 */
package tr.gov.norverix.uekae.esya.asn.depo;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class DepoASNImza extends Asn1Type {

  /**
   * Required field carried under tag [0]; the choice type writes its own tag inside this wrapper,
   * so decoding it reads two tag headers.
   */
  public DepoASNKokSertifika imzalanan;
  public DepoASNRawImza imza;

  public DepoASNImza() {
    init();
  }

  public DepoASNImza(DepoASNKokSertifika imzalanan_, DepoASNRawImza imza_) {
    imzalanan = imzalanan_;
    imza = imza_;
  }

  /**
   * Clearing both fields lets decode reuse an object without keeping values from an earlier
   * decode; if the second field then fails, the first one stays set.
   */
  public void init() {
    imzalanan = null;
    imza = null;
  }

  public void decode(Asn1BerDecodeBuffer _bb, boolean explicit, int implicitLen)
  throws Asn1Exception, IOException {
    int len, elemLen;
    Asn1BerDecodeContext _bc;
    IntHolder _len = new IntHolder();

    // With explicit set, the SEQUENCE tag is read here and its length bounds the context;
    // otherwise the caller has already read a header and passes its length in.
    if (explicit)
      len = matchTag(_bb, Asn1Tag.SEQUENCE);
    else
      len = implicitLen;

    init();
    _bc = new Asn1BerDecodeContext(_bb, len);

    // a length of -9999 marks an indefinite-length element
    if (_bc.matchElemTag((short) 0x80, (short) 0x20, 0, _len, true)) {
      elemLen = _bb.getByteCount();
      imzalanan = new DepoASNKokSertifika();
      imzalanan.decode(_bb, false, _len.value);
      // Compares the bytes consumed with the declared length: a [0] header claiming 20 bytes whose
      // body consumes 18 gives 18 != 20 and throws.
      if (_bb.getByteCount() - elemLen != _len.value && _len.value != -9999)
        throw new Asn1InvalidLengthException();

      if (_bc.matchElemTag((short) 0x80, (short) 0x20, 1, _len, true)) {
        elemLen = _bb.getByteCount();
        imza = new DepoASNRawImza();
        imza.decode(_bb, false, _len.value);
        if (_bb.getByteCount() - elemLen != _len.value && _len.value != -9999)
          throw new Asn1InvalidLengthException();

        // Bytes left in the sequence may not repeat either field's tag; other trailing tags are
        // not checked here.
        if (!_bc.expired()) {
          Asn1Tag tag = _bb.peekTag();
          if (tag.equals((short) 0x80, (short) 0x20, 0) ||
              tag.equals((short) 0x80, (short) 0x20, 1))
            throw new Asn1SeqOrderException();
        }
      } else
        throw new Asn1MissingRequiredException(_bb, messages[0]);
    } else
      throw new Asn1MissingRequiredException(_bb, messages[1]);
  }

  public int encode(Asn1BerEncodeBuffer _bb, boolean explicit)
  throws Asn1Exception {
    int bytesEncoded = 0;
    int _len;

    // The encode buffer fills from its end toward its start, so the last field, [1], is written
    // first; swapping these blocks would reverse the field order in the output.
    if (imza != null) {
      _len = imza.encode(_bb, false);
      bytesEncoded += _len +
      _bb.encodeTagAndLength((short) 0x80, (short) 0x20, 1, _len);
    } else
      throw new Asn1MissingRequiredException(messages[3]);

    if (imzalanan != null) {
      _len = imzalanan.encode(_bb, false);
      bytesEncoded += _len +
      _bb.encodeTagAndLength((short) 0x80, (short) 0x20, 0, _len);
    } else
      throw new Asn1MissingRequiredException(messages[2]);

    // Worked count: a 10-byte signature body plus a 2-byte header gives 12, and a 30-byte
    // certificate body plus 2 gives 32, so 44; explicit adds a 2-byte SEQUENCE header for 46.
    if (explicit)
      return bytesEncoded + _bb.encodeTagAndLength(Asn1Tag.SEQUENCE,
                                                   bytesEncoded);
    else
      return bytesEncoded;
  }

  /**
   * Prints the name with a label, then each non-null field one level deeper, and ends with an
   * indented blank line.
   */
  public void print(PrintStream _out, String _varName, int _level) {
    indent(_out, _level);
    _out.println(_varName + messages[5]);
    if (imzalanan != null)
      imzalanan.print(_out, messages[4], _level + 1);

    if (imza != null)
      imza.print(_out, messages[6], _level + 1);

    indent(_out, _level);
    _out.println("");
  }

  private static final long serialVersionUID = 55;
  private static final String[] messages;

  static {
    String[] encoded = { "", "", "", "", "", "", "" };
    // The messages are decoded once at class load, so every message lookup in this class reads
    // this array.
    messages = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
      messages[i] = decodeString(encoded[i]);
    setKey(KeyHolder.DecodeKey);
  }

  // stored strings are XOR-masked with a repeating five-value key
  private static String decodeString(String s) {
    // Each character is combined with the mask picked by its position modulo 5, so equal
    // characters at different positions come out differently.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
      case 0:
        mask = 49;
        break;
      case 1:
        mask = 45;
        break;
      case 2:
        mask = 61;
        break;
      case 3:
        mask = 66;
        break;
      default:
        mask = 49;
        break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

}

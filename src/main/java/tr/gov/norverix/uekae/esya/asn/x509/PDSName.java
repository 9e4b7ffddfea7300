/*
 * Wraps a PrintableString and keeps its length between 1 and 16 characters on both decode and
 * encode, throwing a constraint-violation exception whose message comes from a two-entry table
 * built in the static initializer. Decode runs the base-class decode first and checks the length
 * afterwards. Encode checks first and calls the base encoder only when the length is in range.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1PrintableString;

import java.io.IOException;

/**
 * <pre>
 * ASN.1 Definition of Type PDSName
 *   PDSName ::= PrintableString (SIZE (1..16))
 * </pre>
 */
public class PDSName extends Asn1PrintableString {

  public PDSName() {
  }

  public PDSName(String value_) {

    super(value_);
  }

  private static final long serialVersionUID = 55L;
  /**
   * Filled once by the static initializer: index 0 is the encode size message and index 1 the
   * decode size message.
   */
  private static final String[] sizeMessages;

  static {
    // The labeled loop runs exactly twice. On the first pass the counter is -1, so no case
    // matches, the result goes to slot 0, and the offset and counter become 1 and 0. On the second
    // pass case 0 matches, so the result goes to slot 1 and the loop ends.
    String[] buf = new String[2];
    String[] _fda_buf = buf;
    int _fda_offset = 0;
    String _fda_xorbuf = "".intern();
    int _fda_ctr = -1;

    _fda: while (true) {
      int _fda_key = _fda_ctr;
      char[] _fda_chars = _fda_xorbuf.toCharArray();
      int _fda_len = _fda_chars.length;
      int _fda_i = 0;

      // XOR-decodes the text in place
      while (_fda_i < _fda_len) {
        char _fda_c = _fda_chars[_fda_i];
        // The mask repeats every five characters, so a character at index 7 uses the same mask as
        // one at index 2.
        final int _fda_byte = _fda_i % 5;
        int _fda_mask;

        switch (_fda_byte) {
          case 0:
            _fda_mask = 0x3D;
            break;
          case 1:
            _fda_mask = 0x62;
            break;
          case 2:
            _fda_mask = 0x08;
            break;
          case 3:
            _fda_mask = 0x6C;
            break;
          default:
            _fda_mask = 0x77;
        }

        _fda_c ^= _fda_mask;
        _fda_chars[_fda_i] = _fda_c;
        ++_fda_i;
      }

      String _fda_xorbuffer = new String(_fda_chars).intern();

      switch (_fda_key) {
        case 0:
          _fda_buf[_fda_offset] = _fda_xorbuffer;
          break _fda;
      }

      _fda_buf[_fda_offset] = _fda_xorbuffer;
      _fda_buf = buf;
      _fda_offset = 1;
      _fda_xorbuf = "".intern();
      _fda_ctr = 0;
    }

    sizeMessages = buf;
    setKey(KeyHolder.DecodeKey);
  }

  public void decode(
    Asn1BerDecodeBuffer _bb_, boolean _explicit_, int _explen_)
    throws Asn1Exception, IOException {

    super.decode(_bb_, _explicit_, _explen_);

    try {
      // The bounds are inclusive: lengths 1 and 16 pass, while 0 or 17 throw with the offending
      // length.
      if ((getLength() < 1) || (getLength() > 16)) {
        throw new Asn1ConsVioException(sizeMessages[1], getLength());
      }
    }
    catch (Asn1Exception _ex) {
      throw _ex;
    }
  }

  public int encode(Asn1BerEncodeBuffer _bb_, boolean _explicit_)
    throws Asn1Exception {

    int _bytes_ = 0;

    try {
      // The check comes before super.encode, so an out-of-range value throws before this class
      // adds any bytes to the buffer.
      if ((getLength() < 1) || (getLength() > 16)) {
        throw new Asn1ConsVioException(sizeMessages[0], getLength());
      }
    }
    catch (Asn1Exception _ex) {
      throw _ex;
    }

    _bytes_ = super.encode(_bb_, _explicit_);
    return _bytes_;
  }

}

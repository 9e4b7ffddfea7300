/*
 * Models a SET of two optional strings, a PrintableString and a T61String, each limited to 1 to 30
 * characters, with null meaning absent. Decode accepts the members in either order, dispatches on
 * their universal tags, and rejects repeated or unknown tags. Encode checks each present member's
 * length and writes it, then adds the SET tag when explicit tagging is requested. Size-error texts
 * and print labels come from a seven-entry table filled in the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1NotInSetException;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1SetDuplicateException;
import com.objsys.asn1j.runtime.Asn1T61String;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

/**
 * <pre>
 * ASN.1 Definition of Type PDSParameter
 *   PDSParameter ::= SET {
 *    printable_string            PrintableString (SIZE (1..30)) OPTIONAL,
 *    teletex_string              T61String (SIZE (1..30)) OPTIONAL
 *    }
 * </pre>
 */
public class PDSParameter extends Asn1Type {

  /**
   * Only this constructor calls init. The other two assign both fields directly.
   */
  public PDSParameter() {
    init();
  }

  public PDSParameter(Asn1PrintableString printable_string_,
                      Asn1T61String teletex_string_) {
    printable_string = printable_string_;
    teletex_string = teletex_string_;
  }

  /**
   * Each argument is wrapped in a new runtime object, so both members end up non-null and both are
   * length-checked and written by encode.
   */
  public PDSParameter(String printable_string_, String teletex_string_) {

    printable_string = new Asn1PrintableString(printable_string_);
    teletex_string = new Asn1T61String(teletex_string_);
  }

  /**
   * Decode calls this before reading, so an object reused for a second decode does not keep a
   * member that the new input omits.
   */
  public void init() {
    printable_string = null;
    teletex_string = null;
  }

  /**
   * Members are compared pairwise, and two nulls count as equal. A member present on only one side
   * makes the objects unequal.
   */
  public boolean equals(Object obj) {

    if (this == obj)
      return true;

    if (!(obj instanceof PDSParameter))
      return false;

    PDSParameter other = (PDSParameter) obj;

    if (printable_string == null) {
      if (other.printable_string != null)
        return false;
    }
    else if (!printable_string.equals(other.printable_string))
      return false;

    if (teletex_string == null) {
      if (other.teletex_string != null)
        return false;
    }
    else if (!teletex_string.equals(other.teletex_string))
      return false;

    return true;
  }

  /**
   * A null member is skipped rather than mixed in as 0. With only printable_string set, the result
   * is 31*1 + its hash, which is the same formula used when only teletex_string is set.
   */
  public int hashCode() {

    final int prime = 31;
    int result = 1;

    if (printable_string != null)
      result = prime*result + printable_string.hashCode();

    if (teletex_string != null)
      result = prime*result + teletex_string.hashCode();

    return result;
  }

  private static final long serialVersionUID = 55L;
  public Asn1PrintableString printable_string;
  public Asn1T61String teletex_string;
  /**
   * Indices 0 and 1 hold the decode size errors for the printable and teletex members, 2 and 3 the
   * encode size errors for teletex and printable, and 4 to 6 the print labels.
   */
  private static final String[] messages;

  static {
    // The loop makes seven passes. The counter starts at -1, so the first pass misses every case
    // and stores into slot 0. Cases 0 to 4 each store into the current slot and advance both
    // offset and counter by one. Case 5 stores into slot 6 and leaves the loop.
    String[] buf = new String[7];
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
        // The mask is chosen by index mod 5, so a character at index 9 uses the default-branch
        // mask.
        final int _fda_byte = _fda_i % 5;
        int _fda_mask;

        switch (_fda_byte) {
          case 0:
            _fda_mask = 0x10;
            break;
          case 1:
            _fda_mask = 0x3E;
            break;
          case 2:
            _fda_mask = 0x2B;
            break;
          case 3:
            _fda_mask = 0x49;
            break;
          default:
            _fda_mask = 0x2E;
        }

        _fda_c ^= _fda_mask;
        _fda_chars[_fda_i] = _fda_c;
        ++_fda_i;
      }

      String _fda_xorbuffer = new String(_fda_chars).intern();

      switch (_fda_key) {
        case 0:
          _fda_buf[_fda_offset] = _fda_xorbuffer;
          _fda_buf = buf;
          _fda_offset = 2;
          _fda_xorbuf = "".intern();
          _fda_ctr = 1;

          continue _fda;

        case 1:
          _fda_buf[_fda_offset] = _fda_xorbuffer;
          _fda_buf = buf;
          _fda_offset = 3;
          _fda_xorbuf = "".intern();
          _fda_ctr = 2;

          continue _fda;

        case 2:
          _fda_buf[_fda_offset] = _fda_xorbuffer;
          _fda_buf = buf;
          _fda_offset = 4;
          _fda_xorbuf = "".intern();
          _fda_ctr = 3;

          continue _fda;

        case 3:
          _fda_buf[_fda_offset] = _fda_xorbuffer;
          _fda_buf = buf;
          _fda_offset = 5;
          _fda_xorbuf = "".intern();
          _fda_ctr = 4;

          continue _fda;

        case 4:
          _fda_buf[_fda_offset] = _fda_xorbuffer;
          _fda_buf = buf;
          _fda_offset = 6;
          _fda_xorbuf = "".intern();
          _fda_ctr = 5;

          continue _fda;

        case 5:
          _fda_buf[_fda_offset] = _fda_xorbuffer;
          break _fda;
      }

      _fda_buf[_fda_offset] = _fda_xorbuffer;
      _fda_buf = buf;
      _fda_offset = 1;
      _fda_xorbuf = "".intern();
      _fda_ctr = 0;
    }

    messages = buf;
    setKey(KeyHolder.DecodeKey);
  }

  public void decode(
    Asn1BerDecodeBuffer _bb_, boolean _explicit_, int _explen_)
    throws Asn1Exception, IOException {

    // when set, only the first element of the SET is decoded
    int _flag_ = AlgorithmIdentifier.loopFlag;
    Asn1Tag _tag_ = new Asn1Tag();
    Asn1BerDecodeContext _bc_;
    int _len_;

    try {
      // With explicit tagging the SET tag is matched and its length is read from the input.
      // Otherwise the caller passes the content length of an implicitly tagged value.
      _len_ = _explicit_? matchTag(_bb_, Asn1Tag.SET) : _explen_;
    }
    catch (Asn1Exception _ex) {
      throw _ex;
    }
    init();
    // The context limits the loop to _len_ content bytes and records the tags already seen, which
    // the duplicate checks below rely on.
    _bc_ = new Asn1BerDecodeContext(_bb_,_len_);

    while (!_bc_.expired()) {
      try {
        // Marking and then resetting after a match rewinds the buffer to the element's tag, so the
        // member's own decode is called with explicit set to true and re-reads its tag.
        _bb_.mark(8);
        int _bt_ = _bb_.decodeTagAndLength(_tag_);

        // Universal class, primitive form, tag number 19 (PrintableString). Tag 20 below is
        // T61String.
        if (_tag_.equals((short) 0x00, (short) 0x00, 19)) {
          // A second PrintableString in the same SET throws instead of overwriting the first one.
          if (_bc_.hasDecoded(_tag_))
            throw new Asn1SetDuplicateException(_bb_,_tag_);
          _bc_.addTag(_tag_);
          _bb_.reset();
          printable_string = new Asn1PrintableString();
          printable_string.decode(_bb_, true, _bt_);

          try {
            // The length is checked after the member has been decoded. A zero-length string is
            // rejected just like one longer than 30.
            if ((printable_string.getLength() < 1) || (printable_string.getLength() > 30)) {
              throw new Asn1ConsVioException(messages[0], printable_string.getLength());
            }
          }
          catch (Asn1Exception _ex) {
            throw _ex;
          }
        }
        else if (_tag_.equals((short) 0x00, (short) 0x00, 20)) {
          if (_bc_.hasDecoded(_tag_))
            throw new Asn1SetDuplicateException(_bb_,_tag_);
          _bc_.addTag(_tag_);
          _bb_.reset();
          teletex_string = new Asn1T61String();
          teletex_string.decode(_bb_, true, _bt_);

          try {
            if ((teletex_string.getLength() < 1) || (teletex_string.getLength() > 30)) {
              throw new Asn1ConsVioException(messages[1], teletex_string.getLength());
            }
          }
          catch (Asn1Exception _ex) {
            throw _ex;
          }
        }
        else
          throw new Asn1NotInSetException(_bb_,_tag_);
      }
      catch (Asn1Exception _ex) {
        throw _ex;
      }

      if (_flag_ != 0)
        break;
    }

    // SET Decode End
  }

  public int encode(Asn1BerEncodeBuffer _bb_, boolean _explicit_)
    throws Asn1Exception {

    int _bytes_ = 0;

    // The teletex member is handled before the printable one, and each is length-checked before
    // its bytes are written. An absent member adds nothing.
    if (teletex_string != null) {

      try {
        if ((teletex_string.getLength() < 1) || (teletex_string.getLength() > 30)) {
          throw new Asn1ConsVioException(messages[2], teletex_string.getLength());
        }
      }
      catch (Asn1Exception _ex) {
        throw _ex;
      }

      _bytes_ += teletex_string.encode(_bb_, true);
    }
    if (printable_string != null) {

      try {
        if ((printable_string.getLength() < 1) || (printable_string.getLength() > 30)) {
          throw new Asn1ConsVioException(messages[3], printable_string.getLength());
        }
      }
      catch (Asn1Exception _ex) {
        throw _ex;
      }

      _bytes_ += printable_string.encode(_bb_, true);
    }

    // The SET tag is added last because its length field is the content byte count. For example,
    // 12 content bytes give a length of 12, and the returned total also includes the tag and
    // length bytes.
    if (_explicit_)
      _bytes_ += _bb_.encodeTagAndLength(Asn1Tag.SET, _bytes_);

    return _bytes_;
  }

  /**
   * Prints a header line made of the name plus messages[5], then each present member one level
   * deeper with its label, then a closing line holding only the indentation.
   */
  public void print(PrintStream _out, String _varName, int _level) {

    indent(_out, _level);
    _out.println(_varName + messages[5]);

    if (printable_string != null)
      printable_string.print(_out, messages[4], _level + 1);

    if (teletex_string != null)
      teletex_string.print(_out, messages[6], _level + 1);

    indent(_out, _level);
    _out.println("");
  }

}

/*
 * Maps an RSA public key to a BER-encodable ASN.1 type with four octet-string fields. The decode
 * method reads the fields in order oid, algRef, modulus, exponent. oid and algRef are optional;
 * modulus and exponent are required. Encode writes the same fields last to first, sums the bytes,
 * and can wrap them in the outer tag. Print writes each field that is set at one deeper indent.
 * The constructors and init only set the four public fields, which encode and print then read.
 */
package tr.gov.norverix.uekae.esya.asn.cvc;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class RsaPuK extends Asn1Type
{
  private static final long serialVersionUID = 55L;

  /**
   * Optional, under universal tag 6 (the single byte 0x06), but kept as raw octets rather than
   * parsed.
   */
  public Asn1OctetString oid;
  public Asn1OctetString algRef;
  /**
   * Required by both decode and encode, under context tag [1] (byte 0x81); algRef uses [0] (0x80)
   * and exponent uses [2] (0x82).
   */
  public Asn1OctetString modulus;
  public Asn1OctetString exponent;

  /**
   * Application class (64), constructed (32), number 73. Since 73 is above 30, the BER identifier
   * takes two bytes, 0x7F 0x49.
   */
  public static final Asn1Tag TAG = new Asn1Tag((short)64, (short)32, 73);

  /**
   * Labels for print and names passed to the missing-field exceptions, built once in the static
   * block below.
   */
  private static final String[] stringTable;

  static {
    String[] table = new String[9];
    for (int index = 0; index < table.length; index++)
      table[index] = unmask("");
    stringTable = table;
    setKey(KeyHolder.DecodeKey);
  }

  // Reverses the XOR masking of the stored string constants.
  private static String unmask (String masked)
  {
    char[] chars = masked.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      // The key repeats every five characters, so index 7 gives 7 % 5 = 2 and key 95. XOR undoes
      // itself, so the same routine both masks and unmasks.
      switch (index % 5) {
        case 0: key = 2; break;
        case 1: key = 13; break;
        case 2: key = 95; break;
        case 3: key = 13; break;
        default: key = 72; break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // Interning makes equal results share one instance.
    return new String(chars).intern();
  }

  public RsaPuK ()
  {
    // Leaves all four fields null, so a later encode fails until at least modulus and exponent are
    // set.
    init();
  }

  public RsaPuK (Asn1OctetString oid_, Asn1OctetString algRef_, Asn1OctetString modulus_, Asn1OctetString exponent_)
  {
    oid = oid_;
    algRef = algRef_;
    modulus = modulus_;
    exponent = exponent_;
  }

  /**
   * oid and algRef stay null, so encode leaves them out and writes only the two required elements.
   */
  public RsaPuK (Asn1OctetString modulus_, Asn1OctetString exponent_)
  {
    modulus = modulus_;
    exponent = exponent_;
  }

  public RsaPuK (byte[] oid_, byte[] algRef_, byte[] modulus_, byte[] exponent_)
  {
    oid = new Asn1OctetString(oid_);
    algRef = new Asn1OctetString(algRef_);
    modulus = new Asn1OctetString(modulus_);
    exponent = new Asn1OctetString(exponent_);
  }

  public RsaPuK (byte[] modulus_, byte[] exponent_)
  {
    modulus = new Asn1OctetString(modulus_);
    exponent = new Asn1OctetString(exponent_);
  }

  public void init()
  {
    oid = null;
    algRef = null;
    modulus = null;
    exponent = null;
  }

  /**
   * With _explicit set, the outer tag is read and checked here. Otherwise the caller has already
   * read it and passes its content length in implicit_len.
   */
  public void decode (Asn1BerDecodeBuffer _b, boolean _explicit, int implicit_len) throws Asn1Exception, IOException
  {
    int i = NonSelfDescCVCwithHeader.flag;
    Asn1BerDecodeContext _context;
    int _realGivenLength;
    try
    {
      _realGivenLength = _explicit ? matchTag(_b, TAG) : implicit_len;
    }
    catch (Asn1Exception e)
    {
      throw e;
    }
    int _sblen = _realGivenLength;

    // Clears every field first, so an optional field missing from the input reads as null instead
    // of keeping a value from an earlier decode of this object.
    init();

    // Limits field matching to the bytes of this element's content, so tags beyond it are not
    // taken as fields.
    _context = new Asn1BerDecodeContext(_b, _realGivenLength);
    IntHolder _lh = new IntHolder();
    try
    {
      try
      {
        // No else branch: when tag 0x06 is missing, oid simply stays null.
        if (_context.matchElemTag((short)0, (short)0, 6, _lh, true)) {
          int startCount = _b.getByteCount();
          oid = new Asn1OctetString();
          oid.decode(_b, false, _lh.value);

          // The bytes the field consumed must equal its declared length. The check is skipped when
          // the length is -9999, the value for which an end-of-contents marker is matched below.
          int seqLen = _b.getByteCount() - startCount;
          if ((seqLen != _lh.value) && (_lh.value != -9999)) throw new Asn1InvalidLengthException();
        }
        if (_context.matchElemTag((short)128, (short)0, 0, _lh, true)) {
          int startCount = _b.getByteCount();
          algRef = new Asn1OctetString();
          algRef.decode(_b, false, _lh.value);

          int seqLen2 = _b.getByteCount() - startCount;
          if ((seqLen2 != _lh.value) && (_lh.value != -9999)) throw new Asn1InvalidLengthException();
        }
        if (_context.matchElemTag((short)128, (short)0, 1, _lh, true)) {
          int startCount = _b.getByteCount();
          modulus = new Asn1OctetString();
          modulus.decode(_b, false, _lh.value);

          int seqLen3 = _b.getByteCount() - startCount;
          if ((seqLen3 != _lh.value) && (_lh.value != -9999)) throw new Asn1InvalidLengthException();
        }
        else
        {
          throw new Asn1MissingRequiredException(_b, stringTable[7]);
        }
        // a non-zero flag rejects the element as missing
        if (i != 0)
        {
          throw new Asn1MissingRequiredException(_b, stringTable[7]);
        }
        if (_context.matchElemTag((short)128, (short)0, 2, _lh, true)) {
          int startCount = _b.getByteCount();
          exponent = new Asn1OctetString();
          exponent.decode(_b, false, _lh.value);

          int seqLen4 = _b.getByteCount() - startCount;
          if ((seqLen4 != _lh.value) && (_lh.value != -9999)) throw new Asn1InvalidLengthException();
        }
        else
        {
          throw new Asn1MissingRequiredException(_b, stringTable[8]);
        }
        if (i != 0)
        {
          throw new Asn1MissingRequiredException(_b, stringTable[8]);
        }
        // Bytes left after exponent that start with any of the four field tags mean a field is
        // repeated or out of order. For example, a second 0x81 after 0x82 raises the order
        // exception.
        if (!_context.expired()) {
          Asn1Tag peekedTag = _b.peekTag();
          if (peekedTag.equals((short)0, (short)0, 6)) throw new Asn1SeqOrderException();
          if (peekedTag.equals((short)128, (short)0, 0)) throw new Asn1SeqOrderException();
          if (peekedTag.equals((short)128, (short)0, 1)) throw new Asn1SeqOrderException();
          if (peekedTag.equals((short)128, (short)0, 2)) throw new Asn1SeqOrderException();
        }
      }
      catch (Asn1Exception e)
      {
        throw e;
      }

      // An outer element read with length -9999 ends with an end-of-contents tag, which must be
      // consumed here.
      if ((_explicit) && (_sblen == -9999))
        matchTag(_b, Asn1Tag.EOC);
    }
    catch (Asn1Exception e)
    {
      throw e;
    }
  }

  /**
   * The encode buffer fills from the back, so exponent is written first and oid last, and the
   * bytes come out in the order decode expects.
   */
  public int encode (Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception
  {
    int i = NonSelfDescCVCwithHeader.flag;
    int size = 0;
    int len;

    if (exponent != null) {
      len = exponent.encode(_b, false);
      // For a 3-byte exponent, the tag and length are 0x82 0x03, so size grows by 3 + 2 = 5.
      size += len + _b.encodeTagAndLength((short)128, (short)0, 2, len);
    }
    else {
      throw new Asn1MissingRequiredException(stringTable[6]);
    }
    // a non-zero flag rejects the element as missing
    if (i != 0) throw new Asn1MissingRequiredException(stringTable[6]);
    if (modulus != null) {
      len = modulus.encode(_b, false);
      size += len + _b.encodeTagAndLength((short)128, (short)0, 1, len);
    }
    else {
      throw new Asn1MissingRequiredException(stringTable[5]);
    }
    if (i != 0) throw new Asn1MissingRequiredException(stringTable[5]);
    // Optional fields that are null are skipped without error.
    if (algRef != null) {
      len = algRef.encode(_b, false);
      size += len + _b.encodeTagAndLength((short)128, (short)0, 0, len);
    }
    if (oid != null) {
      len = oid.encode(_b, false);
      size += len + _b.encodeTagAndLength((short)0, (short)0, 6, len);
    }

    // With _explicit set, the summed content is wrapped in 0x7F 0x49 and its length, and the
    // returned total includes those header bytes.
    if (_explicit) size += _b.encodeTagAndLength(TAG, size);
    return size;
  }

  public void print (PrintStream _out, String _varName, int _level)
  {
    try {
      indent(_out, _level);
      // Prints the header line at the given level. Each field below is printed one level deeper,
      // and only when it is non-null.
      _out.println(_varName + stringTable[1]);
      if (oid != null)
        oid.print(_out, stringTable[0], _level + 1); 
    } catch (Asn1InvalidLengthException e) { throw e; }

    try {
      if (algRef != null)
        algRef.print(_out, stringTable[2], _level + 1); 
    } catch (Asn1InvalidLengthException e) { throw e; }

    try {
      if (modulus != null)
        modulus.print(_out, stringTable[4], _level + 1); 
    } catch (Asn1InvalidLengthException e) { throw e; }

    try {
      if (exponent != null)
        exponent.print(_out, stringTable[3], _level + 1); 
    } catch (Asn1InvalidLengthException e) { throw e; }

    // Closes the block at the caller's indent level.
    indent(_out, _level); _out.println("");
  }
}

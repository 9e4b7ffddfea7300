/*
 * Builds a self-describing card-verifiable certificate as an ASN.1 type that holds a certificate
 * content template and a signature octet string. The decode method requires the template first and
 * then the signature, and rejects a repeat of either tag. Encode writes them in reverse into the
 * back-filling BER buffer and optionally wraps them in the outer tag. Print shows both parts one
 * indent level deeper than the header line.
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

public class SelfDescCVC extends Asn1Type
{
  private static final long serialVersionUID = 55L;

  public CertContentTemplate certContentTemplate;
  /**
   * Required, under application primitive tag 55, which encodes as 0x5F 0x37.
   */
  public Asn1OctetString signature;

  /**
   * Application class, constructed, number 33, so the identifier bytes are 0x7F 0x21.
   */
  public static final Asn1Tag TAG = new Asn1Tag((short)64, (short)32, 33);

  private static final String[] stringTable;

  static {
    String[] table = new String[7];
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
      switch (index % 5) {
        case 0: key = 115; break;
        case 1: key = 36; break;
        case 2: key = 78; break;
        case 3: key = 101; break;
        default: key = 16; break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  public SelfDescCVC ()
  {
    init();
  }

  public SelfDescCVC (CertContentTemplate certContentTemplate_, Asn1OctetString signature_)
  {
    certContentTemplate = certContentTemplate_;
    signature = signature_;
  }

  /**
   * Wraps the raw signature bytes in an octet string, which encode then writes under 0x5F 0x37.
   */
  public SelfDescCVC (CertContentTemplate certContentTemplate_, byte[] signature_)
  {
    certContentTemplate = certContentTemplate_;
    signature = new Asn1OctetString(signature_);
  }

  public void init()
  {
    certContentTemplate = null;
    signature = null;
  }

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

    // Clears both fields so a failed or partial decode never leaves values from an earlier use.
    init();

    _context = new Asn1BerDecodeContext(_b, _realGivenLength);
    IntHolder _lh = new IntHolder();
    try
    {
      try
      {
        // Matches the template's application constructed tag 78 (0x7F 0x4E) without advancing past
        // it. The nested decode is called explicit and reads its own tag and length, so no
        // byte-count check is done here.
        if (_context.matchElemTag((short)64, (short)32, 78, _lh, false)) {
          certContentTemplate = new CertContentTemplate();
          certContentTemplate.decode(_b, true, _lh.value);
        }
        else
        {
          throw new Asn1MissingRequiredException(_b, stringTable[4]);
        }
        // a non-zero flag rejects the element as missing
        if (i != 0)
        {
          throw new Asn1MissingRequiredException(_b, stringTable[4]);
        }
        if (_context.matchElemTag((short)64, (short)0, 55, _lh, true)) {
          int startCount = _b.getByteCount();
          signature = new Asn1OctetString();
          signature.decode(_b, false, _lh.value);

          // The signature's consumed bytes must match its declared length, except when the length
          // is -9999.
          int seqLen = _b.getByteCount() - startCount;
          if ((seqLen != _lh.value) && (_lh.value != -9999)) throw new Asn1InvalidLengthException();
        }
        else
        {
          throw new Asn1MissingRequiredException(_b, stringTable[3]);
        }
        if (i != 0)
        {
          throw new Asn1MissingRequiredException(_b, stringTable[3]);
        }
        // A leftover element that starts with either known tag means a duplicate or misordered
        // part and raises the order exception.
        if (!_context.expired()) {
          Asn1Tag peekedTag = _b.peekTag();
          if (peekedTag.equals((short)64, (short)32, 78)) throw new Asn1SeqOrderException();
          if (peekedTag.equals((short)64, (short)0, 55)) throw new Asn1SeqOrderException();
        }
      }
      catch (Asn1Exception e)
      {
        throw e;
      }

      // The end-of-contents tag is required only when the outer length was -9999.
      if ((_explicit) && (_sblen == -9999))
        matchTag(_b, Asn1Tag.EOC);
    }
    catch (Asn1Exception e)
    {
      throw e;
    }
  }

  public int encode (Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception
  {
    int i = NonSelfDescCVCwithHeader.flag;
    int size = 0;

    if (signature != null) {
      int len = signature.encode(_b, false);
      // A 64-byte signature adds 64 + 3 = 67, that is 0x5F 0x37 plus the one-byte length 0x40.
      size += len + _b.encodeTagAndLength((short)64, (short)0, 55, len);
    }
    else {
      throw new Asn1MissingRequiredException(stringTable[5]);
    }
    // a non-zero flag rejects the element as missing
    if (i != 0) throw new Asn1MissingRequiredException(stringTable[5]);
    if (certContentTemplate != null) {
      // The template encodes its own tag and length (explicit true), and its return value already
      // counts those bytes.
      size += certContentTemplate.encode(_b, true);
    }
    else {
      throw new Asn1MissingRequiredException(stringTable[6]);
    }
    if (i != 0) throw new Asn1MissingRequiredException(stringTable[6]);
    // The outer 0x7F 0x21 header is added only when explicit, and its bytes are included in the
    // returned size.
    if (_explicit) size += _b.encodeTagAndLength(TAG, size);
    return size;
  }

  public void print (PrintStream _out, String _varName, int _level)
  {
    try {
      indent(_out, _level);
      // The template and the signature each print only when non-null, one level deeper than this
      // header line.
      _out.println(_varName + stringTable[2]);
      if (certContentTemplate != null)
        certContentTemplate.print(_out, stringTable[1], _level + 1); 
    } catch (Asn1MissingRequiredException e) {
      throw e;
    }
    try
    {
      if (signature != null)
        signature.print(_out, stringTable[0], _level + 1); 
    } catch (Asn1MissingRequiredException e) {
      throw e;
    }
    indent(_out, _level); _out.println("");
  }
}

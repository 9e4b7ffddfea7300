/*
 * Models an ASN.1 SEQUENCE of an optional version, an optional requestor name, a required request
 * list and optional extensions, and converts it to and from BER through the objsys runtime.
 * Decoding walks the fields in order within one decode context, and each optional field is read
 * only when its context tag is present. Encoding writes into a buffer that fills from the end, so
 * fields are emitted last to first and the SEQUENCE header goes on last. A static label table is
 * built once when the class loads and is used in errors and printing.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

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

import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;

public class TBSRequest extends Asn1Type
{
  static final private long serialVersionUID = 55L;

  /**
   * Tagged [0] on the wire; init and the one-argument constructor set it to 0, and encode leaves
   * it out while it equals 0.
   */
  public Version version;
  
  
  /**
   * Optional and tagged [1]; null means absent, and encode and print skip it.
   */
  public GeneralName requestorName;
  
  
  /**
   * Required: encode throws Asn1MissingRequiredException when it is null, and decode throws the
   * same when no SEQUENCE follows the optional fields.
   */
  public _SeqOfRequest requestList;
  
  
  /**
   * Optional and tagged [2]; null means absent.
   */
  public Extensions requestExtensions;
  

  /**
   * Seven labels; entries 6 and 0 go into missing-field errors, and entries 1 to 5 are used by
   * print.
   */
  static final private String[] fieldNames;

  // field names are stored scrambled and restored when the class loads
  static
  {
    // Every label passes through unscramble before the array is published, so fieldNames is
    // complete before any instance code runs.
    String[] s = new String[7];
    s[0] = unscramble("");
    s[1] = unscramble("");
    s[2] = unscramble("");
    s[3] = unscramble("");
    s[4] = unscramble("");
    s[5] = unscramble("");
    s[6] = unscramble("");
    fieldNames = s;
    setKey(KeyHolder.DecodeKey);
  }

  /**
   * XORs each character with a mask that repeats every five positions; at index 7, 7 % 5 is 2, so
   * mask 106 applies. The result is interned.
   */
  private static String unscramble(String text)
  {
    char[] chars = text.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 19;
          break;
        case 1:
          mask = 42;
          break;
        case 2:
          mask = 106;
          break;
        case 3:
          mask = 107;
          break;
        default:
          mask = 61;
          break;
      }
      // XOR with the same mask undoes itself, so a second pass returns the input.
      chars[index] = (char) (chars[index] ^ mask);
      index++;
    }
    return new String(chars).intern();
  }

  public TBSRequest()
  {
    this.init();
  }

  
  /**
   * Stores the arguments as given; a null requestList here makes encode throw later.
   */
  public TBSRequest(Version version_, GeneralName requestorName_, _SeqOfRequest requestList_, Extensions requestExtensions_)
  {
    version = version_;
    requestorName = requestorName_;
    requestList = requestList_;
    requestExtensions = requestExtensions_;
  }    

  
  public TBSRequest(_SeqOfRequest requestList_)
  {
    this.version = new Version(0L);
    this.requestList = requestList_;
  }
  
  
  /**
   * Wraps the long in a new Version; the other fields are stored as given.
   */
  public TBSRequest(long version_, GeneralName requestorName_, _SeqOfRequest requestList_, Extensions requestExtensions_)
  {
    this.version = new Version(version_);
    this.requestorName = requestorName_;
    this.requestList = requestList_;
    this.requestExtensions = requestExtensions_;
  }

  /**
   * decode calls this first, so fields left over from an earlier decode of the same object do not
   * survive when their element is absent.
   */
  public void init()
  {
    this.version = new Version(0L);
    requestorName = null;
    requestList = null;
    requestExtensions = null;
  }

  
  public void decode(Asn1BerDecodeBuffer _buf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    IntHolder lenHolder;

    
    // With explicit false, implicitLen from the enclosing decoder is taken as the content length.
    int _length = explicit ? matchTag(_buf, Asn1Tag.SEQUENCE) : implicitLen;

    
    init();

    
    // The context bounds matching to these _length bytes, so matchElemTag and expired stop at the
    // SEQUENCE end.
    Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_buf, _length);
    lenHolder = new IntHolder();

    
    // 0x80 with 0x20 is a constructed context-specific tag, number 0 here; the trailing true makes
    // it optional, so a missing tag skips the field.
    if (_context.matchElemTag((short)0x80, (short)0x20, 0, lenHolder, true))
    {
      int implicitlen = _buf.getByteCount();

      version = new Version();
      version.decode(_buf, true, lenHolder.value);
      // The inner value must consume exactly the length its tag declared: a [0] of length 3 around
      // a 3-byte INTEGER passes, 2 or 4 bytes throws. A length of -9999 skips this check.
      if(_buf.getByteCount()-implicitlen!=lenHolder.value&&lenHolder.value!=-9999) throw new Asn1InvalidLengthException();
    }

    
    if (_context.matchElemTag((short)0x80, (short)0x20, 1, lenHolder, true))
    {
      int implicitlen = _buf.getByteCount();

      requestorName = new GeneralName();
      requestorName.decode(_buf, true, lenHolder.value);
      if(_buf.getByteCount()-implicitlen!=lenHolder.value&&lenHolder.value!=-9999) throw new Asn1InvalidLengthException();
    }

    try
    {
      // Universal class, constructed, number 16 is SEQUENCE; false makes it required, and the else
      // branch throws when it is missing.
      if (_context.matchElemTag((short)0x0, (short)0x20, 16, lenHolder, false))
      {
        requestList = new _SeqOfRequest();
        requestList.decode(_buf, true, lenHolder.value);
        if (_ocspValues.controlFlag != 0) {
          throw new Asn1MissingRequiredException(_buf, fieldNames[6]);
        }
      }
      else
      {
        
        throw new Asn1MissingRequiredException(_buf, fieldNames[6]);
      }

      
      if (_context.matchElemTag((short)0x80, (short)0x20, 2, lenHolder, true))
      {
        int implicitlen = _buf.getByteCount();

        requestExtensions = new Extensions();
        requestExtensions.decode(_buf, true, lenHolder.value);
        if(_buf.getByteCount()-implicitlen!=lenHolder.value&&lenHolder.value!=-9999) throw new Asn1InvalidLengthException();
      }

      
      // If bytes remain and the next tag is one of this type's own, the field arrived out of
      // order, for example a [0] after the request list; other leftover tags raise nothing here.
      if (! _context.expired())
      {
        Asn1Tag _tmpTag = _buf.peekTag();

        if (
          _tmpTag.equals((short)0x80, (short)0x20, 0)
          || _tmpTag.equals((short)0x80, (short)0x20, 1)
          
          || _tmpTag.equals((short)0x0, (short)0x20, 16)
          
          
          || _tmpTag.equals((short)0x80, (short)0x20, 2)
        ) {
          throw new Asn1SeqOrderException();
        }
      }
    }
    catch (Asn1Exception e) {
      throw e;
    }

  } 

  
  /**
   * Returns the bytes written; optional fields are wrapped in their context tag over their own
   * encoded length.
   */
  public int encode(Asn1BerEncodeBuffer _buf, boolean explicit)
    throws Asn1Exception
  {
    
    int _vlen;
    int _totalVlen = 0;
      if (requestExtensions != null) {
        _vlen = requestExtensions.encode(_buf, true);
        // _vlen first counts the inner encoding, then adds the tag and length bytes.
        _vlen += _buf.encodeTagAndLength((short)0x80, (short)0x20, 2, _vlen);
        _totalVlen += _vlen;
      }
      {
        if (requestList == null) {
          throw new Asn1MissingRequiredException(fieldNames[0]);
        }
        _totalVlen += requestList.encode(_buf, true);
        if (_ocspValues.controlFlag != 0) {
          throw new Asn1MissingRequiredException(fieldNames[0]);
        }
      }
    
      if (requestorName != null) {
        _vlen = requestorName.encode(_buf, true);
        _vlen += _buf.encodeTagAndLength((short)0x80, (short)0x20, 1, _vlen);
        _totalVlen += _vlen;
      }
      {
        if (version != null) {
          // A zero version is omitted, so a decoder that finds no [0] keeps the 0 set by init; new
          // TBSRequest(list) therefore encodes no [0] element.
          if (version.equals(0L) == false) {
            _vlen = version.encode(_buf, true);
            _vlen += _buf.encodeTagAndLength((short)0x80, (short)0x20, 0, _vlen);
            _totalVlen += _vlen;
          }
        }
      }

    // With explicit false the caller supplies its own tag around the returned content.
    if (explicit) {
      _totalVlen += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _totalVlen);
    }

    return _totalVlen;
  } 

  /**
   * Prints the name and label at _level and each present field one level deeper, then closes with
   * an indented blank line.
   */
  public void print(PrintStream _out, String _varName, int _level)
  {
      indent(_out, _level);
      _out.println(_varName + fieldNames[4]);
    if (version != null) {
      version.print(_out, fieldNames[1], _level + 1);
    }
    if (requestorName != null) {
      requestorName.print(_out, fieldNames[3], _level + 1);
    }
    if (requestList != null) {
      requestList.print(_out, fieldNames[2], _level + 1);
    }
    if (requestExtensions != null) {
      requestExtensions.print(_out, fieldNames[5], _level + 1);
    }
      indent(_out, _level);
      _out.println("");
  } 
}

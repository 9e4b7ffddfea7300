/*
 * Encodes and decodes, in BER, a SEQUENCE whose only and required component is crls, a
 * _SeqOfCrlValidatedID. decode reads the outer SEQUENCE header when explicit, clears the field
 * through init, decodes the component and rejects input where it is absent or followed by a second
 * SEQUENCE. encode writes the component before its enclosing tag and length, as the
 * reverse-filling Asn1BerEncodeBuffer requires. print writes an indented dump using the label
 * table built by the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * CRLListID ::= SEQUENCE
 *  {
 *  crls _SeqOfCrlValidatedID,
 *}
 */
public class CRLListID extends Asn1Type
{
  private static final long serialVersionUID = 55L;
  /**
   * Required component; init sets it to null, and encode throws while it is still null.
   */
  public _SeqOfCrlValidatedID crls;


  public CRLListID ()
  {
    init ();
  }


  /**
   * Stores the given reference as is and, unlike the no-argument constructor, does not call init.
   */
  public CRLListID (_SeqOfCrlValidatedID crls_)
  {
    crls = crls_;
  }


  public void init ()
  {
    crls = null;
  }


  /**
   * When _explicit is false the SEQUENCE tag is assumed already consumed and essential supplies
   * the content length; when true that length comes from matchTag instead.
   */
  public void decode (Asn1BerDecodeBuffer _b, boolean _explicit, int essential) 
    throws Asn1Exception, IOException
  {
    int implicitLen = essential;
    int dataLen = 0;

    try {
      if (_explicit) {
        dataLen = matchTag (_b, Asn1Tag.SEQUENCE);
      }
      else {
        dataLen = implicitLen;
      }
    }
    catch (Asn1Exception e) {
      throw e;
    }

    // Clearing first means crls is non-null afterward only if a component tag was found in this
    // call.
    init ();

    // Bounds the component scan and the trailing-data check to dataLen bytes from the current
    // position.
    Asn1BerDecodeContext _context = new Asn1BerDecodeContext (_b, dataLen);
    IntHolder implicitData = new IntHolder ();
    boolean _matchedTag  = false;

    try {
      // The tag (0, 32, 16) is a universal constructed SEQUENCE; the match also stores that
      // element's length in implicitData for the nested decode.
      if (_context.matchElemTag ((short)0, (short)32, 16, implicitData, false)) {
        crls = new _SeqOfCrlValidatedID ();
        crls.decode (_b, /* explicit */ true, implicitData.value);
        // The result counts as matched only when CMSVersion.flag is 0; otherwise the
        // required-component exception below is thrown even though crls was decoded.
        _matchedTag = CMSVersion.flag == 0;
      }
    }
    catch (Asn1Exception e) {
      throw e;
    }

    if (!_matchedTag)
      throw new Asn1MissingRequiredException (_b, labels[0]);

    // Another SEQUENCE left in the bounded range is rejected as out of order.
    if (_context.expired() == false) {
      Asn1Tag t = _b.peekTag();

      try {
        if (t.equals ((short)0, (short)32, 16))
          throw new Asn1SeqOrderException ();
      }
      catch (Asn1Exception e) {
        throw e;
      }
    }
  }


  public int encode (Asn1BerEncodeBuffer _b, boolean _explicit) 
    throws Asn1Exception
  {
    int _enc_len = 0;

    int _total_enc_len = 0;

    try {
      if (crls != null)
        _total_enc_len += crls.encode (_b, /* explicit */ true);
      // With crls null nothing is written before the throw.
      if (crls == null || CMSVersion.flag != 0)
        throw new Asn1MissingRequiredException (labels[3]);
    }
    catch (Asn1Exception e) {
      throw e;
    }

    // For example, a 20-byte component gets a 2-byte SEQUENCE header, so 22 is returned.
    if (_explicit) {
      _enc_len = _b.encodeTagAndLength (Asn1Tag.SEQUENCE, _total_enc_len);
      _total_enc_len += _enc_len;
    }
    return _total_enc_len;
  }


  public void print (PrintStream _out, String _varName, int _level)
  {
    try {
      indent (_out, _level);
      _out.println (_varName + labels[1]);

      if (crls != null) {
        crls.print (_out, labels[2], _level + 1);

      }
    }
    catch (Asn1MissingRequiredException e) {
      throw e;
    }

    indent (_out, _level);
    _out.println ("");
  }


  private static final String[] labels;
  static {
    String[] encoded = { "", "", "", "" };
    String[] temp = new String[4];
    // each entry is stored XOR-masked with a repeating five-value mask
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int k = 0;
      while (k < chars.length) {
        int mask;
        switch (k % 5) {
          case 0:
            mask = 23;
            break;
          case 1:
            mask = 27;
            break;
          case 2:
            mask = 39;
            break;
          case 3:
            mask = 17;
            break;
          default:
            mask = 125;
            break;
        }
        chars[k] = (char) (chars[k] ^ mask);
        k++;
      }
      temp[n] = new String (chars).intern ();
    }
    labels = temp;
    setKey (KeyHolder.DecodeKey);
  }

}

/*
 * Maps the PKCS#8 EncryptedPrivateKeyInfo sequence, an algorithm identifier followed by an octet
 * string of encrypted key bytes, to and from BER through the asn1j runtime. decode clears both
 * fields, then reads them in schema order from a length-bounded context, and rejects a further
 * element that repeats either field's tag. encode writes the fields in reverse order and adds a
 * SEQUENCE header when asked. print dumps the non-null fields as an indented tree, taking its
 * labels, like the exception messages, from a string table built once in the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs1pkcs8;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/** 
ASN.1
EncryptedPrivateKeyInfo  ::= SEQUENCE  {
    encryptionAlgorithm AlgorithmIdentifier,
    encryptedData OCTET STRING
 }
*/
public class EncryptedPrivateKeyInfo extends Asn1Type {
  private static final long serialVersionUID = 55L;

  /**
   * Both fields are required on the wire: encode throws if either is null, and decode throws if
   * either is absent.
   */
  public AlgorithmIdentifier encryptionAlgorithm;
  public Asn1OctetString encryptedData;

  /**
   * Leaves both fields null, so they must be assigned before encode is called.
   */
  public EncryptedPrivateKeyInfo () {
    init ();
  }

  public EncryptedPrivateKeyInfo (AlgorithmIdentifier encryptionAlgorithm_,
                                  Asn1OctetString encryptedData_) {
    encryptionAlgorithm = encryptionAlgorithm_;
    encryptedData = encryptedData_;
  }
  public EncryptedPrivateKeyInfo (AlgorithmIdentifier encryptionAlgorithm_,
                                  byte[] encryptedData_) {
    encryptionAlgorithm = encryptionAlgorithm_;
    encryptedData = new Asn1OctetString(encryptedData_);
  }

  /**
   * Also called at the start of decode, so a reused object keeps no values from an earlier decode.
   */
  public void init () {
    encryptionAlgorithm = null;
    encryptedData = null;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer _aBuf, boolean _explicit, int implicitLength)  throws Asn1Exception, IOException
  {
    int encodingLength;
    int bytesDecoded = 0;

    // With _explicit, the SEQUENCE tag and length are read here, and the length returned by
    // matchTag bounds the contents; otherwise the caller has already read the tag and passes the
    // content length as implicitLength.
    if (_explicit) {
      bytesDecoded=matchTag(_aBuf, Asn1Tag.SEQUENCE);
      encodingLength = bytesDecoded;
    } else {
      encodingLength = implicitLength;
    }

    init();
    Asn1BerDecodeContext  _lcontext = new Asn1BerDecodeContext(_aBuf, encodingLength);

    IntHolder _matchLen = new IntHolder();
    short classId;
    short formId;
    int   tagId;

    // Universal class, constructed form, tag 16 is the SEQUENCE tag that opens an
    // AlgorithmIdentifier. The final false given to matchElemTag leaves the tag unread, so the
    // element's own decode is called with explicit true and reads the tag again.
    classId = (short)0;
    formId  = (short)32;
    tagId   = 16;

    if (_lcontext.matchElemTag(classId, formId, tagId, _matchLen, false)) {
      encryptionAlgorithm = new AlgorithmIdentifier();
      encryptionAlgorithm.decode(_aBuf, true, _matchLen.value);
    } else {
      throw new Asn1MissingRequiredException
        (_aBuf, lookupStrings[3]);
    }

    // Universal class, primitive form, tag 4 is OCTET STRING.
    classId = (short)0;
    formId  = (short)0;
    tagId   = 4;

    if (_lcontext.matchElemTag(classId, formId, tagId, _matchLen, false)) {
      encryptedData = new Asn1OctetString();
      encryptedData.decode(_aBuf, true, _matchLen.value);
    } else {
      throw new Asn1MissingRequiredException
        (_aBuf, lookupStrings[4]);
    }

    // Any further element of this sequence is out of order
    if (_lcontext.expired())
      return;
    // Reached only when bytes remain inside this sequence. A tag equal to either field's tag is
    // rejected as out of order, while any other tag is left unread.
    Asn1Tag _lookAhead = _aBuf.peekTag();

    if (_lookAhead.equals((short)0, (short)32, 16) || _lookAhead.equals((short)0, (short)0, 4)) {
      throw new Asn1SeqOrderException();
    }

  }

  @Override
  public int encode(Asn1BerEncodeBuffer _aBuf, boolean _explicit)  throws Asn1Exception
  {
    int encodingLength = 0;

    // Fields are written last to first because the BER encode buffer fills from its end, so the
    // finished bytes read algorithm and then data; encodingLength sums both so that the header
    // covers them.
    if (encryptedData != null) {
      encodingLength += encryptedData.encode(_aBuf, true);
    } else {
      throw new Asn1MissingRequiredException(lookupStrings[5]);
    } 

    if (encryptionAlgorithm != null) {
      encodingLength += encryptionAlgorithm.encode(_aBuf, true);
    } else {
      throw new Asn1MissingRequiredException(lookupStrings[6]);
    } 
    // Without _explicit only the contents are written, for a caller that writes its own tag and
    // length.
    if (_explicit) {
      encodingLength += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, encodingLength);
    }

    return encodingLength;

  }

  private static final String[] lookupStrings;
  static {
    String[] encoded = { "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    // Each entry is unmasked once, and the resulting table supplies by index the labels passed to
    // exceptions and print.
    for (int index = 0; index < encoded.length; index++) {
      decoded[index] = decodeString(encoded[index]);
    }
    lookupStrings = decoded;
    setKey(KeyHolder.DecodeKey);
  }

  // Strings are stored XOR-masked and unmasked once when the class loads
  static private String decodeString(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int j = 0; j < chars.length; j++) {
      int mask;
      // The mask depends on the character position modulo five, so the same five values repeat
      // along the string; applying the same cycle again restores the stored form.
      switch (j % 5) {
        case 0 :
          mask = 84;
          break;
        case 1 :
          mask = 16;
          break;
        case 2 :
          mask = 51;
          break;
        case 3 :
          mask = 51;
          break;
        default :
          mask = 5;
          break;
      }
      chars[j] = (char)(chars[j] ^ mask);
    }
    // Interning returns the pooled instance for this content, so equal labels share one object.
    return new String(chars).intern();
  }

  @Override
  public void print(PrintStream _out, String _varName, int _level)
  {
    int _vLevel = 0;

    // Prints a header line at _level and each non-null field one level deeper, then an indented
    // blank line; a null field is skipped with no placeholder.
    indent(_out, _level);
    _out.println(_varName + lookupStrings[2]);
    _vLevel = _level+1;

    if (encryptionAlgorithm != null) {
      encryptionAlgorithm.print(_out, lookupStrings[1], _vLevel);
    } 

    if (encryptedData != null) {
      encryptedData.print(_out, lookupStrings[0], _vLevel);
    } 

    indent(_out, _level);
    _out.println("");
  }

}

/*
 * Maps the PKCS#8 PrivateKeyInfo sequence, which holds a version integer, an algorithm identifier,
 * an octet string with the key bytes and an optional [0]-tagged attribute set, to and from BER
 * through the asn1j runtime. decode reads the three required elements in schema order and fails on
 * the first one that is absent, then takes the attributes only if a context-specific [0] tag
 * follows. encode writes the elements in reverse and omits null attributes. The tag triples
 * matched in decode must agree with those written in encode. print renders the non-null fields as
 * a tree, using labels from a static string table.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs1pkcs8;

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

import tr.gov.norverix.uekae.esya.asn.pkcs10.Attributes;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.Version;

/** 
ASN.1
PrivateKeyInfo  ::= SEQUENCE  {
    version Version,
    privateKeyAlgorithm AlgorithmIdentifier,
    privateKey OCTET STRING,
    attributes [0] IMPLICIT Attributes OPTIONAL
 }
*/
public class PrivateKeyInfo extends Asn1Type {
  private static final long serialVersionUID = 55L;

  /**
   * version, privateKeyAlgorithm and privateKey are required by both encode and decode; only
   * attributes may stay null, which leaves it out of the encoding.
   */
  public Version version;
  public AlgorithmIdentifier privateKeyAlgorithm;
  public Asn1OctetString privateKey;
  public Attributes attributes;

  public PrivateKeyInfo () {
    init ();
  }

  public PrivateKeyInfo (Version version_,
                         AlgorithmIdentifier privateKeyAlgorithm_,
                         Asn1OctetString privateKey_,
                         Attributes attributes_) {
    version = version_;
    privateKeyAlgorithm = privateKeyAlgorithm_;
    privateKey = privateKey_;
    attributes = attributes_;
  }
  /**
   * Leaves attributes null, so the encoding has no [0] element.
   */
  public PrivateKeyInfo (Version version_,
                         AlgorithmIdentifier privateKeyAlgorithm_,
                         Asn1OctetString privateKey_) {
    version = version_;
    privateKeyAlgorithm = privateKeyAlgorithm_;
    privateKey = privateKey_;
  }
  /**
   * Wraps the long in a Version and the bytes in an Asn1OctetString before storing them.
   */
  public PrivateKeyInfo (long version_,
                         AlgorithmIdentifier privateKeyAlgorithm_,
                         byte[] privateKey_,
                         Attributes attributes_) {
    version = new Version(version_);
    privateKeyAlgorithm = privateKeyAlgorithm_;
    privateKey = new Asn1OctetString(privateKey_);
    attributes = attributes_;
  }
  public PrivateKeyInfo (long version_,
                         AlgorithmIdentifier privateKeyAlgorithm_,
                         byte[] privateKey_) {
    version = new Version(version_);
    privateKeyAlgorithm = privateKeyAlgorithm_;
    privateKey = new Asn1OctetString(privateKey_);
  }

  /**
   * Called at the start of decode, so an attributes value from an earlier decode does not survive
   * a new encoding that lacks it.
   */
  public void init () {
    version = null;
    privateKeyAlgorithm = null;
    privateKey = null;
    attributes = null;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer _aBuf, boolean _explicit, int implicitLength)  throws Asn1Exception, IOException
  {
    int encodingLength;
    int bytesDecoded = 0;

    // With _explicit, the SEQUENCE header is read here and its length bounds the context;
    // otherwise implicitLength supplies the content length.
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

    // Universal class, primitive form, tag 2 is INTEGER, used for version. The last argument false
    // to matchElemTag leaves the tag unread, so each required element's decode reads its own tag
    // with explicit true.
    classId = (short)0;
    formId  = (short)0;
    tagId   = 2;

    if (_lcontext.matchElemTag(classId, formId, tagId, _matchLen, false)) {
      version = new Version();
      version.decode(_aBuf, true, _matchLen.value);
    } else {
      throw new Asn1MissingRequiredException
        (_aBuf, lookupStrings[10]);
    }

    // Universal class, constructed form, tag 16 is the SEQUENCE tag of AlgorithmIdentifier.
    classId = (short)0;
    formId  = (short)32;
    tagId   = 16;

    if (_lcontext.matchElemTag(classId, formId, tagId, _matchLen, false)) {
      privateKeyAlgorithm = new AlgorithmIdentifier();
      privateKeyAlgorithm.decode(_aBuf, true, _matchLen.value);
    } else {
      throw new Asn1MissingRequiredException
        (_aBuf, lookupStrings[9]);
    }

    // Universal class, primitive form, tag 4 is OCTET STRING, used for the key bytes.
    classId = (short)0;
    formId  = (short)0;
    tagId   = 4;

    if (_lcontext.matchElemTag(classId, formId, tagId, _matchLen, false)) {
      privateKey = new Asn1OctetString();
      privateKey.decode(_aBuf, true, _matchLen.value);
    } else {
      throw new Asn1MissingRequiredException
        (_aBuf, lookupStrings[8]);
    }

    // Context-specific class 128, constructed, tag 0 is the [0] IMPLICIT tag on attributes.
    // Passing true consumes the tag, and Attributes decodes with explicit false because [0]
    // replaces its own tag. No match is not an error, since the element is optional.
    classId = (short)128;
    formId  = (short)32;
    tagId   = 0;

    if (_lcontext.matchElemTag(classId, formId, tagId, _matchLen, true)) {
      // The byte counts before and after measure what Attributes consumed, which must equal the
      // length in the [0] header. For example, a header length of 12 with 10 bytes consumed throws
      // Asn1InvalidLengthException. The check is skipped when the matched length is -9999.
      int matchLength = _aBuf.getByteCount();
      attributes = new Attributes();
      attributes.decode(_aBuf, false, _matchLen.value);
      matchLength = _aBuf.getByteCount() - matchLength;
      if ((matchLength != _matchLen.value) &&
        (_matchLen.value != -9999))
      {
        throw new Asn1InvalidLengthException();
      }
    }

    // Any further element of this sequence is out of order
    if (_lcontext.expired())
      return;
    // Reached only with bytes left in this sequence. Any of the four element tags seen again is
    // out of order, while other tags are left unread.
    Asn1Tag _lookAhead = _aBuf.peekTag();

    if (_lookAhead.equals((short)0, (short)0, 2) || _lookAhead.equals((short)0, (short)32, 16) || _lookAhead.equals((short)0, (short)0, 4) || _lookAhead.equals((short)128, (short)32, 0)) {
      throw new Asn1SeqOrderException();
    }

  }

  @Override
  public int encode(Asn1BerEncodeBuffer _aBuf, boolean _explicit)  throws Asn1Exception
  {
    int encodingLength = 0;

    // Elements are written from last to first because the BER buffer fills backwards. Attributes
    // is written without its own tag and then wrapped in a constructed [0] header over
    // code_length; for example, 10 content bytes and a two-byte header add 12 to encodingLength.
    if (attributes != null) {
      int code_length = 0;
      code_length = attributes.encode(_aBuf, false);
      encodingLength += code_length;
      encodingLength += _aBuf.encodeTagAndLength((short)128, (short)32, 0, code_length);
    } 

    // When a required field is null this throws, and bytes already written for later elements stay
    // in the buffer because nothing here removes them.
    if (privateKey != null) {
      encodingLength += privateKey.encode(_aBuf, true);
    } else {
      throw new Asn1MissingRequiredException(lookupStrings[1]);
    } 

    if (privateKeyAlgorithm != null) {
      encodingLength += privateKeyAlgorithm.encode(_aBuf, true);
    } else {
      throw new Asn1MissingRequiredException(lookupStrings[2]);
    } 

    if (version != null) {
      encodingLength += version.encode(_aBuf, true);
    } else {
      throw new Asn1MissingRequiredException(lookupStrings[0]);
    } 
    // The SEQUENCE header spans the summed length of every element written above.
    if (_explicit) {
      encodingLength += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, encodingLength);
    }

    return encodingLength;

  }

  private static final String[] lookupStrings;
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    // Each masked entry is unmasked once; exceptions and print then pick labels from the table by
    // index.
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
      // Five masks cycle over character positions, as in EncryptedPrivateKeyInfo but with
      // different values.
      switch (j % 5) {
        case 0 :
          mask = 61;
          break;
        case 1 :
          mask = 83;
          break;
        case 2 :
          mask = 20;
          break;
        case 3 :
          mask = 71;
          break;
        default :
          mask = 78;
          break;
      }
      chars[j] = (char)(chars[j] ^ mask);
    }
    // Interning returns the pooled instance, so equal labels share one object.
    return new String(chars).intern();
  }

  @Override
  public void print(PrintStream _out, String _varName, int _level)
  {
    int _vLevel = 0;

    // Prints a header line, then each non-null field at _level plus one, and ends with an indented
    // blank line; a null field prints nothing.
    indent(_out, _level);
    _out.println(_varName + lookupStrings[4]);
    _vLevel = _level+1;

    if (version != null) {
      version.print(_out, lookupStrings[5], _vLevel);
    } 

    if (privateKeyAlgorithm != null) {
      privateKeyAlgorithm.print(_out, lookupStrings[7], _vLevel);
    } 

    if (privateKey != null) {
      privateKey.print(_out, lookupStrings[3], _vLevel);
    } 

    if (attributes != null) {
      attributes.print(_out, lookupStrings[6], _vLevel);
    } 

    indent(_out, _level);
    _out.println("");
  }

  public static int sentinelValue = 0;
  public static int branchFlag;
  public static int controlCounter;
  public static int flowFlag;
}

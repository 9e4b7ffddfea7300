/*
 * Represents an ASN.1 SEQUENCE holding a version, an optional [0]-tagged key derivation algorithm,
 * a key encryption algorithm, encrypted key octets and a key digest, with BER decoding, BER
 * encoding and indented printing through the Asn1Type runtime. The five public fields are the
 * shared state: constructors or decode fill them, and encode and print read them. Decode reads
 * elements front to back after clearing the fields. Encode writes them back to front, because the
 * encode buffer grows from its end, and then prepends the SEQUENCE header. Error and print labels
 * come from a name table built once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.cms.DigestInfo;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class ESYAPasswordRecipientInfo extends Asn1Type {
  private static final long serialVersionUID = 55L;
  public Asn1Integer version;
  public AlgorithmIdentifier keyDerivationAlgorithm;
  public AlgorithmIdentifier keyEncryptionAlgorithm;
  public Asn1OctetString encryptedKey;
  public DigestInfo keyHash;
  /**
   * Fourteen labels: entries 0 to 5 name the fields in print output, 6 to 9 appear in decode
   * errors and 10 to 13 in encode errors.
   */
  private static final String[] elementNames;

  static {
    // element names are stored XOR-encoded and decoded when the class loads
    String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] names = new String[14];
    for(int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      int position = 0;
      while (position < chars.length) {
        int key;
        // The key for each character is picked by its position modulo 5, so the key sequence
        // repeats every five characters; for example, position 7 uses the key for 7 % 5 = 2.
        switch(position % 5) {
        case 0:
          key = 8;
          break;
        case 1:
          key = 62;
          break;
        case 2:
          key = 114;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 104;
          break;
        }
        chars[position] = (char)(chars[position] ^ key);
        position++;
      }
      // Interning lets equal labels share one String instance.
      names[index] = new String(chars).intern();
    }
    elementNames = names;
    setKey(KeyHolder.DecodeKey);
  }

  /**
   * Leaves every field null, so decode or direct assignment must fill the required ones before
   * encode.
   */
  public ESYAPasswordRecipientInfo() {
    this.init();
  }

  public ESYAPasswordRecipientInfo(Asn1Integer version_, AlgorithmIdentifier keyDerivationAlgorithm_, AlgorithmIdentifier keyEncryptionAlgorithm_, Asn1OctetString encryptedKey_, DigestInfo keyHash_) {
    this.version = version_;
    this.keyDerivationAlgorithm = keyDerivationAlgorithm_;
    this.keyEncryptionAlgorithm = keyEncryptionAlgorithm_;
    this.encryptedKey = encryptedKey_;
    this.keyHash = keyHash_;
  }

  /**
   * Omits keyDerivationAlgorithm and leaves it null, so encode writes no [0] element.
   */
  public ESYAPasswordRecipientInfo(Asn1Integer version_, AlgorithmIdentifier keyEncryptionAlgorithm_, Asn1OctetString encryptedKey_, DigestInfo keyHash_) {
    this.version = version_;
    this.keyEncryptionAlgorithm = keyEncryptionAlgorithm_;
    this.encryptedKey = encryptedKey_;
    this.keyHash = keyHash_;
  }

  /**
   * Wraps the raw version number and key bytes in their ASN.1 types.
   */
  public ESYAPasswordRecipientInfo(long version_, AlgorithmIdentifier keyDerivationAlgorithm_, AlgorithmIdentifier keyEncryptionAlgorithm_, byte[] encryptedKey_, DigestInfo keyHash_) {
    this.version = new Asn1Integer(version_);
    this.keyDerivationAlgorithm = keyDerivationAlgorithm_;
    this.keyEncryptionAlgorithm = keyEncryptionAlgorithm_;
    this.encryptedKey = new Asn1OctetString(encryptedKey_);
    this.keyHash = keyHash_;
  }

  public ESYAPasswordRecipientInfo(long version_, AlgorithmIdentifier keyEncryptionAlgorithm_, byte[] encryptedKey_, DigestInfo keyHash_) {
    this.version = new Asn1Integer(version_);
    this.keyEncryptionAlgorithm = keyEncryptionAlgorithm_;
    this.encryptedKey = new Asn1OctetString(encryptedKey_);
    this.keyHash = keyHash_;
  }

  /**
   * Decode calls this first, so an optional element absent from the new input never keeps a value
   * from an earlier decode.
   */
  public void init() {
    this.version = null;
    this.keyDerivationAlgorithm = null;
    this.keyEncryptionAlgorithm = null;
    this.encryptedKey = null;
    this.keyHash = null;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
    boolean flag = _esyaValues.controlFlag;

    int length;
    // When explicit, the outer SEQUENCE tag is read here and its length is used; otherwise the
    // caller has already consumed an implicit tag and passes the content length.
    if(explicit) {
      length = this.matchTag(buffer, Asn1Tag.SEQUENCE);
    } else {
      length = implicitLength;
    }

    this.init();
    // The context limits element matching to the SEQUENCE content, so expired() later reports
    // whether all of it has been read.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
    IntHolder holder = new IntHolder();

    // Version must come first as a universal INTEGER (tag 2), and its length goes into holder for
    // the decode below.
    if(!context.matchElemTag((short)0, (short)0, 2, holder, false)) {
      throw new Asn1MissingRequiredException(buffer, elementNames[9]);
    }

    this.version = new Asn1Integer();
    this.version.decode(buffer, true, holder.value);
    if(flag) {
      BaseASNWrapper.controlFlag = !BaseASNWrapper.controlFlag;
      throw new Asn1MissingRequiredException(buffer, elementNames[9]);
    }

    // The optional key derivation algorithm is wrapped in a constructed context tag [0]; if the
    // next tag differs, the field stays null and decoding moves on.
    if(context.matchElemTag((short)128, (short)32, 0, holder, true)) {
      int byteCount = buffer.getByteCount();
      this.keyDerivationAlgorithm = new AlgorithmIdentifier();
      this.keyDerivationAlgorithm.decode(buffer, true, holder.value);
      // The bytes consumed by the inner decode must equal the [0] length, so a [0] of length 15
      // whose AlgorithmIdentifier reads 13 bytes fails; the check is skipped when the length is
      // -9999.
      int decodedLength = buffer.getByteCount() - byteCount;

      if(decodedLength != holder.value && holder.value != -9999) {
        throw new Asn1InvalidLengthException();
      }
    }

    // A constructed SEQUENCE (universal 16) is required next for the key encryption algorithm.
    if(!context.matchElemTag((short)0, (short)32, 16, holder, false)) {
      throw new Asn1MissingRequiredException(buffer, elementNames[6]);
    }

    this.keyEncryptionAlgorithm = new AlgorithmIdentifier();
    this.keyEncryptionAlgorithm.decode(buffer, true, holder.value);
    if(flag) {
      throw new Asn1MissingRequiredException(buffer, elementNames[6]);
    }

    // The encrypted key must be a primitive OCTET STRING (tag 4).
    if(!context.matchElemTag((short)0, (short)0, 4, holder, false)) {
      throw new Asn1MissingRequiredException(buffer, elementNames[7]);
    }

    this.encryptedKey = new Asn1OctetString();
    this.encryptedKey.decode(buffer, true, holder.value);
    if(flag) {
      throw new Asn1MissingRequiredException(buffer, elementNames[7]);
    }

    // The digest info closes the sequence as another constructed SEQUENCE.
    if(!context.matchElemTag((short)0, (short)32, 16, holder, false)) {
      throw new Asn1MissingRequiredException(buffer, elementNames[8]);
    }

    this.keyHash = new DigestInfo();
    this.keyHash.decode(buffer, true, holder.value);
    if(flag) {
      throw new Asn1MissingRequiredException(buffer, elementNames[8]);
    }

    // If content remains and its tag matches any element tag of this type, an element repeats or
    // is out of order, so the sequence is rejected.
    if(!context.expired()) {
      Asn1Tag tag = buffer.peekTag();

      if(tag.equals((short)0, (short)0, 2) || tag.equals((short)128, (short)32, 0) || tag.equals((short)0, (short)32, 16) || tag.equals((short)0, (short)0, 4)) {
        throw new Asn1SeqOrderException();
      }
    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    boolean flag = _esyaValues.controlFlag;
    int length = 0;

    // keyHash is written first because it is the last element of the sequence and the buffer fills
    // from its end.
    if(this.keyHash == null) {
      throw new Asn1MissingRequiredException(elementNames[10]);
    }

    length += this.keyHash.encode(buffer, true);
    if(flag) {
      throw new Asn1MissingRequiredException(elementNames[10]);
    }

    if(this.encryptedKey == null) {
      throw new Asn1MissingRequiredException(elementNames[13]);
    }

    length += this.encryptedKey.encode(buffer, true);
    if(flag) {
      throw new Asn1MissingRequiredException(elementNames[13]);
    }

    if(this.keyEncryptionAlgorithm == null) {
      throw new Asn1MissingRequiredException(elementNames[12]);
    }

    length += this.keyEncryptionAlgorithm.encode(buffer, true);
    if(flag) {
      throw new Asn1MissingRequiredException(elementNames[12]);
    }

    // The algorithm is encoded with its own SEQUENCE header and then prefixed by the [0]
    // constructed tag, whose length is that encoded size; both counts are added to the total.
    if(this.keyDerivationAlgorithm != null) {
      int encodedLength = this.keyDerivationAlgorithm.encode(buffer, true);
      length += encodedLength + buffer.encodeTagAndLength((short)128, (short)32, 0, encodedLength);
    }

    if(this.version == null) {
      throw new Asn1MissingRequiredException(elementNames[11]);
    }

    // Version is written last so that it ends up first in the output.
    length += this.version.encode(buffer, true);
    if(flag) {
      throw new Asn1MissingRequiredException(elementNames[11]);
    }

    // At this point length covers all content; the SEQUENCE header is prepended only for explicit
    // encoding, and the returned total then includes it.
    if(explicit) {
      length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
    }

    return length;
  }

  @Override
  public void print(PrintStream _out, String _varName, int _level) {
    // Prints the variable name with a header label, then each non-null field one level deeper in
    // sequence order, then a closing line at the original indent.
    indent(_out, _level);
    _out.println(_varName + elementNames[2]);
    if(this.version != null) {
      this.version.print(_out, elementNames[0], _level + 1);
    }

    if(this.keyDerivationAlgorithm != null) {
      this.keyDerivationAlgorithm.print(_out, elementNames[4], _level + 1);
    }

    if(this.keyEncryptionAlgorithm != null) {
      this.keyEncryptionAlgorithm.print(_out, elementNames[3], _level + 1);
    }

    if(this.encryptedKey != null) {
      this.encryptedKey.print(_out, elementNames[1], _level + 1);
    }

    if(this.keyHash != null) {
      this.keyHash.print(_out, elementNames[5], _level + 1);
    }

    indent(_out, _level);
    _out.println("");
  }
}

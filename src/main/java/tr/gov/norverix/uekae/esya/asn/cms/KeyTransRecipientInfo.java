/*
 * Holds one key-transport recipient entry of a CMS structure as four public fields and converts it
 * to and from BER through the ASN.1 runtime's buffers. decode reads the fields in the fixed order
 * version, rid, keyEncryptionAlgorithm, encryptedKey, while encode writes them in the reverse
 * order and returns the number of bytes it wrote. Both methods treat every field as required and
 * throw Asn1MissingRequiredException when one is absent. print walks the same fields to dump them
 * as indented text, and the static initializer builds the element-name table that all three
 * methods use for labels and error messages.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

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

public class KeyTransRecipientInfo extends com.objsys.asn1j.runtime.Asn1Type
{
  /**
   * All four fields are public and may be null; init sets them to null, and encode rejects any
   * field that is still null.
   */
  public CMSVersion version;
  public RecipientIdentifier rid;
  public AlgorithmIdentifier keyEncryptionAlgorithm;

  public Asn1OctetString         encryptedKey;

  public KeyTransRecipientInfo ()
  {
    init ();
  }

  public KeyTransRecipientInfo (
    CMSVersion version2,
    RecipientIdentifier rid2,
    AlgorithmIdentifier keyEncryptionAlgorithm2,
    Asn1OctetString encryptedKey2
  )
  {
    version   = version2;
    rid     = rid2;
    keyEncryptionAlgorithm = keyEncryptionAlgorithm2;
    encryptedKey = encryptedKey2;
  }

  /**
   * Convenience form that wraps the numeric version in a CMSVersion and the raw bytes in an
   * Asn1OctetString, so callers need not build the ASN.1 wrappers themselves.
   */
  public KeyTransRecipientInfo (
    long version2,
    RecipientIdentifier rid2,
    AlgorithmIdentifier keyEncryptionAlgorithm2,
    byte [] encryptedKey2
  )
  {
    version   = new CMSVersion (version2);
    rid     = rid2;
    keyEncryptionAlgorithm = keyEncryptionAlgorithm2;
    encryptedKey = new Asn1OctetString (encryptedKey2);
  }

  /**
   * Called by the no-argument constructor and at the start of decode, so a reused object never
   * keeps fields from an earlier decode.
   */
  public void init ()
  {
    version   = null;
    rid     = null;
    keyEncryptionAlgorithm = null;
    encryptedKey = null;
  }


  @Override
  public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implLen)
    throws Asn1Exception, IOException
  {
    int decodeFlag = tr.gov.norverix.uekae.esya.asn.cms.CMSVersion.decodeFlag;

    int len;

    // When explicit, the outer SEQUENCE tag is read here and its content length returned;
    // otherwise the caller has already consumed the tag and passes the content length as implLen.
    try {
      if (explicit) 
        len = matchTag(buffer, Asn1Tag.SEQUENCE);
      else
        len = implLen;
    }
    catch (Asn1Exception ex) {
      throw ex;
    }

    // matchElemTag stores the content length of each element it accepts here, and that value is
    // passed on as the element's length.
    IntHolder bytesDecoded = new IntHolder();

    init ();

    // The context limits field matching to len bytes, so each field check can tell when the
    // SEQUENCE content is used up.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);

    /*
     * decode the "version" field
     */
    try {
      // Class 0, form 0, number 2 is a universal primitive INTEGER, which version must carry; any
      // other tag means the required first field is missing.
      if (context.matchElemTag ((short) 0,
			            (short) 0,
			            2, bytesDecoded,
			            false)) {
        version = new tr.gov.norverix.uekae.esya.asn.cms.CMSVersion ();
        version.decode (buffer, true, bytesDecoded.value);
        if (decodeFlag != 0)
          throw new Asn1MissingRequiredException (buffer, elementNames [2]);
      }
      else throw new Asn1MissingRequiredException (buffer, elementNames [2]);
    }
    catch (Asn1Exception ex) {
      throw ex;
    }
    /*
     * decode the "rid" field
     */
    try {
      // If the content already ended after version, rid is missing.
      if (context.expired ()) 
        throw new Asn1MissingRequiredException (buffer, elementNames [4]);
    }
    catch (Asn1Exception ex) {
      throw ex;
    }
    // rid is checked by peeking rather than with matchElemTag because it accepts two tags: a
    // universal constructed SEQUENCE (0, 32, 16) or a context-specific primitive [0] (128, 0, 0).
    Asn1Tag tag = buffer.peekTag ();
    try {
      if (tag.equals ((short) 0,
                      (short) 32,
                      16)
       || tag.equals ((short) 128,
                      (short) 0,
                      0)) 
      {
        rid = new tr.gov.norverix.uekae.esya.asn.cms.RecipientIdentifier ();
        rid.decode (buffer, true, bytesDecoded.value);
        if (decodeFlag != 0)
          throw new Asn1MissingRequiredException (buffer, elementNames [1]);
      }
      else throw new Asn1MissingRequiredException (buffer, elementNames [1]);
    }
    catch (Asn1Exception ex) {
      throw ex;
    }

    /*
     * decode the "keyEncryptionAlgorithm" field
     */
    try {
      // A universal constructed SEQUENCE (class 0, form 32, number 16) is expected for the
      // algorithm identifier.
      if (context.matchElemTag ((short) 0,
			            (short) 32,
			            16, bytesDecoded,
			            false)) {
        keyEncryptionAlgorithm = new AlgorithmIdentifier ();
        keyEncryptionAlgorithm.decode (buffer, true, bytesDecoded.value);
        if (decodeFlag != 0)
          throw new Asn1MissingRequiredException (buffer, elementNames [3]);
      }
      else throw new Asn1MissingRequiredException (buffer, elementNames [3]);
    }
    catch (Asn1Exception ex) {
      throw ex;
    }

    /*
     * decode the "encryptedKey" field
     */
    try {
      // Number 4 in universal primitive form is an OCTET STRING holding the encrypted key bytes.
      if (context.matchElemTag ((short) 0,
			            (short) 0,
			            4, bytesDecoded,
			            false)) {
        encryptedKey = new Asn1OctetString ();
        encryptedKey.decode (buffer, true, bytesDecoded.value);
        if (decodeFlag != 0)
          throw new Asn1MissingRequiredException (buffer, elementNames [0]);
      }
      else throw new Asn1MissingRequiredException (buffer, elementNames [0]);
    }
    catch (Asn1Exception ex) {
      throw ex;
    }

    // Extra content after encryptedKey is rejected only when its tag could belong to one of this
    // type's own fields; for example, a second OCTET STRING (0, 0, 4) raises
    // Asn1SeqOrderException, while a context-specific [1] tag is not checked here.
    if (!context.expired ()) {
      try {
        /*
         * Check for no additional fields
         */
        tag = buffer.peekTag ();
        if (tag.equals ((short) 0,
                        (short) 0, 2) 
         || tag.equals ((short) 0,
                        (short) 32, 16)
         || tag.equals ((short) 0,
                        (short) 0, 4))
          throw new Asn1SeqOrderException ();
      }
      catch (Asn1Exception ex) {
        throw ex;
      }
    }
    // -9999 marks an indefinite length
    if (explicit && len == -9999)
      matchTag (buffer, Asn1Tag.EOC);

    return;
  }

  @Override
  public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int decodeFlag = tr.gov.norverix.uekae.esya.asn.cms.CMSVersion.decodeFlag;
    int encodeLength = 0;
    int codeLength = 0;

    // Fields are encoded last to first and the SEQUENCE header after them, which suits a buffer
    // filled from its end, so the bytes come out in the order decode reads them; encryptedKey is
    // therefore the first null check that a default-constructed object fails.
    if (encryptedKey != null) {
      codeLength += encryptedKey.encode (buffer, true);
      if (decodeFlag != 0)
        throw new Asn1MissingRequiredException (elementNames [13]);
    }
    else
      throw new Asn1MissingRequiredException (elementNames [13]);

    if (keyEncryptionAlgorithm != null) {
      codeLength += keyEncryptionAlgorithm.encode (buffer, true);
      if (decodeFlag != 0)
        throw new Asn1MissingRequiredException (elementNames [11]);
    }
    else
      throw new Asn1MissingRequiredException (elementNames [11]);
    
    if (rid != null) {
      codeLength += rid.encode (buffer, true);
      if (decodeFlag != 0)
        throw new Asn1MissingRequiredException (elementNames [10]);
    }
    else
      throw new Asn1MissingRequiredException (elementNames [10]);

    if (version != null) {
      codeLength += version.encode (buffer, true);
      if (decodeFlag != 0)
        throw new Asn1MissingRequiredException (elementNames [12]);
    }
    else
      throw new Asn1MissingRequiredException (elementNames [12]);

    // When explicit, the tag and length for codeLength content bytes are prepended; for example,
    // 60 content bytes gain a 2-byte header (0x30, 0x3C), for a return value of 62.
    if (explicit) {
      encodeLength = buffer.encodeTagAndLength (Asn1Tag.SEQUENCE,
                                                codeLength);
      codeLength += encodeLength;
    }

    // The count covers only the bytes written by this call, including the header when explicit.
    return codeLength;
  }

  @Override
  public void print (java.io.PrintStream out, String varName, int level)
  {
    // Prints a header line at the given level, then each non-null field one level deeper; null
    // fields are skipped rather than reported.
    try {
      indent (out, level);
      out.println (varName + elementNames [8]);
      if (version != null) {
        version.print (out, elementNames [5], level + 1);
      }
    }
    catch (Asn1MissingRequiredException ex) {
      throw ex;
    }

    try {
      if (rid != null) {
        rid.print (out, elementNames [6], level + 1);
      }
    }
    catch (Asn1MissingRequiredException ex) {
      throw ex;
    }

    try {
      if (keyEncryptionAlgorithm != null) {
        keyEncryptionAlgorithm.print (out, elementNames [9], level + 1);
      }
    }
    catch (Asn1MissingRequiredException ex) {
      throw ex;
    }

    try {
      if (encryptedKey != null) {
        encryptedKey.print (out, elementNames [7], level + 1);
      }
    }
    catch (Asn1MissingRequiredException ex) {
      throw ex;
    }

    // A closing indented blank line separates this entry from any output that follows.
    indent (out, level);
    out.println ("");
  }

  private static final long serialVersionUID = 55L;
  private static final String elementNames [];
  static 
  {
    String [] names = {
      "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };

    // the element names are stored masked; each character is XORed with a rolling five-value mask
    for (int i = 0; i < names.length; i++) {
      char [] chars = names [i].toCharArray ();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        // The mask depends only on the position j modulo 5; for example, the character at index 7
        // uses the case 2 value 23, and index 10 wraps back to 19.
        switch (j % 5) {
          case 0:
            mask = 19;
            break;
          case 1:
            mask = 73;
            break;
          case 2:
            mask = 23;
            break;
          case 3:
            mask = 107;
            break;
          default:
            mask = 88;
            break;
        }
        // XOR with the same mask is its own inverse, so this single step both masks and unmasks a
        // character.
        chars [j] = (char) (chars [j] ^ mask);
      }
      // Interning makes each resulting name the JVM's pooled String instance for that text.
      names [i] = new String (chars).intern ();
    }

    elementNames = names;
    setKey (KeyHolder.DecodeKey);
  }
}

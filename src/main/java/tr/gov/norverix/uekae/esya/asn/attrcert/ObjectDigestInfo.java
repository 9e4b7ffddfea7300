/*
 * Holds an ASN.1 ObjectDigestInfo SEQUENCE and converts it to and from BER. decode reads a
 * required ENUMERATED, an optional OBJECT IDENTIFIER, a required AlgorithmIdentifier and a
 * required BIT STRING in that order, then rejects any of those tags left in the sequence as out of
 * order. encode writes the same fields in reverse into a reverse buffer and prepends the SEQUENCE
 * header when explicit. The check flag read by both methods is the static field on IssuerSerial,
 * so setting it there affects this class too. Messages and print labels come from a static string
 * table filled at class load.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/** <p>The root class for ObjectDigestInfo</p>
<pre>

      ObjectDigestInfo ::= SEQUENCE {
           digestedObjectType  ENUMERATED,
           otherObjectTypeID   OBJECT IDENTIFIER OPTIONAL,
           digestAlgorithm     AlgorithmIdentifier,
           objectDigest        BIT STRING
      }
     </pre>

 */
public class ObjectDigestInfo extends Asn1Type
{


	private static final long serialVersionUID = 55L;
  public ObjectDigestInfo_digestedObjectType digestedObjectType = null;
  public Asn1ObjectIdentifier otherObjectTypeID;
  public AlgorithmIdentifier digestAlgorithm;
  public Asn1BitString objectDigest;
  /**
   * Eleven entries: 0 to 4 are print labels, 5 to 7 are encode messages, and 8 to 10 are decode
   * messages.
   */
  private static final String __	[]	=	{
		decode (""),decode (""),decode (""),decode (""),decode (""),decode (""),decode (""),decode (""),decode (""),decode (
		""),decode ("")
	};

  static {
    setKey (KeyHolder.DecodeKey);
  }

  /* reverses the XOR masking of the string table entries */
  private static String decode (String masked)	{
    // Uses the same position-modulo-5 XOR scheme as IssuerSerial with different mask values; for
    // example, position 6 uses 6 % 5 = 1 and mask 20.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 68;
          break;
        case 1:
          mask = 20;
          break;
        case 2:
          mask = 124;
          break;
        case 3:
          mask = 11;
          break;
        default:
          mask = 109;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String (chars).intern();
  }


	public ObjectDigestInfo( ) {
		init();
	}
  public ObjectDigestInfo (ObjectDigestInfo_digestedObjectType digestedObjectType_, Asn1ObjectIdentifier otherObjectTypeID_, AlgorithmIdentifier digestAlgorithm_, Asn1BitString objectDigest_)		{
    this.digestedObjectType = digestedObjectType_;
    this.otherObjectTypeID = otherObjectTypeID_;
    this.digestAlgorithm = digestAlgorithm_;
    this.objectDigest = objectDigest_;
  }
  /**
   * otherObjectTypeID stays null, so encode leaves the optional OID out.
   */
  public ObjectDigestInfo (ObjectDigestInfo_digestedObjectType digestedObjectType_, AlgorithmIdentifier digestAlgorithm_, Asn1BitString objectDigest_)		{
    this.digestedObjectType = digestedObjectType_;
    this.digestAlgorithm = digestAlgorithm_;
    this.objectDigest = objectDigest_;
  }
  /**
   * Wraps the raw arc array in an Asn1ObjectIdentifier, so an array such as {1, 2, 3} becomes that
   * three-arc OID.
   */
  public ObjectDigestInfo (ObjectDigestInfo_digestedObjectType digestedObjectType_, int[] otherObjectTypeID_, AlgorithmIdentifier digestAlgorithm_, Asn1BitString objectDigest_)		{
    this.digestedObjectType = digestedObjectType_;
    this.otherObjectTypeID = new Asn1ObjectIdentifier (otherObjectTypeID_);
    this.digestAlgorithm = digestAlgorithm_;
    this.objectDigest = objectDigest_;
  }
  public void init ()	{
    digestedObjectType = null;
    otherObjectTypeID = null;
    digestAlgorithm = null;
    objectDigest = null;
  }

  @Override
  public void decode (Asn1BerDecodeBuffer decBuf, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException	{
    Asn1BerDecodeContext context;
    IntHolder elemLen = new IntHolder();

    int seqLen;
    int sv_check_flag;
    int enumVal;

    // Shared static flag on IssuerSerial, copied once so the whole decode sees one value.
    sv_check_flag = IssuerSerial.checkFlag;

    /* decode explicit tag, if necessary */	
    if (explicit) {
      try	{
        seqLen = matchTag (decBuf, Asn1Tag.SEQUENCE);
      } catch	(Asn1Exception e) {
          throw e;
      }
    }
	else	{
      seqLen = implicitLen;
    }
	// Resets all fields so the optional OID from an earlier decode does not survive when this
	// input omits it.
	init();
    context = new Asn1BerDecodeContext (decBuf, seqLen);
    // Universal primitive tag 10 (ENUMERATED); decodeEnumValue reads the integer, and valueOf maps
    // it to the enum type.
    if (context.matchElemTag ((short) 0, (short) 0, 10, elemLen, false)) {
      enumVal = decBuf.decodeEnumValue (ObjectDigestInfo_digestedObjectType.TAG, true, elemLen.value);
      digestedObjectType = ObjectDigestInfo_digestedObjectType.valueOf (enumVal);
      if (sv_check_flag != 0) {
        throw new Asn1MissingRequiredException (decBuf, __[9]);
      }
    }
    else {
      throw new Asn1MissingRequiredException (decBuf, __[9]);
    }
    // The optional OID (tag 6) is recognised only between the enum and the algorithm; appearing
    // anywhere else, it falls to the trailing order check or to a required-element mismatch.
    if (context.matchElemTag ((short) 0, (short) 0, 6, elemLen, false)) {
      otherObjectTypeID = new Asn1ObjectIdentifier();
      otherObjectTypeID.decode (decBuf, true, elemLen.value);
    }
    // Constructed SEQUENCE tag 16 for the AlgorithmIdentifier, which is required.
    if (context.matchElemTag ((short) 0, (short) 32, 16, elemLen, false)) {
      digestAlgorithm = new AlgorithmIdentifier();
      digestAlgorithm.decode (decBuf, true, elemLen.value);
      if (sv_check_flag != 0) {
        throw new Asn1MissingRequiredException (decBuf, __[10]);
      }
    }
    else {
      throw new Asn1MissingRequiredException (decBuf, __[10]);
    }
    // BIT STRING tag 3 carries the digest and must be the last element.
    if (context.matchElemTag ((short) 0, (short) 0, 3, elemLen, false)) {
      objectDigest = new Asn1BitString();
      objectDigest.decode (decBuf, true, elemLen.value);
      if (sv_check_flag != 0) {
        throw new Asn1MissingRequiredException (decBuf, __[8]);
      }
    }
    else {
      throw new Asn1MissingRequiredException (decBuf, __[8]);
    }

    // Leftover bytes starting with any of the four element tags mean a repeated or misplaced
    // element; other tags are left unread.
    if (!context.expired())	{
      Asn1Tag tag = decBuf.peekTag();
      try {
      if (tag.equals ((short) 0, (short) 0, 10)) {
        throw new Asn1SeqOrderException();
      }
      if (tag.equals ((short) 0, (short) 0, 6)) {
        throw new Asn1SeqOrderException();
      }
      if (tag.equals ((short) 0, (short) 32, 16)) {
        throw new Asn1SeqOrderException();
      }
      if (tag.equals ((short) 0, (short) 0, 3)) {
        throw new Asn1SeqOrderException();
      }
      } catch (Asn1Exception e) {
    	  throw e;
      }
    }
  }
  @Override
  public int encode (Asn1BerEncodeBuffer reverseBuf, boolean explicit)
      throws Asn1Exception	{
    int sv_check_flag;
    int len = 0;

    sv_check_flag = IssuerSerial.checkFlag;

    // Reverse-buffer order: objectDigest first, digestedObjectType last. For example, with a
    // digest of 23 bytes, an algorithm of 13, no OID and an enum of 3, len is 39 before the header
    // and 41 with a short-form SEQUENCE header.
    if (objectDigest != null) {
      len += objectDigest.encode (reverseBuf, true);
      if (sv_check_flag != 0) {
        throw new Asn1MissingRequiredException (__[7]);
      }
    } else {
      throw new Asn1MissingRequiredException (__[7]);
    }
    if (digestAlgorithm != null) {
      len += digestAlgorithm.encode (reverseBuf, true);
      if (sv_check_flag != 0) {
        throw new Asn1MissingRequiredException (__[6]);
      }
    } else {
      throw new Asn1MissingRequiredException (__[6]);
    }
    // The optional OID is written only when set; no error when it is null.
    if (otherObjectTypeID != null) {
      len += otherObjectTypeID.encode (reverseBuf, true);
    }
    if (digestedObjectType != null) {
    len += digestedObjectType.encode (reverseBuf, true);
      if (sv_check_flag != 0) {
        throw new Asn1MissingRequiredException (__[5]);
      }
    } else {
      throw new Asn1MissingRequiredException (__[5]);
    }
    // Without explicit, the caller gets the bare content length and supplies its own tag.
    if (explicit) {
      len += reverseBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);
    }
    return len;
  }
  @Override
  public void print (PrintStream ps, String label, int level)	{
    // Prints fields in schema order, one level deeper than the header, skipping null ones, then an
    // indented empty line.
    indent (ps, level);
    ps.println (label + __[0]);
    if (digestedObjectType != null) {
      digestedObjectType.print (ps, __[1], level + 1);
    }
    if (otherObjectTypeID != null) {
      otherObjectTypeID.print (ps, __[4], level + 1);
    }
    if (digestAlgorithm != null) {
      digestAlgorithm.print (ps, __[3], level + 1);
    }
    if (objectDigest != null) {
      objectDigest.print (ps, __[2], level + 1);
    }
    indent (ps, level);
    ps.println ("");
  }
}

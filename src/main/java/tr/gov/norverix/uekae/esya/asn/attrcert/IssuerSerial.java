/*
 * Represents an ASN.1 SEQUENCE made of an issuer GeneralNames value, an INTEGER serial number and
 * an optional BIT STRING issuer unique ID, with BER decoding, BER encoding and an indented text
 * dump. decode reads the elements in order within the sequence length: issuer and serial are
 * required, and issuerUID is taken only if it follows them. encode writes into a reverse buffer,
 * so the fields go out last to first and the SEQUENCE header is prepended once the content length
 * is known. Exception messages and print labels come from a static string table built when the
 * class loads.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;

public class IssuerSerial extends Asn1Type
{

	
	private static final long serialVersionUID = 55L;
  public GeneralNames issuer;
  public Asn1BigInteger serial;
  public Asn1BitString issuerUID;
  /**
   * Static and shared by every instance and by ObjectDigestInfo, which reads this same field;
   * decode and encode copy it once on entry.
   */
  public static int checkFlag = 0;
  public static int controlFlag;
  /**
   * Built at class load by the private decode helper; entries 6 and 7 are decode messages, 0 and 1
   * are encode messages, and 2 to 5 are print labels.
   */
  private static final String __	[]	=	{
		decode (""),decode (""),decode (""),decode (""),decode (""),decode (""),decode (""),decode ("")
	};

  static {
    setKey (KeyHolder.DecodeKey);
  }

  /* reverses the XOR masking of the string table entries */
  private static String decode (String masked)	{
    // XORs each char with a mask picked by its position modulo 5, so position 7 uses 7 % 5 = 2 and
    // mask 47; applying the same pass twice restores the input, and intern returns the pooled
    // instance.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 59;
          break;
        case 1:
          mask = 48;
          break;
        case 2:
          mask = 47;
          break;
        case 3:
          mask = 74;
          break;
        default:
          mask = 64;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String (chars).intern();
  }

	/**
	 * Leaves every field null so that decode can fill them.
	 */
	public IssuerSerial() {
		init();
	}
  public IssuerSerial (GeneralNames issuer_, Asn1BigInteger serial_, Asn1BitString issuerUID_)		{
  	  
    this.issuer = issuer_;
    this.serial = serial_;
    this.issuerUID = issuerUID_;
  }
  /**
   * issuerUID stays null here, so encode omits that element.
   */
  public IssuerSerial (GeneralNames issuer_, Asn1BigInteger serial_)		{
    this.issuer = issuer_;
    this.serial = serial_;
  }
  public void init ()	{
    issuer = null;
    serial = null;
    issuerUID = null;
  }

  @Override
  public void decode (Asn1BerDecodeBuffer decBuf, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException	{
    Asn1BerDecodeContext context;
    IntHolder elemLen = new IntHolder();
    int seqLen;
    int sv_check_flag;

    sv_check_flag = checkFlag;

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
	
    // Clearing first means an optional issuerUID absent from this input cannot keep a value from
    // an earlier decode.
    init();
    // Bounds element matching to the seqLen bytes of this sequence.
    context = new Asn1BerDecodeContext (decBuf, seqLen);
    
      // Universal class, constructed form, tag 16 (SEQUENCE) for issuer; if the first element does
      // not match, decoding stops with a missing-required error.
      if (context.matchElemTag ((short) 0, (short) 32, 16, elemLen, false)) {
       issuer = new GeneralNames();
       issuer.decode (decBuf, true, elemLen.value);
        if (sv_check_flag != 0) {
              throw new Asn1MissingRequiredException (decBuf, __[6]);
        }
      }
      else {
        throw new Asn1MissingRequiredException (decBuf, __[6]);
      }
        // Universal primitive tag 2 (INTEGER) must come directly after issuer.
        if (context.matchElemTag ((short) 0, (short) 0, 2, elemLen, false)) {
        serial = new Asn1BigInteger();
        serial.decode (decBuf, true, elemLen.value);
        if (sv_check_flag != 0) {
                        throw new Asn1MissingRequiredException (decBuf, __[7]);
                }
            }
        else {
          throw new Asn1MissingRequiredException (decBuf, __[7]);
        }
        // Tag 3 (BIT STRING) is optional; if it is absent, issuerUID stays null from init.
        if (context.matchElemTag ((short) 0, (short) 0, 3, elemLen, false)) {
        issuerUID = new Asn1BitString();
        issuerUID.decode (decBuf, true, elemLen.value);
      }

    // If bytes remain and the next tag is one of the three element tags, that element is repeated
    // or out of order; any other tag is left unread and decode returns normally.
    if (!context.expired())	{
      Asn1Tag tag = decBuf.peekTag();
      try {
            if (tag.equals ((short) 0, (short) 32, 16)) {
              throw new Asn1SeqOrderException();
            }
            if (tag.equals ((short) 0, (short) 0, 2)) {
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

    sv_check_flag = checkFlag;

    // The reverse buffer grows toward the front, so elements are written last to first. With
    // issuerUID 5 bytes, serial 3 and issuer 20, len is 28, and a short-form SEQUENCE header adds
    // 2 more for a total of 30.
    if(issuerUID != null)	len += issuerUID.encode (reverseBuf, true);
    if (serial != null) {
      len += serial.encode (reverseBuf, true);
      if (sv_check_flag != 0) {
        throw new Asn1MissingRequiredException (__[0]);
      }
    } else {
      throw new Asn1MissingRequiredException (__[0]);
    }
    if (issuer != null) {
      len += issuer.encode (reverseBuf, true);
      if (sv_check_flag != 0) {
        throw new Asn1MissingRequiredException (__[1]);
      }
    } else {
      throw new Asn1MissingRequiredException (__[1]);
    }
    // With explicit false, only the content length is returned, so an enclosing type can apply its
    // own tag.
    if (explicit) {
      len += reverseBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);
    }
    return len;
  }
  @Override
  public void print (PrintStream ps, String label, int level)	{
    indent (ps, level);
    ps.println (label + __[5]);
    if (issuer != null) {
      issuer.print (ps, __[2], level + 1);
    }
    if (serial != null) {
      serial.print (ps, __[3], level + 1);
    }
    if (issuerUID != null) {
      issuerUID.print (ps, __[4], level + 1);
    }
    indent (ps, level);
    ps.println ("");
  }
}

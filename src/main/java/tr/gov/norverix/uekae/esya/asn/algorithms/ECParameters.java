/*
 * Converts elliptic-curve domain parameters (version, field, curve, base point bytes, order and
 * optional cofactor) to and from BER, and prints them as an indented tree. decode reads the six
 * elements in their SEQUENCE order. encode writes them in reverse, because the buffer grows from
 * its end. The required elements are enforced in both directions, and only the cofactor may be
 * absent. Error messages and print labels all come from one string table that is set up once when
 * the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

/**
* <b>Java class for ECParameters sequence.</b><br>
* ASN Definition:<br>
* <pre>
* ECParameters ::= SEQUENCE {
*          version              ECPVer,
*          fieldID              FieldID,
*          curve                Curve,
*          base                 OCTET STRING,
*          order                INTEGER,
*          cofactor             INTEGER OPTIONAL}
* </pre>
**/

public class ECParameters
    extends	Asn1Type	
{
   private static final long serialVersionUID = 55L;

   /**
   **	<i>Accessor field</i> for version element.
   **/
   public ECPVer version;

   /**
   **	<i>Accessor field</i> for fieldID element.
   **/
   public FieldID fieldID;

   /**
   **	<i>Accessor field</i> for curve element.
   **/
   public Curve curve;

   /**
   **	<i>Accessor field</i> for base element.
   **/
   public Asn1OctetString base;

   /**
   **	<i>Accessor field</i> for order element.
   **/
   public Asn1BigInteger order;

   /**
   **	<i>Accessor field</i> for cofactor element.
   **/
   public Asn1BigInteger cofactor;

   /**
    * decode reads indices 7 to 11 as error messages, encode reads 12 to 16, and print reads 0 to 6
    * as labels, so each index is tied to one element in one method.
    */
   private static final String[] encodedStrings;

   static {
      // The table is unmasked in the static initializer before any constructor or method can read
      // it.
      String[] strings = {
         "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "",
      };
      for (int k = 0; k < strings.length; k++) {
         strings[k] = decodeString(strings[k]);
      }
      encodedStrings = strings;
      setKey(KeyHolder.DecodeKey);
   }

   // Reverses the XOR masking applied to the string table
   private static String decodeString(String s) {
      // Each character is XORed with one of five values, chosen by its position mod 5, so
      // positions 0, 5, 10 and so on share a mask. Applying the same routine twice returns the
      // input.
      char[] chars = s.toCharArray();
      for (int k = 0; k < chars.length; k++) {
         int mask;
         switch (k % 5) {
            case 0:
               mask = 74;
               break;
            case 1:
               mask = 97;
               break;
            case 2:
               mask = 103;
               break;
            case 3:
               mask = 7;
               break;
            default:
               mask = 28;
               break;
         }
         chars[k] = (char) (chars[k] ^ mask);
      }
      // Interning returns the pooled instance, so equal results share one String object.
      return new String(chars).intern();
   }

/**
**	Default constructor; clears all elements.
**/
   public ECParameters () { init (); }


/**
**	Full constructor.
**/
   public ECParameters (ECPVer version_,
                                  FieldID fieldID_,
                                  Curve curve_,
                                  Asn1OctetString base_,
                                  Asn1BigInteger order_,
                                  Asn1BigInteger cofactor_)
   {
      // Stores the caller's references directly, so later changes to those objects show up in this
      // one.
      version = version_;
      fieldID = fieldID_;
      curve = curve_;
      base = base_;
      order = order_;
      cofactor = cofactor_;
   }

/**
**	Constructor without the optional cofactor.
**/
   public ECParameters (ECPVer version_,
                                  FieldID fieldID_,
                                  Curve curve_,
                                  Asn1OctetString base_,
                                  Asn1BigInteger order_)
   {
      // cofactor stays null, so encode leaves it out and print skips it.
      version = version_;
      fieldID = fieldID_;
      curve = curve_;
      base = base_;
      order = order_;
   }

/**
**	Constructor taking the version as a number and the base
**		as a byte array.
**/
   public ECParameters (long version_,
                                  FieldID fieldID_,
                                  Curve curve_,
                                  byte[] base_,
                                  Asn1BigInteger order_,
                                  Asn1BigInteger cofactor_)
   {
      // Wraps the plain values in their ASN.1 types, so a number like 1 becomes an ECPVer holding
      // 1.
      version = new ECPVer(version_);
      fieldID = fieldID_;
      curve = curve_;
      base = new Asn1OctetString( base_);
      order = order_;
      cofactor = cofactor_;
   }

/**
**	Constructor taking the version as a number and the base
**		as a byte array, leaving out the optional cofactor.
**/
   public ECParameters (long version_,
                                  FieldID fieldID_,
                                  Curve curve_,
                                  byte[] base_,
                                  Asn1BigInteger order_)
   {
      version = new ECPVer(version_);
      fieldID = fieldID_;
      curve = curve_;
      base = new Asn1OctetString( base_);
      order = order_;
   }


   /**
    * decode calls this first, so a reused instance keeps no elements from an earlier decode.
    */
   public void init () {
      version = null;
      fieldID = null;
      curve = null;
      base = null;
      order = null;
      cofactor = null;
   }

   @Override
   public void decode (Asn1BerDecodeBuffer buf,
                       boolean explicit,
                       int implicitTagOrLength)
       throws Asn1Exception, IOException
   {
      // when set, decoding fails right after each required element
      boolean flowFlag = _algorithmsValues.flowFlag;
      int len, expLen;
      // When explicit, the outer SEQUENCE tag and length are read here. Otherwise the caller has
      // already read the tag and passes the content length.
      if (explicit) {
         expLen = matchTag (buf, Asn1Tag.SEQUENCE);
      } else {
         expLen = implicitTagOrLength;
      }
      init();
      // The context limits matching to expLen bytes, so an element is only taken from inside this
      // sequence.
      Asn1BerDecodeContext dc = new Asn1BerDecodeContext (buf, expLen);
      IntHolder lenHolder = new IntHolder();
      // The tag triple is class, form and number: universal, primitive, 2 means INTEGER. An
      // element of the wrong type, or out of place, is reported as missing.
      if (dc.matchElemTag ((short)0, (short)0, 2, lenHolder, false))
      {
         len = lenHolder.value;
         version = new ECPVer();
         version.decode(buf, true, len);
         if (flowFlag) {
            // Only this branch flips the shared BaseASNWrapper.flowFlag before throwing.
            BaseASNWrapper.flowFlag=!BaseASNWrapper.flowFlag;
            throw new Asn1MissingRequiredException (buf, encodedStrings[7]);
         }
      } else {
         throw new Asn1MissingRequiredException (buf, encodedStrings[7]);
      }
      // Constructed (32) with number 16 is a SEQUENCE, which is the tag matched for both FieldID
      // and Curve.
      if (dc.matchElemTag ((short)0, (short)32, 16, lenHolder, false))
      {
         len = lenHolder.value;
         fieldID = new FieldID();
         fieldID.decode(buf, true, len);
         if (flowFlag) {
            throw new Asn1MissingRequiredException (buf, encodedStrings[11]);
         }
      } else {
         throw new Asn1MissingRequiredException (buf, encodedStrings[11]);
      }
      if (dc.matchElemTag ((short)0, (short)32, 16, lenHolder, false))
      {
         len = lenHolder.value;
         curve = new Curve();
         curve.decode(buf, true, len);
         if (flowFlag) {
            throw new Asn1MissingRequiredException (buf, encodedStrings[10]);
         }
      } else {
         throw new Asn1MissingRequiredException (buf, encodedStrings[10]);
      }
      // Primitive number 4 is an OCTET STRING, holding the base point bytes.
      if (dc.matchElemTag ((short)0, (short)0, 4, lenHolder, false))
      {
         len = lenHolder.value;
         base = new Asn1OctetString();
         base.decode(buf, true, len);
         if (flowFlag) {
            throw new Asn1MissingRequiredException (buf, encodedStrings[9]);
         }
      } else {
         throw new Asn1MissingRequiredException (buf, encodedStrings[9]);
      }
      if (dc.matchElemTag ((short)0, (short)0, 2, lenHolder, false))
      {
         len = lenHolder.value;
         order = new Asn1BigInteger();
         order.decode(buf, true, len);
         if (flowFlag) {
            throw new Asn1MissingRequiredException (buf, encodedStrings[8]);
         }
      } else {
         throw new Asn1MissingRequiredException (buf, encodedStrings[8]);
      }
      // cofactor is optional, so a missing INTEGER here is accepted and the field stays null.
      if (dc.matchElemTag ((short)0, (short)0, 2, lenHolder, false))
      {
         len = lenHolder.value;
         cofactor = new Asn1BigInteger();
         cofactor.decode(buf, true, len);
      }
      // Leftover bytes whose next tag matches an element type of this sequence mean an element is
      // repeated or out of order. Other tags are left unread.
      if (! dc.expired()) {
        Asn1Tag tag = buf.peekTag();
        if (tag.equals ((short)0, (short)0, 2) ||
            tag.equals ((short)0, (short)32, 16) ||
            tag.equals ((short)0, (short)0, 4)) {
          throw new Asn1SeqOrderException ();
        }
      }
   }


   @Override
   public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
       throws Asn1Exception
   {
      // when set, encoding fails right after each required element
      boolean flowFlag = _algorithmsValues.flowFlag;
      // Running total of bytes written. Each element's encode returns its own encoded length, tag
      // included.
      int bytesEncoded=0;

      // The BER encode buffer fills from its end backward, so writing cofactor first and version
      // last gives the version-first order of the definition.
      if (cofactor != null) {
         bytesEncoded += cofactor.encode (buf, true);
      }
      if (order != null) {
         bytesEncoded += order.encode (buf, true);
         if (flowFlag) {
            throw new Asn1MissingRequiredException(encodedStrings[13]);
         }
      } else {
         // A null required element throws here. Elements written before it, such as the cofactor,
         // already sit in the buffer.
         throw new Asn1MissingRequiredException(encodedStrings[13]);
      }
      if (base != null) {
         bytesEncoded += base.encode (buf, true);
         if (flowFlag) {
            throw new Asn1MissingRequiredException(encodedStrings[15]);
         }
      } else {
         throw new Asn1MissingRequiredException(encodedStrings[15]);
      }
      if (curve != null) {
         bytesEncoded += curve.encode (buf, true);
         if (flowFlag) {
            throw new Asn1MissingRequiredException(encodedStrings[16]);
         }
      } else {
         throw new Asn1MissingRequiredException(encodedStrings[16]);
      }
      if (fieldID != null) {
         bytesEncoded += fieldID.encode (buf, true);
         if (flowFlag) {
            throw new Asn1MissingRequiredException(encodedStrings[14]);
         }
      } else {
         throw new Asn1MissingRequiredException(encodedStrings[14]);
      }
      if (version != null) {
         bytesEncoded += version.encode (buf, true);
         if (flowFlag) {
            throw new Asn1MissingRequiredException(encodedStrings[12]);
         }
      } else {
         throw new Asn1MissingRequiredException(encodedStrings[12]);
      }

      // The tag and length wrap the total written so far. For example, 100 content bytes get one
      // tag byte and one short-form length byte, so 102 is returned.
      if (explicit) {
         bytesEncoded += buf.encodeTagAndLength (Asn1Tag.SEQUENCE,
                                                bytesEncoded);
      }
      return bytesEncoded;
   }

   @Override
   public void print (PrintStream _out, String _varName, int _level)
   {
      // Prints the header at the caller's level, and each element present one level deeper. Null
      // elements are skipped without a placeholder.
      indent (_out, _level);
      _out.println (_varName + encodedStrings[4]);
      if (version != null) {
         version.print (_out, encodedStrings[2], _level +
            1);
      }
      if (fieldID != null) {
         fieldID.print (_out, encodedStrings[0], _level +
            1);
      }
      if (curve != null) {
         curve.print (_out, encodedStrings[5], _level +
            1);
      }
      if (base != null) {
         base.print (_out, encodedStrings[3], _level +
            1);
      }
      if (order != null) {
         order.print (_out, encodedStrings[1], _level +
            1);
      }
      if (cofactor != null) {
         cofactor.print (_out, encodedStrings[6], _level +
            1);
      }
      // A blank line at the starting indent closes the block.
      indent (_out, _level);
      _out.println ("");
   }
}

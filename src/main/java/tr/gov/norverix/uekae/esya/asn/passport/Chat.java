/*
 * Chat maps a two-field ASN.1 structure, an object identifier followed by an octet string under
 * implicit tag [APPLICATION 19], wrapped in the constructed application tag held in TAG. decode
 * reads the fields in that order, enforces their presence and rejects repeated fields. encode
 * writes them in reverse order into the BER buffer. The shared
 * PassportCVCertificateBody.controlFlag gates every step of both methods: the success path is
 * taken only while it is false.
 */
package tr.gov.norverix.uekae.esya.asn.passport;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class Chat extends Asn1Type {
   private static final long serialVersionUID = 55L;
   /**
    * Assigned in the static block and used as the outer tag by decode and encode when explicit is
    * true.
    */
   public static final Asn1Tag TAG;

   public Asn1ObjectIdentifier oid;
   public Asn1OctetString value;

   private static final String[] strings;

   public Chat() {
      init();
   }

   public Chat(Asn1ObjectIdentifier oid_, Asn1OctetString value_){
      oid = oid_;
      value = value_;
   }

   /**
    * Wraps a raw arc array and byte array in runtime types, with no checks on either argument.
    */
   public Chat(int[] oid_ , byte[] value_){
      oid = new Asn1ObjectIdentifier(oid_);
      value = new Asn1OctetString(value_);
   }

   /**
    * decode calls this first, so a reused instance never keeps a field from an earlier decode.
    */
   public void init() {
      oid = null;
      value = null;
   }

   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
      boolean flag = PassportCVCertificateBody.controlFlag;
      // With explicit set, matchTag consumes the outer TAG and returns its content length;
      // otherwise the caller passes the length of an implicitly tagged element, and -9999 stands
      // for indefinite length.
      int elemLen = explicit ? this.matchTag(buffer, TAG) : implicitLength;

      this.init();
      Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, elemLen);
      IntHolder len = new IntHolder();

      if(context.matchElemTag((short)0, (short)0, 6, len, false)) {
         this.oid = new Asn1ObjectIdentifier();
         this.oid.decode(buffer, true, len.value);

         if(!flag) {
            // value carries the implicit tag [APPLICATION 19], so only its content is decoded
            // (explicit false), using the length read from that tag.
            if(context.matchElemTag((short)64, (short)0, 19, len, true)) {
               int start = buffer.getByteCount();
               this.value = new Asn1OctetString();
               this.value.decode(buffer, false, len.value);
               // Rejects a value whose decoding consumed a different number of bytes than its tag
               // declared; the check is skipped for indefinite length.
               if(buffer.getByteCount() - start != len.value && len.value != -9999) {
                  throw new Asn1InvalidLengthException();
               }

               if(!flag) {
                  if(!context.expired()) {
                     Asn1Tag tag = buffer.peekTag();
                     // A further OID or [APPLICATION 19] element means a field was repeated or out
                     // of order; trailing elements with any other tag are left unread.
                     if(tag.equals((short)0, (short)0, 6) || tag.equals((short)64, (short)0, 19)) {
                        throw new Asn1SeqOrderException();
                     }
                  }

                  // An indefinite-length outer element ends with an end-of-contents marker, which
                  // must be consumed so the buffer stands after this element.
                  if(explicit && elemLen == -9999) {
                     this.matchTag(buffer, Asn1Tag.EOC);
                  }

                  return;
               }
            }

            throw new Asn1MissingRequiredException(buffer, strings[0]);
         }
      }

      throw new Asn1MissingRequiredException(buffer, strings[1]);
   }

   /**
    * The BER encode buffer grows from the end, so value is encoded before oid, giving
    * oid-then-value order in the output; the result is the total number of bytes written.
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
      boolean flag = PassportCVCertificateBody.controlFlag;
      int result = 0;
      if(this.value != null) {
         int size = this.value.encode(buffer, false);
         // For a 3-byte value, size is 3, and the one-byte tag plus the one-byte length bring the
         // count to 5.
         result += size + buffer.encodeTagAndLength((short)64, (short)0, 19, size);
         if(!flag) {
            if(this.oid != null) {
               result += this.oid.encode(buffer, true);
               if(!flag) {
                  if(explicit) {
                     // The outer tag and length cover all the bytes counted so far.
                     result += buffer.encodeTagAndLength(TAG, result);
                  }

                  return result;
               }
            }

            throw new Asn1MissingRequiredException(strings[6]);
         }
      }

      throw new Asn1MissingRequiredException(strings[5]);
   }

   /**
    * Prints a header line, then each non-null field one indentation level deeper, then a closing
    * line at the original level.
    */
   public void print(PrintStream _out, String _varName, int _level) {
      try {
         this.indent(_out, _level);
         _out.println(_varName + strings[2]);
         if(this.oid != null) {
            this.oid.print(_out, strings[3], _level + 1);
         }
      } catch (Asn1MissingRequiredException e) {
         throw e;
      }

      try {
         if(this.value != null) {
            this.value.print(_out, strings[4], _level + 1);
         }
      } catch (Asn1MissingRequiredException e) {
         throw e;
      }

      this.indent(_out, _level);
      _out.println("");
   }

   // Decodes the string table (XOR with a five-value key) and registers the key.
   static {
      String[] encoded = {"", "", "", "", "", "", ""};
      String[] table = new String[7];
      for(int index = 0; index < table.length; index++) {
         char[] chars = encoded[index].toCharArray();
         int pos = 0;
         while (pos < chars.length) {
            int key;
            // The key repeats every five characters, so the character at position 7 uses pos % 5 =
            // 2 and is XORed with 22.
            switch(pos % 5) {
            case 0:
               key = 36;
               break;
            case 1:
               key = 25;
               break;
            case 2:
               key = 22;
               break;
            case 3:
               key = 31;
               break;
            default:
               key = 15;
            }

            chars[pos] = (char)(chars[pos] ^ key);
            ++pos;
         }

         table[index] = (new String(chars)).intern();
      }

      strings = table;
      // Application class (64), constructed form (32), tag number 76.
      TAG = new Asn1Tag((short)64, (short)32, 76);
      setKey(KeyHolder.DecodeKey);
   }
}

/*
 * Pairs a NonSelfDescCVC with a header octet string and reads and writes them as a BER sequence
 * under constructed application tag 34: first the cvc element (tag 33), then the header
 * (application primitive tag 13). The public static flag is also read by NonSelfDescCVC, so a
 * nonzero value makes decoding and encoding in both classes stop with a missing-element exception.
 * print dumps the cvc and the header at one level deeper.
 */
package tr.gov.norverix.uekae.esya.asn.cvc;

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

public class NonSelfDescCVCwithHeader extends Asn1Type {
   private static final long serialVersionUID = 55L;
   /**
    * Constructed application tag 34, which wraps the whole structure when it is handled
    * explicitly.
    */
   public static final Asn1Tag TAG;
   public NonSelfDescCVC cvc;
   public Asn1OctetString header;
   /**
    * Shared by every instance of both classes. Each decode and encode copies it into a local at
    * entry, so a change during a call is seen only by later calls.
    */
   public static int flag;
   public static int flowFlag;
   private static final String[] strings;

   static {
      // the string table is stored XOR-encoded with a repeating five-value key
      String[] encoded = new String[]{"", "", "", "", "", "", ""};
      String[] decoded = new String[7];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
               case 0:
                  key = 113;
                  break;
               case 1:
                  key = 111;
                  break;
               case 2:
                  key = 67;
                  break;
               case 3:
                  key = 96;
                  break;
               default:
                  key = 81;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
      TAG = new Asn1Tag((short)64, (short)32, 34);
      setKey(KeyHolder.DecodeKey);
   }

   public NonSelfDescCVCwithHeader() {
      this.init();
   }

   public NonSelfDescCVCwithHeader(NonSelfDescCVC cvc_, Asn1OctetString header_) {
      this.cvc = cvc_;
      this.header = header_;
   }

   public NonSelfDescCVCwithHeader(NonSelfDescCVC cvc_, byte[] header_) {
      this.cvc = cvc_;
      this.header = new Asn1OctetString(header_);
   }

   public void init() {
      this.cvc = null;
      this.header = null;
   }

   /**
    * Follows the same pattern as NonSelfDescCVC.decode: it takes the length from TAG when
    * explicit, clears the fields, then expects cvc and then header, with no optional elements.
    */
   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
      int flagValue = flag;
      if(explicit) {
         try {
            implicitLength = this.matchTag(buffer, TAG);
         } catch (Asn1Exception e) {
            throw e;
         }
      }

      this.init();
      Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLength);
      IntHolder elemLength = new IntHolder();

      try {
         // cvc.decode runs with explicit true, so it reads tag 33 and its length itself and
         // applies the inner element checks.
         if(context.matchElemTag((short)64, (short)32, 33, elemLength, false)) {
            this.cvc = new NonSelfDescCVC();
            this.cvc.decode(buffer, true, elemLength.value);

            // Even after the cvc decodes fully, a nonzero flag ends decoding here.
            if(flagValue != 0) {
               throw new Asn1MissingRequiredException(buffer, strings[6]);
            }

            headerDecoded: {
               // The header is required. Its consumed byte count must match its declared length
               // unless that length is indefinite (-9999).
               if(context.matchElemTag((short)64, (short)0, 13, elemLength, true)) {
                  int startCount = buffer.getByteCount();
                  this.header = new Asn1OctetString();
                  this.header.decode(buffer, false, elemLength.value);

                  int endCount;
                  lengthChecked: {
                     endCount = buffer.getByteCount();
                     if(endCount - startCount == elemLength.value) {
                        break lengthChecked;
                     }

                     if(elemLength.value == -9999) {
                        break lengthChecked;
                     }

                     throw new Asn1InvalidLengthException();
                  }

                  if(flagValue != 0) {
                     break headerDecoded;
                  }

                  // A further cvc or header tag inside the remaining content means a repeated
                  // element, so the code throws Asn1SeqOrderException.
                  if(!context.expired()) {
                     Asn1Tag nextTag = buffer.peekTag();

                     if(nextTag.equals((short)64, (short)32, 33) || nextTag.equals((short)64, (short)0, 13)) {
                        throw new Asn1SeqOrderException();
                     }
                  }

                  // The end-of-contents marker is consumed only for an explicit, indefinite-length
                  // encoding.
                  if(!explicit) {
                     return;
                  }

                  if(implicitLength != -9999) {
                     return;
                  }

                  this.matchTag(buffer, Asn1Tag.EOC);
                  return;
               }
            }

            // Reached when the header tag does not follow the cvc.
            throw new Asn1MissingRequiredException(buffer, strings[5]);
         } else {
            throw new Asn1MissingRequiredException(buffer, strings[6]);
         }
      } catch (Asn1Exception e) {
         throw e;
      }
   }

   /**
    * Because the buffer fills backwards, the header is written first, so the cvc comes before it
    * in the output. The cvc is encoded explicitly, so its own tag 33 and length are included in
    * the returned count.
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
      int totalLength = 0;
      int flagValue = flag;

      headerEncoded: {
         if(this.header != null) {
            int length = this.header.encode(buffer, false);
            totalLength += length;
            totalLength += buffer.encodeTagAndLength((short)64, (short)0, 13, length);

            // A nonzero flag leaves the header bytes in the buffer and ends at the missing-element
            // throw.
            if(flagValue != 0) {
               break headerEncoded;
            }

            cvcEncoded: {
               if(this.cvc != null) {
                  totalLength += this.cvc.encode(buffer, true);

                  if(flagValue != 0) {
                     break cvcEncoded;
                  }

                  // Prepends tag 34 with the combined length of the cvc and the header.
                  if(explicit) {
                     totalLength += buffer.encodeTagAndLength(TAG, totalLength);
                  }

                  return totalLength;
               }
            }

            try {
               throw new Asn1MissingRequiredException(strings[0]);
            } catch (Asn1Exception e) {
               throw e;
            }
         }
      }

      try {
         throw new Asn1MissingRequiredException(strings[1]);
      } catch (Asn1Exception e) {
         throw e;
      }
   }

   /**
    * Prints varName with a header text, then the cvc and the header when set, each one indent
    * level deeper.
    */
   public void print(PrintStream out, String varName, int level) {
      indent(out, level);
      out.println(varName + strings[4]);

      if(this.cvc != null) {
         this.cvc.print(out, strings[3], level + 1);
      }

      if(this.header != null) {
         this.header.print(out, strings[2], level + 1);
      }

      indent(out, level);
      out.println("");
   }
}

/*
 * Holds three octet strings, signature, puKRemainder and car, and reads and writes them as a BER
 * sequence under the constructed application-class tag 33. decode expects the elements in the
 * order tag 55, optional tag 56, tag 2. encode writes them in reverse because the BER encode
 * buffer fills from its end. Both paths read the shared static flag of NonSelfDescCVCwithHeader
 * and throw a missing-element exception when it is nonzero. print writes an indented dump of
 * whichever fields are set.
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

public class NonSelfDescCVC extends Asn1Type {
   private static final long serialVersionUID = 55L;
   /**
    * The outer tag used when this structure is encoded or decoded explicitly;
    * NonSelfDescCVCwithHeader expects the same tag for its cvc element.
    */
   public static final Asn1Tag TAG;
   public Asn1OctetString signature;
   /**
    * Optional element: decode leaves it null when tag 56 is absent, and encode skips it when null.
    */
   public Asn1OctetString puKRemainder;
   public Asn1OctetString car;
   /**
    * Text passed to the missing-element exceptions and to print, looked up by fixed index and
    * filled once in the static block.
    */
   private static final String[] strings;

   static {
      // the string table is stored XOR-encoded with a repeating five-value key
      String[] encoded = new String[]{"", "", "", "", "", "", "", ""};
      String[] decoded = new String[8];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
               case 0:
                  key = 65;
                  break;
               case 1:
                  key = 101;
                  break;
               case 2:
                  key = 108;
                  break;
               case 3:
                  key = 103;
                  break;
               default:
                  key = 122;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         // Interning makes equal entries share one String instance.
         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
      // Class 64 and form 32 are the BER application-class and constructed bits, so this is
      // application tag 33 in constructed form.
      TAG = new Asn1Tag((short)64, (short)32, 33);
      setKey(KeyHolder.DecodeKey);
   }

   public NonSelfDescCVC() {
      // Starts with every field null, the same state decode resets to.
      this.init();
   }

   public NonSelfDescCVC(Asn1OctetString signature_, Asn1OctetString puKRemainder_, Asn1OctetString car_) {
      this.signature = signature_;
      this.puKRemainder = puKRemainder_;
      this.car = car_;
   }

   /**
    * Leaves puKRemainder null, so encode omits the optional element.
    */
   public NonSelfDescCVC(Asn1OctetString signature_, Asn1OctetString car_) {
      this.signature = signature_;
      this.car = car_;
   }

   public NonSelfDescCVC(byte[] signature_, byte[] puKRemainder_, byte[] car_) {
      this.signature = new Asn1OctetString(signature_);
      this.puKRemainder = new Asn1OctetString(puKRemainder_);
      this.car = new Asn1OctetString(car_);
   }

   public NonSelfDescCVC(byte[] signature_, byte[] car_) {
      this.signature = new Asn1OctetString(signature_);
      this.car = new Asn1OctetString(car_);
   }

   public void init() {
      this.signature = null;
      this.puKRemainder = null;
      this.car = null;
   }

   /**
    * When explicit is true, decode first matches TAG and takes the content length from it;
    * otherwise implicitLength is the content length the caller already read. A length of -9999
    * marks indefinite-length content, which ends with an end-of-contents tag.
    */
   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
      int flag = NonSelfDescCVCwithHeader.flag;
      if(explicit) {
         try {
            implicitLength = this.matchTag(buffer, TAG);
         } catch (Asn1Exception e) {
            throw e;
         }
      }

      // Clears the fields so that values from a previous decode do not survive into this one.
      this.init();
      // The context tracks how much of the content length remains, which expired() consults after
      // car.
      Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLength);
      IntHolder elemLength = new IntHolder();
      // signature (application primitive tag 55) is required and must come first; without it the
      // else branch throws.
      if(context.matchElemTag((short)64, (short)0, 55, elemLength, true)) {
         int startCount = buffer.getByteCount();
         this.signature = new Asn1OctetString();
         this.signature.decode(buffer, false, elemLength.value);

         int endCount;
         // The bytes consumed must equal the declared length: for example, 64 declared and 64
         // consumed passes, while 64 declared and 63 consumed throws. Indefinite length (-9999)
         // skips the check.
         signatureLengthChecked: {
            endCount = buffer.getByteCount();
            if(endCount - startCount == elemLength.value) {
               break signatureLengthChecked;
            }

            if(elemLength.value == -9999) {
               break signatureLengthChecked;
            }

            throw new Asn1InvalidLengthException();
         }

         // A nonzero shared flag stops decoding here with a missing-element exception, even though
         // the signature was already read.
         if(flag != 0) {
            throw new Asn1MissingRequiredException(buffer, strings[3]);
         }

         // puKRemainder (tag 56) is optional, so when it is absent decoding goes straight on to
         // look for car.
         if(context.matchElemTag((short)64, (short)0, 56, elemLength, true)) {
            startCount = buffer.getByteCount();
            this.puKRemainder = new Asn1OctetString();
            this.puKRemainder.decode(buffer, false, elemLength.value);

            remainderLengthChecked: {
               endCount = buffer.getByteCount();
               if(endCount - startCount == elemLength.value) {
                  break remainderLengthChecked;
               }

               if(elemLength.value == -9999) {
                  break remainderLengthChecked;
               }

               throw new Asn1InvalidLengthException();
            }
         }

         // car (tag 2) is required; if it is absent, control falls to the missing-element throw
         // below.
         if(context.matchElemTag((short)64, (short)0, 2, elemLength, true)) {
            startCount = buffer.getByteCount();
            this.car = new Asn1OctetString();
            this.car.decode(buffer, false, elemLength.value);

            carLengthChecked: {
               endCount = buffer.getByteCount();
               if(endCount - startCount == elemLength.value) {
                  break carLengthChecked;
               }

               if(elemLength.value == -9999) {
                  break carLengthChecked;
               }

               throw new Asn1InvalidLengthException();
            }

            carDecoded: {
               if(flag != 0) {
                  break carDecoded;
               }

               outOfOrder: {
                  // If content remains and the next tag is one of the three element tags, that
                  // element is repeated or out of order, and the code throws
                  // Asn1SeqOrderException. Any other trailing tag is not rejected here.
                  if(!context.expired()) {
                     Asn1Tag nextTag = buffer.peekTag();

                     if(nextTag.equals((short)64, (short)0, 55)) {
                        break outOfOrder;
                     }

                     if(nextTag.equals((short)64, (short)0, 56)) {
                        break outOfOrder;
                     }

                     if(nextTag.equals((short)64, (short)0, 2)) {
                        break outOfOrder;
                     }
                  }

                  // Only an explicit, indefinite-length encoding carries its own end-of-contents
                  // marker to consume. Implicit calls and definite lengths return at once.
                  if(!explicit) {
                     return;
                  }

                  if(implicitLength != -9999) {
                     return;
                  }

                  this.matchTag(buffer, Asn1Tag.EOC);
                  return;
               }

               try {
                  throw new Asn1SeqOrderException();
               } catch (Asn1Exception e) {
                  throw e;
               }
            }
         }

         try {
            throw new Asn1MissingRequiredException(buffer, strings[2]);
         } catch (Asn1Exception e) {
            throw e;
         }
      } else {
         try {
            throw new Asn1MissingRequiredException(buffer, strings[3]);
         } catch (Asn1Exception e) {
            throw e;
         }
      }
   }

   /**
    * Returns the number of bytes added. Asn1BerEncodeBuffer builds output from its end backwards,
    * so car is written first and signature last, which gives signature, puKRemainder, car on the
    * wire. Each content is written before its tag and length because the length is known only
    * afterwards.
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
      int totalLength = 0;
      int length = 0;
      int flag = NonSelfDescCVCwithHeader.flag;

      // car is required; if it is null, control skips to the final throw.
      if(this.car != null) {
         length = this.car.encode(buffer, false);
         totalLength += length;
         totalLength += buffer.encodeTagAndLength((short)64, (short)0, 2, length);

         carEncoded: {
            // A nonzero shared flag abandons the encode after car and ends at the missing-element
            // throw, with car's bytes already in the buffer.
            if(flag != 0) {
               break carEncoded;
            }

            if(this.puKRemainder != null) {
               length = this.puKRemainder.encode(buffer, false);
               totalLength += length;
               totalLength += buffer.encodeTagAndLength((short)64, (short)0, 56, length);
            }

            signatureEncoded: {
               // signature is required; if it is null, the throw after this block runs.
               if(this.signature != null) {
                  length = this.signature.encode(buffer, false);
                  totalLength += length;
                  totalLength += buffer.encodeTagAndLength((short)64, (short)0, 55, length);

                  if(flag != 0) {
                     break signatureEncoded;
                  }

                  // The outer tag 33 is prepended with the sum of the inner lengths. For example,
                  // elements totalling 100 bytes get a tag and length header covering 100.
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
    * Prints varName with a header text, then each non-null field one indent level deeper, then an
    * indented empty line to close the block.
    */
   public void print(PrintStream out, String varName, int level) {
      indent(out, level);
      out.println(varName + strings[4]);

      if(this.signature != null) {
         this.signature.print(out, strings[7], level + 1);
      }

      if(this.puKRemainder != null) {
         this.puKRemainder.print(out, strings[6], level + 1);
      }

      if(this.car != null) {
         this.car.print(out, strings[5], level + 1);
      }

      indent(out, level);
      out.println("");
   }
}

/*
 * Models a signed attribute certificate as a BER SEQUENCE of three required parts: the
 * AttributeCertificateInfo body, the AlgorithmIdentifier of the signature, and the signature as a
 * BIT STRING. decode clears all fields and reads the parts in that order within the sequence
 * length. encode writes them in reverse so the enclosing SEQUENCE header can be prepended.
 * Progress past each part depends on IssuerSerial.controlFlag being zero. A missing part raises
 * Asn1MissingRequiredException with a label from a ten-entry static table that print also uses for
 * its headings.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class AttributeCertificate extends Asn1Type {
   private static final long serialVersionUID = 55L;
   /**
    * Indexes 0 to 2 go with nulls found by encode, 3 to 5 with parts missing on decode, and 6 to 9
    * are print headings.
    */
   private static final String[] labels;
   /**
    * All three fields are required by decode and encode; init resets them to null.
    */
   public AttributeCertificateInfo acinfo;
   public AlgorithmIdentifier signatureAlgorithm;
   public Asn1BitString signatureValue;

   public AttributeCertificate() {
      this.init();
   }

   /**
    * Stores the references without init or checks; each must be non-null before encode is called.
    */
   public AttributeCertificate(AttributeCertificateInfo acinfo_, AlgorithmIdentifier signatureAlgorithm_, Asn1BitString signatureValue_) {
      this.acinfo = acinfo_;
      this.signatureAlgorithm = signatureAlgorithm_;
      this.signatureValue = signatureValue_;
   }

   public void init() {
      this.acinfo = null;
      this.signatureAlgorithm = null;
      this.signatureValue = null;
   }

   /**
    * With explicit true, the outer SEQUENCE tag is read; otherwise implicitLen is the content
    * length the caller already knows.
    */
   public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
      int flag = IssuerSerial.controlFlag;

      int vlen;
      try {
         vlen = explicit ? this.matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;
      } catch (Asn1Exception e) {
         throw e;
      }

      // Clearing first means a failed decode leaves the parts it has not reached null instead of
      // holding values from an earlier decode.
      this.init();
      // The context keeps the three element matches inside the vlen content bytes.
      Asn1BerDecodeContext vcontext = new Asn1BerDecodeContext(buf, vlen);
      IntHolder lenHolder = new IntHolder();

      // Each catch rethrows the same exception, so errors from the nested decoders reach the
      // caller unchanged.
      try {
         // Universal constructed tag 16 is SEQUENCE; acinfo and signatureAlgorithm share it, so
         // only their position tells them apart.
         if (vcontext.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {
            this.acinfo = new AttributeCertificateInfo();
            this.acinfo.decode(buf, true, lenHolder.value);
            // Each further part is read only when flag is zero; any other value falls out of the
            // ifs to a missing-required throw.
            if (flag == 0) {
               try {
                  if (vcontext.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {
                     this.signatureAlgorithm = new AlgorithmIdentifier();
                     this.signatureAlgorithm.decode(buf, true, lenHolder.value);
                     if (flag == 0) {
                        try {
                           // Universal primitive tag 3 is BIT STRING.
                           if (vcontext.matchElemTag((short) 0, (short) 0, 3, lenHolder, false)) {
                              this.signatureValue = new Asn1BitString();
                              this.signatureValue.decode(buf, true, lenHolder.value);
                              if (flag == 0) {
                                 try {
                                    // If bytes remain after the signature, another SEQUENCE or BIT
                                    // STRING is reported as out of order; other trailing tags are
                                    // not read.
                                    if (!vcontext.expired()) {
                                       try {
                                          Asn1Tag next_tag = buf.peekTag();
                                          if (next_tag.equals((short) 0, (short) 32, 16) || next_tag.equals((short) 0, (short) 0, 3)) {
                                             throw new Asn1SeqOrderException();
                                          }
                                       } catch (Asn1Exception e) {
                                          throw e;
                                       }
                                    }
                                 } catch (Asn1Exception e) {
                                    throw e;
                                 }

                                 return;
                              }
                           }

                           try {
                              // Reached when no BIT STRING follows the algorithm identifier.
                              throw new Asn1MissingRequiredException(buf, labels[3]);
                           } catch (Asn1Exception e) {
                              throw e;
                           }
                        } catch (Asn1Exception e) {
                           throw e;
                        }
                     }
                  }

                  try {
                     // Reached when the body is not followed by a second SEQUENCE.
                     throw new Asn1MissingRequiredException(buf, labels[4]);
                  } catch (Asn1Exception e) {
                     throw e;
                  }
               } catch (Asn1Exception e) {
                  throw e;
               }
            }
         }

         try {
            // Reached when the content does not begin with a constructed SEQUENCE.
            throw new Asn1MissingRequiredException(buf, labels[5]);
         } catch (Asn1Exception e) {
            throw e;
         }
      } catch (Asn1Exception e) {
         throw e;
      }
   }

   /**
    * Writes signatureValue, then signatureAlgorithm, then acinfo, because the buffer grows toward
    * the front. The returned total is the byte count written, including the header when explicit.
    * For example, parts of 260, 15 and 500 bytes sum to 775; a length above 255 needs the 0x82
    * form with two length bytes, so the header adds 4 bytes and the method returns 779.
    */
   public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
      int flag = IssuerSerial.controlFlag;
      int total = 0;

      try {
         if (this.signatureValue != null) {
            total += this.signatureValue.encode(buf, true);
            if (flag == 0) {
               try {
                  if (this.signatureAlgorithm != null) {
                     total += this.signatureAlgorithm.encode(buf, true);
                     if (flag == 0) {
                        try {
                           if (this.acinfo != null) {
                              // The body is encoded with its own SEQUENCE tag, so its bytes
                              // include its header.
                              total += this.acinfo.encode(buf, true);
                              if (flag == 0) {
                                 if (explicit) {
                                    total += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, total);
                                 }

                                 return total;
                              }
                           }

                           try {
                              // Thrown when acinfo is null; by then both signature parts are
                              // already in the buffer.
                              throw new Asn1MissingRequiredException(labels[2]);
                           } catch (Asn1Exception e) {
                              throw e;
                           }
                        } catch (Asn1Exception e) {
                           throw e;
                        }
                     }
                  }

                  try {
                     // Thrown when signatureAlgorithm is null, after signatureValue has been
                     // written.
                     throw new Asn1MissingRequiredException(labels[1]);
                  } catch (Asn1Exception e) {
                     throw e;
                  }
               } catch (Asn1Exception e) {
                  throw e;
               }
            }
         }

         try {
            // Thrown when signatureValue is null, before any bytes are written.
            throw new Asn1MissingRequiredException(labels[0]);
         } catch (Asn1Exception e) {
            throw e;
         }
      } catch (Asn1Exception e) {
         throw e;
      }
   }

   /**
    * Prints the heading at _level, then the body, algorithm and signature one level deeper in
    * field order, each skipped when null, then an indented empty line.
    */
   public void print(PrintStream _out, String _varName, int _level) {
      try {
         indent(_out, _level);
         _out.println(_varName + labels[7]);
         if (this.acinfo != null) {
            this.acinfo.print(_out, labels[6], _level + 1);
         }
      } catch (Asn1MissingRequiredException e) {
         throw e;
      }

      try {
         if (this.signatureAlgorithm != null) {
            this.signatureAlgorithm.print(_out, labels[9], _level + 1);
         }
      } catch (Asn1MissingRequiredException e) {
         throw e;
      }

      try {
         if (this.signatureValue != null) {
            this.signatureValue.print(_out, labels[8], _level + 1);
         }
      } catch (Asn1MissingRequiredException e) {
         throw e;
      }

      indent(_out, _level);
      _out.println("");
   }

   static {
      // each label is decoded char by char; strings of length 1 skip the bounds check before the first char
      char[] chars = "".toCharArray();
      int __len = chars.length;
      boolean xorFirst = __len == 1;
      int pos = 0;

      // Each character is XORed with an entry of a five-entry key chosen by position modulo 5, so
      // the key repeats every five characters.
      while (xorFirst || pos < __len) {
         chars[pos] = (char)(chars[pos] ^ new int[]{51, 100, 32, 7, 51}[pos % 5]);
         ++pos;
         xorFirst = false;
      }

      // The array has room for the ten labels built in this block, each made with the same reset
      // and the same key.
      labels = new String[10];
      labels[0] = (new String(chars)).intern();
      chars = "".toCharArray();
      __len = chars.length;
      xorFirst = __len == 1;
      pos = 0;

      while (xorFirst || pos < __len) {
         chars[pos] = (char)(chars[pos] ^ new int[]{51, 100, 32, 7, 51}[pos % 5]);
         ++pos;
         xorFirst = false;
      }

      labels[1] = (new String(chars)).intern();
      chars = "".toCharArray();
      __len = chars.length;
      xorFirst = __len == 1;
      pos = 0;

      while (xorFirst || pos < __len) {
         chars[pos] = (char)(chars[pos] ^ new int[]{51, 100, 32, 7, 51}[pos % 5]);
         ++pos;
         xorFirst = false;
      }

      labels[2] = (new String(chars)).intern();
      chars = "".toCharArray();
      __len = chars.length;
      xorFirst = __len == 1;
      pos = 0;

      while (xorFirst || pos < __len) {
         chars[pos] = (char)(chars[pos] ^ new int[]{51, 100, 32, 7, 51}[pos % 5]);
         ++pos;
         xorFirst = false;
      }

      labels[3] = (new String(chars)).intern();
      chars = "".toCharArray();
      __len = chars.length;
      xorFirst = __len == 1;
      pos = 0;

      while (xorFirst || pos < __len) {
         chars[pos] = (char)(chars[pos] ^ new int[]{51, 100, 32, 7, 51}[pos % 5]);
         ++pos;
         xorFirst = false;
      }

      labels[4] = (new String(chars)).intern();
      chars = "".toCharArray();
      __len = chars.length;
      xorFirst = __len == 1;
      pos = 0;

      while (xorFirst || pos < __len) {
         chars[pos] = (char)(chars[pos] ^ new int[]{51, 100, 32, 7, 51}[pos % 5]);
         ++pos;
         xorFirst = false;
      }

      labels[5] = (new String(chars)).intern();
      chars = "".toCharArray();
      __len = chars.length;
      xorFirst = __len == 1;
      pos = 0;

      while (xorFirst || pos < __len) {
         chars[pos] = (char)(chars[pos] ^ new int[]{51, 100, 32, 7, 51}[pos % 5]);
         ++pos;
         xorFirst = false;
      }

      labels[6] = (new String(chars)).intern();
      chars = "".toCharArray();
      __len = chars.length;
      xorFirst = __len == 1;
      pos = 0;

      while (xorFirst || pos < __len) {
         chars[pos] = (char)(chars[pos] ^ new int[]{51, 100, 32, 7, 51}[pos % 5]);
         ++pos;
         xorFirst = false;
      }

      labels[7] = (new String(chars)).intern();
      chars = "".toCharArray();
      __len = chars.length;
      xorFirst = __len == 1;
      pos = 0;

      while (xorFirst || pos < __len) {
         chars[pos] = (char)(chars[pos] ^ new int[]{51, 100, 32, 7, 51}[pos % 5]);
         ++pos;
         xorFirst = false;
      }

      labels[8] = (new String(chars)).intern();
      chars = "".toCharArray();
      __len = chars.length;
      xorFirst = __len == 1;
      pos = 0;

      while (xorFirst || pos < __len) {
         chars[pos] = (char)(chars[pos] ^ new int[]{51, 100, 32, 7, 51}[pos % 5]);
         ++pos;
         xorFirst = false;
      }

      labels[9] = (new String(chars)).intern();
      // Called only after all ten labels are stored.
      setKey(KeyHolder.DecodeKey);
   }
}

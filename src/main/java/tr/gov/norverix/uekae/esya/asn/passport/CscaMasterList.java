/*
 * CscaMasterList maps an ASN.1 SEQUENCE with an INTEGER version followed by a SET OF certificates.
 * decode reads the two fields in order, and encode writes them in reverse into the BER buffer.
 * Both methods report each field to the context's event dispatcher through start and end element
 * calls around that field. As in Chat, PassportCVCertificateBody.controlFlag gates every step, and
 * the success path is taken only while it is false.
 */
package tr.gov.norverix.uekae.esya.asn.passport;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class CscaMasterList extends Asn1Type  {
   private static final long serialVersionUID = 55L;
   public CscaMasterListVersion version;
   public _SetOfCertificate certList;

   private static final String[] strings;

   public CscaMasterList() {
      this.init();
   }

   public CscaMasterList(CscaMasterListVersion version_, _SetOfCertificate certList_){
      this.version=version_;
      this.certList=certList_;
   }

   /**
    * Wraps a plain long in a CscaMasterListVersion; certList is stored as given.
    */
   public CscaMasterList(long version_, _SetOfCertificate certList_){
      version=new CscaMasterListVersion(version_);
      certList=certList_;
   }

   /**
    * Called at the start of decode so fields left over from an earlier decode never survive into
    * the new result.
    */
   public void init() {
      this.version = null;
      this.certList = null;
   }

   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
      boolean flag = PassportCVCertificateBody.controlFlag;
      // An explicit decode consumes the universal SEQUENCE tag and takes the content length from
      // it; otherwise the caller's implicitLength bounds the content.
      int elemLen = explicit ? this.matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;

      this.init();
      Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, elemLen);
      IntHolder len = new IntHolder();

      // version must come first with universal INTEGER tag 2; if it is missing, decode throws the
      // missing-required exception at the end of the method.
      if(context.matchElemTag((short)0, (short)0, 2, len, false)) {
         buffer.getContext().eventDispatcher.startElement(strings[13], -1);
         this.version = new CscaMasterListVersion();
         this.version.decode(buffer, true, len.value);
         buffer.getContext().eventDispatcher.endElement(strings[14], -1);

         if(!flag) {
            // certList must follow as a constructed universal SET (tag 17); if it is absent,
            // decode throws the missing-required exception just below.
            if(context.matchElemTag((short)0, (short)32, 17, len, false)) {
               buffer.getContext().eventDispatcher.startElement(strings[10], -1);
               this.certList = new _SetOfCertificate();
               // The set's own length was read by matchElemTag, and that length is passed on to
               // the set's decoder.
               this.certList.decode(buffer, true, len.value);
               buffer.getContext().eventDispatcher.endElement(strings[12], -1);

               if(!flag) {
                  if(!context.expired()) {
                     Asn1Tag tag = buffer.peekTag();
                     // A second INTEGER or SET element after certList means a repeated or
                     // misplaced field; other trailing content is left in the buffer.
                     if(tag.equals((short)0, (short)0, 2) || tag.equals((short)0, (short)32, 17)) {
                        throw new Asn1SeqOrderException();
                     }
                  }

                  return;
               }
            }

            throw new Asn1MissingRequiredException(buffer, strings[11]);
         }
      }

      throw new Asn1MissingRequiredException(buffer, strings[9]);
   }

   /**
    * Because the BER encode buffer is filled from the end, certList is encoded before version so
    * that version comes first in the output.
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
      boolean flag = PassportCVCertificateBody.controlFlag;
      int result = 0;
      if(this.certList != null) {
         buffer.getContext().eventDispatcher.startElement(strings[3], -1);
         result += this.certList.encode(buffer, true);
         buffer.getContext().eventDispatcher.endElement(strings[1], -1);

         if(!flag) {
            if(this.version != null) {
               buffer.getContext().eventDispatcher.startElement(strings[5], -1);
               result += this.version.encode(buffer, true);
               buffer.getContext().eventDispatcher.endElement(strings[0], -1);

               if(!flag) {
                  if(explicit) {
                     // The SEQUENCE header is prefixed only when explicit; result then includes
                     // the tag and length bytes in addition to both fields.
                     result += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, result);
                  }

                  return result;
               }
            }

            throw new Asn1MissingRequiredException(strings[2]);
         }
      }

      throw new Asn1MissingRequiredException(strings[4]);
   }

   /**
    * Writes a header line, then version and certList one level deeper when they are non-null, then
    * a closing line at the caller's level.
    */
   public void print(PrintStream _out, String _varName, int _level) {
      try {
         this.indent(_out, _level);
         _out.println(_varName + strings[6]);
         if(this.version != null) {
            this.version.print(_out, strings[8], _level + 1);
         }
      } catch (Asn1MissingRequiredException e) {
         throw e;
      }

      try {
         if(this.certList != null) {
            this.certList.print(_out, strings[7], _level + 1);
         }
      } catch (Asn1MissingRequiredException e) {
         throw e;
      }

      this.indent(_out, _level);
      _out.println("");
   }

   // Decodes the string table (XOR with a five-value key) and registers the key.
   static {
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      String[] table = new String[15];
      for(int index = 0; index < table.length; index++) {
         char[] chars = encoded[index].toCharArray();
         int pos = 0;
         while (pos < chars.length) {
            int key;
            // Each character's key depends on its position modulo 5: position 0 uses 97 and
            // position 6 uses 90.
            switch(pos % 5) {
            case 0:
               key = 97;
               break;
            case 1:
               key = 90;
               break;
            case 2:
               key = 105;
               break;
            case 3:
               key = 60;
               break;
            default:
               key = 118;
            }

            chars[pos] = (char)(chars[pos] ^ key);
            ++pos;
         }

         // Interning lets equal names share a single String instance.
         table[index] = (new String(chars)).intern();
      }

      strings = table;
      setKey(KeyHolder.DecodeKey);
   }
}

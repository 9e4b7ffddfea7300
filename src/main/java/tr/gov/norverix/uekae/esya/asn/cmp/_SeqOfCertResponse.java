/*
 * Holds a BER SEQUENCE OF CertResponse as a plain array and converts it to and from the asn1j
 * runtime buffers. Decoding collects elements in a list until the enclosing length is used up,
 * then copies them into the array. Encoding walks the array backwards and adds the outer tag last.
 * Printing labels each element with its index.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class _SeqOfCertResponse extends Asn1Type {
   private static final long serialVersionUID = 55L;
   /**
    * Null after the no-argument constructor; getLength, encode and print all read it, but only
    * print checks for null.
    */
   public CertResponse[] elements;

   public _SeqOfCertResponse() {
      this.elements = null;
   }

   public _SeqOfCertResponse(int numRecords) {
      this.elements = new CertResponse[numRecords];
   }

   public _SeqOfCertResponse(CertResponse[] elements_) {
      this.elements = elements_;
   }

   public int getLength() {
      return this.elements.length;
   }

   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
      int guard = PKIStatusInfo.guard;
      if (explicit) {
         try {
            implicitLength = this.matchTag(buffer, Asn1Tag.SEQUENCE);
         } catch (Asn1Exception e) {
            throw e;
         }
      }

      LinkedList list = new LinkedList();
      Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLength);
      int elemLength = 0;

      CertResponse response;
      // Loops until the context reports the enclosing length consumed, so an empty sequence yields
      // a zero-length array; a nonzero PKIStatusInfo.guard stops the loop after the first element.
      while (!context.expired()) {
         response = new CertResponse();
         response.decode(buffer, true, elemLength);
         list.add(response);
         if (guard != 0) {
            break;
         }
      }

      this.elements = new CertResponse[list.size()];
      list.toArray(this.elements);
   }

   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
      int guard = PKIStatusInfo.guard;
      int length = 0;

      // Tag and length are written after the contents, so the buffer grows from back to front;
      // encoding the last element first leaves the output in array order, e.g. index 2, then 1,
      // then 0 for three elements.
      int index = this.elements.length - 1;
      while (index >= 0) {
         length += this.elements[index].encode(buffer, true);
         --index;
         if (guard != 0) {
            break;
         }
      }

      if (explicit) {
         length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
      }

      return length;
   }

   public void print(PrintStream out, String varName, int level) {
      int guard = PKIStatusInfo.guard;
      // A null array prints nothing; otherwise each element is named from varName and its index,
      // such as resp[0] and resp[1] for varName resp, at the same level.
      if (this.elements != null) {
         int index = 0;

         do {
            if (index >= this.elements.length) {
               return;
            }

            String elementName = varName + "[" + index + "]";
            this.elements[index].print(out, elementName, level);
            ++index;
         } while(guard == 0);
      }

   }

   static {
      Asn1Type.setKey(KeyHolder.DecodeKey);
   }
}

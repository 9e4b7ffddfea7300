/*
 * CscaMasterListVersion is an ASN.1 INTEGER holding the version of a CscaMasterList. It inherits
 * encoding and decoding from Asn1Integer and adds only a one-line print form.
 */
package tr.gov.norverix.uekae.esya.asn.passport;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class CscaMasterListVersion extends Asn1Integer {
   private static final long serialVersionUID = 55L;
   /**
    * Named value for version 1.
    */
   public static final int v1 = 1;

   private static final String separator;

   public CscaMasterListVersion() {
   }

   public CscaMasterListVersion(long value_){
      super(value_);
   }

   public void print(PrintStream _out, String _varName, int _level) {
      this.indent(_out, _level);
      // Prints one indented line made of the field name, the separator and the integer's text
      // form.
      _out.println(_varName + separator + this.toString());
   }

   // Decodes the print separator (XOR with a five-value key) and registers the key.
   static {
      char[] chars = "".toCharArray();
      int pos = 0;
      while (pos < chars.length) {
         int key;
         // The key cycles with period five, so position 5 again uses 89.
         switch(pos % 5) {
         case 0:
            key = 89;
            break;
         case 1:
            key = 3;
            break;
         case 2:
            key = 54;
            break;
         case 3:
            key = 7;
            break;
         default:
            key = 94;
         }

         chars[pos] = (char)(chars[pos] ^ key);
         ++pos;
      }

      separator = (new String(chars)).intern();
      setKey(KeyHolder.DecodeKey);
   }
}

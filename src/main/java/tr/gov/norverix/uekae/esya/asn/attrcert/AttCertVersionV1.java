/*
 * Represents the version-one form of the attribute certificate version as an ASN.1 INTEGER, adding
 * only a one-line print to Asn1Integer.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class AttCertVersionV1 extends Asn1Integer {
   private static final long serialVersionUID = 55L;
   private static final String label;
   /**
    * Named constant for version v1; no constructor applies it, so callers pass it to the long
    * constructor.
    */
   public static final int v1 = 0;

   static {
      // the label is decoded char by char; strings of length 1 skip the bounds check before the first char
      char[] chars = "".toCharArray();
      int __len = chars.length;
      boolean xorFirst = __len == 1;
      int pos = 0;

      // Uses the same five-entry repeating XOR as the other label builders, with its own key.
      while (xorFirst || pos < __len) {
         chars[pos] = (char)(chars[pos] ^ new int[]{94, 52, 118, 116, 61}[pos % 5]);
         ++pos;
         xorFirst = false;
      }

      String decoded = (new String(chars)).intern();
      label = decoded;
      setKey(KeyHolder.DecodeKey);
   }

   public AttCertVersionV1() {
   }

   public AttCertVersionV1(long value_) {
      super(value_);
   }

   /**
    * Writes the indented name, the static label and the integer's text on one line.
    */
   public void print(PrintStream _out, String _varName, int _level) {
      indent(_out, _level);
      _out.println(_varName + label + this.toString());
   }
}

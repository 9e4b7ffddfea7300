/*
 * Holds the version as an ASN.1 INTEGER, with v1 defined as 0, and prints it with a label built
 * when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class Version extends Asn1Integer
{
  static final private long serialVersionUID = 55L;


  /**
   * TBSRequest uses 0L directly for its default, equal to this constant.
   */
  static public final int v1 = 0;

  private static final String label;

  // the label is stored scrambled and restored when the class loads
  static
  {
    // The label is built by the same per-character XOR scheme as TBSRequest.unscramble, with its
    // own five masks.
    char[] c = "".toCharArray();
    int i = 0;
    while (i < c.length) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 120;
          break;
        case 1:
          mask = 85;
          break;
        case 2:
          mask = 21;
          break;
        case 3:
          mask = 82;
          break;
        default:
          mask = 66;
          break;
      }
      c[i] = (char) (c[i] ^ mask);
      i++;
    }
    label = new String(c).intern();


  setKey(KeyHolder.DecodeKey);
  }

  public Version()
  {
  }
  
  public Version(long value_)
  {
    super(value_);
  }

  /**
   * Writes the name, label and integer value on one indented line.
   */
  public void print(PrintStream _out, String _varName, int _level)
  {
    indent(_out, _level);
    _out.println(_varName + label + toString());
  }

}

/*
 * An INTEGER holding a version number whose named values are 1 and 2; BER encoding and decoding
 * come unchanged from Asn1Integer, and only print is overridden.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

/**
 * NAME:        PKIHeader.pvno
 *
 */

public class PKIHeader_pvno extends Asn1Integer
{
  private static final long serialVersionUID = 55L;

  /**
   * Plain int constants for comparing or constructing values; nothing in the class limits the
   * stored integer to them.
   */
  public static final int cmp1999 = 1;
  public static final int cmp2000 = 2;

  public PKIHeader_pvno()
  {
  }

  public PKIHeader_pvno(long val)
  {
    super(val);
  }

  public void print(PrintStream _out, String varName, int level)
  {
    indent(_out, level);
    // Prints one indented line made of the variable name, the prefix set in the static block, and
    // the integer's text.
    _out.println(varName + prefix + toString());
  }
  /**
   * Assigned once in the static initializer below, which runs before any instance's print can read
   * it.
   */
  private static final String prefix;
  static {
    prefix = unscramble("");
    setKey(KeyHolder.DecodeKey);
  }

  // Reverses the XOR scrambling applied to the string constant
  private static String unscramble(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 19;
          break;
        case 1:
          key = 43;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 44;
          break;
        default:
          key = 103;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}

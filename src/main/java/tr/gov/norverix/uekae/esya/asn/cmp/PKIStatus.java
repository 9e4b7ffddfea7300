/*
 * An INTEGER status code with named values 0 through 6; BER encoding and decoding come from
 * Asn1Integer, and only print is overridden to write a single indented line.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

/**
 * NAME:        PKIStatus
 *
 */

public class PKIStatus extends Asn1Integer
{
  private static final long serialVersionUID = 55L;

  /**
   * Plain int constants for comparing with or building a status; the class stores any integer
   * without checking it against them.
   */
  public static final int accepted = 0;
  public static final int grantedWithMods = 1;
  public static final int rejection = 2;
  public static final int waiting = 3;
  public static final int revocationWarning = 4;
  public static final int revocationNotification = 5;
  public static final int keyUpdateWarning = 6;

  public PKIStatus()
  {
  }

  public PKIStatus(long val)
  {
    super(val);
  }

  public void print(PrintStream _out, String varName, int level)
  {
    indent(_out, level);
    // Writes the variable name, the prefix from the static block, and the integer's text on one
    // line after indenting by level.
    _out.println(varName + prefix + toString());
  }
  private static final String prefix;
  static {
    // Runs once when the class loads, before any print call can use the prefix.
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
          key = 99;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 42;
          break;
        case 3:
          key = 114;
          break;
        default:
          key = 27;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}

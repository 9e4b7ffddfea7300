package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class PKIStatus extends Asn1Integer {
  private static final long serialVersionUID = 55L;
    public static final int granted = 0;
    public static final int grantedWithMods = 1;
    public static final int rejection = 2;
    public static final int waiting = 3;
    public static final int revocationWarning = 4;
    public static final int revocationNotification = 5;

  /**
   * Constructor
   *
   */
  public PKIStatus () {
  }

  /**
   * Constructor
   *
   * @param value_ Initial value
   * 
   */
  public PKIStatus (long value_) {
    super (value_);
  }

  private static final String label = "";

  /**
   * set decode key for static fields
   *
   */
  static {
    setKey (KeyHolder.DecodeKey);
  }

  /**
   * Print
   *
   * @param _out The print stream
   * @param _varName The variable name
   * @param _level The indentation level
   */
  @Override
  public void print (PrintStream _out, String _varName, int _level) {
    indent (_out, _level);
    _out.println (_varName + label + toString ());
  }
}

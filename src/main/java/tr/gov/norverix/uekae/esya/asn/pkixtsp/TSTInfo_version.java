package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class TSTInfo_version extends Asn1Integer {
  private static final long serialVersionUID = 55L;
    public static final int v1 = 1;

  /**
   * Constructor
   *
   */
  public TSTInfo_version () {
  }

  /**
   * Constructor
   *
   * @param value_ Initial value
   * 
   */
  public TSTInfo_version (long value_) {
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

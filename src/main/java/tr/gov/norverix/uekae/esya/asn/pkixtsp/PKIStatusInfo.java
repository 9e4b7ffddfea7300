package tr.gov.norverix.uekae.esya.asn.pkixtsp;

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

import tr.gov.norverix.uekae.esya.asn.cmp.PKIFreeText;

public class PKIStatusInfo extends Asn1Type {
  private static final long serialVersionUID = 55L;
  /**
   * Constructor
   *
   */
  public PKIStatusInfo () {
    init ();
  }
  /**
   * Constructor
   *
   * @param status_ Initial value
   * @param statusString_ Initial value
   * @param failInfo_ Initial value
   * 
   */
  public PKIStatusInfo (PKIStatus status_,
   PKIFreeText statusString_,
   PKIFailureInfo failInfo_) {
    status = status_;
    statusString = statusString_;
    failInfo = failInfo_;
  }

  /**
   * Constructor
   *
   * @param status_ Initial value
   * 
   */
  public PKIStatusInfo (PKIStatus status_) {
    status = status_;
  }

  /**
   * Constructor
   *
   * @param status_ Initial value
   * @param statusString_ Initial value
   * @param failInfo_ Initial value
   * 
   */
  public PKIStatusInfo (long status_,
   PKIFreeText statusString_,
   PKIFailureInfo failInfo_) {
    status = new PKIStatus (status_);
    statusString = statusString_;
    failInfo = failInfo_;
  }

  /**
   * Constructor
   *
   * @param status_ Initial value
   * 
   */
  public PKIStatusInfo (long status_) {
    status = new PKIStatus (status_);
  }

    /**
     * status
     *
     */
    public PKIStatus status;

    /**
     * statusString
     *
     */
    public PKIFreeText statusString;

    /**
     * failInfo
     *
     */
    public PKIFailureInfo failInfo;

  /**
   * Init
   *
   */
  public void init () {
    status = null;
    statusString = null;
    failInfo = null;
  }

  /**
   * Encode
   *
   * @param _bb The encode buffer
   * @param explicit true if explicit tagging; false otherwise
   * @return The encoded length.
   * @throws Asn1Exception
   */
  @Override
  public int encode (Asn1BerEncodeBuffer _bb,
   boolean explicit) throws Asn1Exception {
    int _aal = 0;

    if (failInfo != null) {
      _aal += failInfo.encode (_bb, true);
    }

    if (statusString != null) {
      _aal += statusString.encode (_bb, true);
    }

    if (status != null) {
      _aal += status.encode (_bb, true);
    }
    else {
      throw new Asn1MissingRequiredException (labels[0]);
    }

    if (explicit) {
      _aal += _bb.encodeTagAndLength (Asn1Tag.SEQUENCE, _aal);
    }

    return _aal;
  }

  /**
   * Decode
   *
   * @param _bb The decode buffer
   * @param explicit true if explicit tagging; false otherwise
   * @param implicitLength The implicit length (-1 if indefinite)
   * @throws Asn1Exception
   * @throws IOException
   */
  @Override
  public void decode (Asn1BerDecodeBuffer _bb,
     boolean explicit,
     int implicitLength) throws Asn1Exception, IOException {
    int _el = implicitLength;

    if (explicit) {
      _el = matchTag (_bb, Asn1Tag.SEQUENCE);
    }

    init ();

    Asn1BerDecodeContext _dc = new Asn1BerDecodeContext (_bb, _el);

    IntHolder _dl_ = new IntHolder ();

    // universal, primitive, INTEGER
    if (_dc.matchElemTag ((short) 0, (short) 0, 2, _dl_, false)) {
      status = new PKIStatus ();
      status.decode (_bb, true, _dl_.value);
    }
    else {
      throw new Asn1MissingRequiredException (_bb, labels[5]);
    }

    // universal, constructed, SEQUENCE
    if (_dc.matchElemTag ((short) 0, (short) 32, 16, _dl_, false)) {
      statusString = new PKIFreeText ();
      statusString.decode (_bb, true, _dl_.value);
    }

    // universal, primitive, BIT STRING
    if (_dc.matchElemTag ((short) 0, (short) 0, 3, _dl_, false)) {
      failInfo = new PKIFailureInfo ();
      failInfo.decode (_bb, true, _dl_.value);
    }

    if (! _dc.expired ()) {
      Asn1Tag _tg = _bb.peekTag ();

      if (_tg.equals ((short) 0, (short) 0, 2) ||
         _tg.equals ((short) 0, (short) 32, 16) ||
         _tg.equals ((short) 0, (short) 0, 3)) {
        throw new Asn1SeqOrderException ();
      }
    }
  }

  private static final String[] labels = {"", "", "", "", "", ""};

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
    try {
      indent (_out, _level);
      _out.println (_varName + labels[2]);
      if (status != null) {
        status.print (_out, labels[1], _level + 1);
      }
    }
    catch (Asn1MissingRequiredException e) {
      throw e;
    }

    try {
      if (statusString != null) {
        statusString.print (_out, labels[3], _level + 1);
      }
    }
    catch (Asn1MissingRequiredException e) {
      throw e;
    }

    try {
      if (failInfo != null) {
        failInfo.print (_out, labels[4], _level + 1);
      }
    }
    catch (Asn1MissingRequiredException e) {
      throw e;
    }

    indent (_out, _level);
    _out.println ("");
  }
}

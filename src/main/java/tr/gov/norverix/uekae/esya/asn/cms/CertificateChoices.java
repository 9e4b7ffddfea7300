/*
 * Holds one alternative of the CertificateChoices CHOICE, selected by a choiceID from 1 to 5, with
 * BER encoding and decoding. decode reads one tag and length, then checks the tag against each
 * alternative in declaration order and decodes the first match into a new element stored through
 * setElement. encode switches on choiceID, casts the stored element to that alternative's type and
 * writes it, adding a context-specific tag for the implicitly tagged ones. getElemName maps
 * choiceID to a label for print, and the labels come from the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.attrcert.AttributeCertificate;
import tr.gov.norverix.uekae.esya.asn.attrcert.AttributeCertificateV1;
import tr.gov.norverix.uekae.esya.asn.x509.Certificate;

/**
 * CertificateChoices ::= CHOICE
 *  {
 *  certificate Certificate,
 *  extendedCertificate [0]  IMPLICIT  ExtendedCertificate,
 *  v1AttrCert [1]  IMPLICIT  AttributeCertificateV1,
 *  v2AttrCert [2]  IMPLICIT  AttributeCertificate,
 *  other [3]  IMPLICIT  OtherCertificateFormat,
 *}
 */
public class CertificateChoices extends Asn1Choice
{
  private static final long serialVersionUID = 55L;
  /**
   * These identifiers are passed to setElement by the setters and by decode, and encode and
   * getElemName switch on them.
   */
  public static final byte _CERTIFICATE = 1;
  public static final byte _EXTENDEDCERTIFICATE = 2;
  public static final byte _V1ATTRCERT = 3;
  public static final byte _V2ATTRCERT = 4;
  public static final byte _OTHER = 5;

  public CertificateChoices ()
  {
  }


  /**
   * No check ties element_ to choiceId_; encode casts the element to the type its id names, so a
   * mismatch makes that cast throw a ClassCastException.
   */
  public CertificateChoices (byte choiceId_, Asn1Type element_)
  {
    setElement (choiceId_, element_);
  }


  /**
   * Any choiceID outside the five constants falls to the default label.
   */
  public String getElemName ()
  {
    try {
      switch (choiceID) {
        case _CERTIFICATE:
          return labels[2];
        case _EXTENDEDCERTIFICATE:
          return labels[5];
        case _OTHER:
          return labels[1];
        case _V1ATTRCERT:
          return labels[0];
        case _V2ATTRCERT:
          return labels[3];
        default:
          return labels[4];
      }
    }
    catch (Asn1InvalidChoiceOptionException e) {
      throw e;
    }
  }


  public void set_certificate (Certificate certificate_)
  {
    setElement (_CERTIFICATE, certificate_);
  }


  public void set_extendedCertificate (ExtendedCertificate extendedCertificate_)
  {
    setElement (_EXTENDEDCERTIFICATE, extendedCertificate_);
  }


  public void set_v1AttrCert (AttributeCertificateV1 v1AttrCert_)
  {
    setElement (_V1ATTRCERT, v1AttrCert_);
  }


  public void set_v2AttrCert (AttributeCertificate v2AttrCert_)
  {
    setElement (_V2ATTRCERT, v2AttrCert_);
  }


  public void set_other (OtherCertificateFormat other_)
  {
    setElement (_OTHER, other_);
  }


  public void decode (Asn1BerDecodeBuffer _b, boolean _explicit, int essential) 
    throws Asn1Exception, IOException
  {
    int implicitLen = essential;
    int _len;

	_len = implicitLen;


    Asn1Tag _choice_tag = new Asn1Tag ();
    int _start_count = 0;
    int _decode_len = 0;
    boolean _decoded = false;

    // The mark lets reset return to the start of the tag, because the Certificate alternative is
    // decoded explicitly and must read its own SEQUENCE header.
    _b.mark (8);
    _len = _b.decodeTagAndLength (_choice_tag);
    // The byte count taken right after the header is the starting point for the length check at
    // the end.
    _start_count = _b.getByteCount ();

    if (_choice_tag.equals ((short)0, (short)32, 16)) {
      _b.reset ();
      Certificate certificate = new Certificate ();
      try {
        certificate.decode (_b, /* explicit */ true, _len);
        setElement (_CERTIFICATE, certificate);
        // _decoded becomes true only when CMSVersion.flag is 0; otherwise the later tag tests
        // still run and, if none sets it, the invalid-choice exception follows.
        _decoded = CMSVersion.flag == 0;
      }
      catch (Asn1Exception e) {
        throw e;
      }
    }
    try {
      // (128, 32, n) is the context-specific constructed tag [n]; the implicitly tagged
      // alternatives are decoded with explicit false and take their content length from the header
      // already read.
      if (!_decoded && _choice_tag.equals ((short)128, (short)32, 0)) {
        ExtendedCertificate extendedCertificate = new ExtendedCertificate ();
        extendedCertificate.decode (_b, /* implicit */ false, _len);
        setElement (_EXTENDEDCERTIFICATE, extendedCertificate);
        // When _len equals -9999 an end-of-contents tag must follow the element, and the final
        // length check is skipped.
        if (_len == -9999)
          matchTag (_b, Asn1Tag.EOC);
        _decoded = CMSVersion.flag == 0;
      }
    }
    catch (Asn1Exception e) {
      throw e;
    }
    try {
      if (!_decoded && _choice_tag.equals ((short)128, (short)32, 1)) {
        AttributeCertificateV1 v1AttrCert = new AttributeCertificateV1 ();
        v1AttrCert.decode (_b, /* implicit */ false, _len);
        setElement (_V1ATTRCERT, v1AttrCert);
        if (_len == -9999)
          matchTag (_b, Asn1Tag.EOC);
        _decoded = CMSVersion.flag == 0;
      }
    }
    catch (Asn1Exception e) {
      throw e;
    }
    try {
      if (!_decoded && _choice_tag.equals ((short)128, (short)32, 2)) {
        AttributeCertificate v2AttrCert = new AttributeCertificate ();
        v2AttrCert.decode (_b, /* implicit */ false, _len);
        setElement (_V2ATTRCERT, v2AttrCert);
        if (_len == -9999)
          matchTag (_b, Asn1Tag.EOC);
        _decoded = CMSVersion.flag == 0;
      }
    }
    catch (Asn1Exception e) {
      throw e;
    }
    try {
      if (!_decoded && _choice_tag.equals ((short)128, (short)32, 3)) {
        OtherCertificateFormat other = new OtherCertificateFormat ();
        other.decode (_b, /* implicit */ false, _len);
        setElement (_OTHER, other);
        if (_len == -9999)
          matchTag (_b, Asn1Tag.EOC);
        _decoded = CMSVersion.flag == 0;
      }
    }
    catch (Asn1Exception e) {
      throw e;
    }
    try {
      // Reached with _decoded false when the tag matched no alternative, or when CMSVersion.flag
      // was not 0, and the exception reports the tag that was read.
      if (!_decoded)
        throw new Asn1InvalidChoiceOptionException (_b, _choice_tag);
    }
    catch (Asn1Exception e) {
      throw e;
    }
  
    // For example, if the header gave 50 bytes but the alternative consumed 48, an
    // Asn1InvalidLengthException is thrown.
    _decode_len = _b.getByteCount () - _start_count;
    try {
      if (_len != -9999 && _decode_len != _len)
        throw new Asn1InvalidLengthException ();
    }
    catch (Asn1Exception e) {
      throw e;
    }
  }


  /**
   * For an implicitly tagged alternative the contents are written first and the [n] header is
   * prepended with their length: a 100-byte v1AttrCert gets the 2-byte header for [1], so 102 is
   * returned.
   */
  public int encode (Asn1BerEncodeBuffer _b, boolean _explicit) 
    throws Asn1Exception
  {
    int _enc_len = 0;

    int _total_enc_len = 0;

    try {
      switch (choiceID) {
        case _CERTIFICATE:
          _total_enc_len += ((Certificate)getElement ()).encode (_b, /* explicit */ true);
          // Each case breaks only when CMSVersion.flag is 0; otherwise control continues into the
          // next case, which casts the same element to that case's type.
          if (CMSVersion.flag == 0)
            break;
        case _EXTENDEDCERTIFICATE:
          _enc_len = ((ExtendedCertificate)getElement ()).encode (_b, /* implicit */ false);
          _total_enc_len += _enc_len + _b.encodeTagAndLength ((short)128, (short)32, 0, _enc_len);
          if (CMSVersion.flag == 0)
            break;
        case _V1ATTRCERT:
          _enc_len = ((AttributeCertificateV1)getElement ()).encode (_b, /* implicit */ false);
          _total_enc_len += _enc_len + _b.encodeTagAndLength ((short)128, (short)32, 1, _enc_len);
          if (CMSVersion.flag == 0)
            break;
        case _V2ATTRCERT:
          _enc_len = ((AttributeCertificate)getElement ()).encode (_b, /* implicit */ false);
          _total_enc_len += _enc_len + _b.encodeTagAndLength ((short)128, (short)32, 2, _enc_len);
          if (CMSVersion.flag == 0)
            break;
        case _OTHER:
          _enc_len = ((OtherCertificateFormat)getElement ()).encode (_b, /* implicit */ false);
          _total_enc_len += _enc_len + _b.encodeTagAndLength ((short)128, (short)32, 3, _enc_len);
          if (CMSVersion.flag == 0)
            break;
        // Reached for any choiceID that is none of the five constants.
        default:
          throw new Asn1InvalidChoiceOptionException ();
      }
    }
    catch (Asn1Exception e) {
      throw e;
    }

    return _total_enc_len;
  }


  public void print (PrintStream _out, String _varName, int _level)
  {
    try {
      indent (_out, _level);
      _out.println (_varName + labels[6]);

      // With no element set, only the header line and the closing blank line are printed.
      if (element != null)
        element.print (_out, getElemName (), _level + 1);
    }
    catch (Asn1InvalidChoiceOptionException e) {
      throw e;
    }

    indent (_out, _level);
    _out.println ("");
  }


  private static final String[] labels;
  static {
    String[] encoded = { "", "", "", "", "", "", "" };
    String[] temp = new String[7];
    // each entry is stored XOR-masked with a repeating five-value mask
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int k = 0;
      while (k < chars.length) {
        int mask;
        // As in the other label tables, the character at index k is XORed with the mask chosen by
        // k % 5 before the result is interned.
        switch (k % 5) {
          case 0:
            mask = 34;
            break;
          case 1:
            mask = 69;
            break;
          case 2:
            mask = 38;
            break;
          case 3:
            mask = 86;
            break;
          default:
            mask = 99;
            break;
        }
        chars[k] = (char) (chars[k] ^ mask);
        k++;
      }
      temp[n] = new String (chars).intern ();
    }
    labels = temp;
    setKey (KeyHolder.DecodeKey);
  }

}

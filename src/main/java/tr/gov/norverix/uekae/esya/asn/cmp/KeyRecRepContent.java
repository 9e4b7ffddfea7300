/*
 * Holds a key recovery response as a BER SEQUENCE of a required status and three optional parts: a
 * new signing certificate under context tag [0], CA certificates under [1] and a key pair history
 * under [2]. decode first resets every field through init, then reads the parts in that fixed
 * order, taking each only if its tag comes next. encode writes the parts in reverse order because
 * the buffer fills from the end, so the output reads back in decode order. The [1] and [2] parts
 * write their own tags, while this class adds the [0] wrapper around the certificate itself.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class KeyRecRepContent extends Asn1Type {

  public KeyRecRepContent() {
    init();
  }

  public KeyRecRepContent
    (
    PKIStatusInfo status_,
    CMPCertificate newSigCert_,
    KeyRecRepContent_caCerts caCerts_, 
    KeyRecRepContent_keyPairHist keyPairHist_
    )
  {
    this.status = status_;
    this.newSigCert = newSigCert_;
    this.caCerts = caCerts_;
    this.keyPairHist = keyPairHist_;
  }

  public KeyRecRepContent
    (
    PKIStatusInfo status_
    )
  {
    this.status = status_;
  }

  /**
   * Clears every field so that a reused instance keeps no optional part from an earlier decode;
   * decode calls it before reading anything.
   */
  public void init() {

    status = null;

    newSigCert = null;

    caCerts = null;

    keyPairHist = null;

  } 

  
  public void decode
    (Asn1BerDecodeBuffer buffer, 
    boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    // With explicit set, the outer SEQUENCE tag is read here and its length bounds the parts;
    // otherwise the caller has already consumed the tag and passes its length in.
    int seqLen;
    if (explicit) {
      seqLen = matchTag (buffer, Asn1Tag.SEQUENCE);
    }
    else {
      seqLen = implicitLen;
    }
    init();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, seqLen);
    Asn1Tag tag;
    IntHolder elmLen = new IntHolder();

    // status is the universal SEQUENCE (tag 16) that must come first; if it is absent, status
    // stays null and the check below throws because the part is required.
    if (context.matchElemTag
        ((short) 0, (short) 32, 16, elmLen, false)) {
      status = new PKIStatusInfo();
      status.decode(buffer, true, elmLen.value);
    }
    if (status == null || PKIStatusInfo.controlFlag != 0) {
      throw new Asn1MissingRequiredException (buffer, labels[6]);
    }

    // For the [0] part the tag is consumed here and the certificate decodes inside it; comparing
    // the byte count before and after checks that the certificate filled the wrapper exactly, so a
    // [0] length of 300 with 298 bytes read throws, unless the length was indefinite.
    if (context.matchElemTag
          ((short) 128, (short) 32, 0, elmLen, true)) {
      int bytesDecoded = buffer.getByteCount();
      newSigCert = new CMPCertificate();
      newSigCert.decode(buffer, true, elmLen.value);
      bytesDecoded = buffer.getByteCount() - bytesDecoded;
      // -9999 marks an indefinite length
      if (bytesDecoded != elmLen.value && elmLen.value != -9999) {
        throw new Asn1InvalidLengthException();
      }
    }

    // The [1] and [2] parts are optional and, if present, must come in this order; their decoders
    // read their own tags.
    if (context.matchElemTag
          ((short) 128, (short) 32, 1, elmLen, false)) {
      caCerts = new KeyRecRepContent_caCerts();
      caCerts.decode(buffer, true, elmLen.value);
    }

    if (context.matchElemTag
          ((short) 128, (short) 32, 2, elmLen, false)) {
      keyPairHist = new KeyRecRepContent_keyPairHist();
      keyPairHist.decode(buffer, true, elmLen.value);
    }

    // If bytes remain after the optional parts and the next tag is one of the four known ones,
    // that part arrived out of order (such as [0] after [1]), so decoding stops with a sequence
    // order error; any other tag is left unread.
    if (!context.expired ())
    {
      tag = buffer.peekTag();

      if (tag.equals ((short) 0, (short) 32, 16)) {
        throw new Asn1SeqOrderException();
      }

      if (tag.equals ((short) 128, (short) 32, 0)) {
        throw new Asn1SeqOrderException();
      }

      if (tag.equals ((short) 128, (short) 32, 1)) {
        throw new Asn1SeqOrderException();
      }

      if (tag.equals ((short) 128, (short) 32, 2)) {
        throw new Asn1SeqOrderException();
      }

    }

  } 

  /**
   * Returns the bytes written; for example a 20-byte status and a 300-byte certificate give 300 +
   * 4 for the [0] header (A0 82 01 2C) + 20 = 324, and the explicit header 30 82 01 44 makes 328.
   */
  public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int totalLen = 0;
    
    if (keyPairHist != null) {
      totalLen += keyPairHist.encode (buffer, true);
    }
    
    if (caCerts != null) {
      totalLen += caCerts.encode (buffer, true);
    }
    
    if (newSigCert != null) {
      int len;
      len = newSigCert.encode (buffer, true);
      totalLen += len + buffer.encodeTagAndLength ((short) 128, (short) 32, 0, len);
    }
    
    // A null status throws before the SEQUENCE header is written, so no length is returned for an
    // incomplete response.
    if (status != null) {
      int len;
      len = status.encode (buffer, true);
      totalLen += len;
      if (PKIStatusInfo.controlFlag != 0) {
        throw new Asn1MissingRequiredException (labels[5]);
      }
    }
    else {
      throw new Asn1MissingRequiredException (labels[5]);
    }
    if (explicit) {
      totalLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
    }
    return totalLen;
  } 

  public void print (PrintStream out, String varName, int level) {

    indent (out, level);
    out.println(varName + labels[0]);

    if (status != null) {
      status.print (out, labels[1], level + 1);
    }
    if (newSigCert != null) {
      newSigCert.print (out, labels[2], level + 1);
    }
    if (caCerts != null) {
      caCerts.print (out, labels[4], level + 1);
    }
    if (keyPairHist != null) {
      keyPairHist.print (out, labels[3], level + 1);
    }

    indent(out, level); out.println("");
  } 

/**
 * status must be set before encode; the other three fields may be null, meaning the part is
 * absent.
 */
public PKIStatusInfo status;
public CMPCertificate newSigCert;
public KeyRecRepContent_caCerts caCerts;
public KeyRecRepContent_keyPairHist keyPairHist;

  private static final long serialVersionUID = 55L;

private static final String labels[] = {
    "",
    "",
    "",
    "",
    "",
    "",
    ""
  };
 static {
  setKey(KeyHolder.DecodeKey);
 }
 
}

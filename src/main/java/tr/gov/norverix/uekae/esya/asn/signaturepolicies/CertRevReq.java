/*
 * Holds a two-element SEQUENCE of RevReq values, both required: endCertRevReq under the universal
 * SEQUENCE tag and caCerts under context tag [0]. decode reads them in that order within the outer
 * length and rejects a repeat of either tag after them. encode writes them in reverse, because
 * each content is placed in the buffer before its tag, then adds the outer SEQUENCE header when
 * explicit. Both paths check SignPolExtensions.flag after each element, and print and the
 * exception messages take text from the labels table filled at class load.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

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

public class CertRevReq extends Asn1Type {
    private static final long serialVersionUID = 55; 
  public RevReq endCertRevReq; 
  public RevReq caCerts; 
    
  public CertRevReq() {
    init(); 
  }
  
  public CertRevReq(RevReq endCertRevReq_, RevReq caCerts_) {
    endCertRevReq = endCertRevReq_; 
    caCerts = caCerts_; 
  }
  
  public void init() {
    endCertRevReq = null; 
    caCerts = null; 
  }
  
  public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int implicitLength) throws Asn1Exception, IOException { 
    // a non-zero flag makes the element count as missing
    int flag = SignPolExtensions.flag; 
    
    int l; 
    // With explicit tagging the outer SEQUENCE tag must be present and supplies the length;
    // otherwise the caller's implicitLength bounds the content.
    try { l = _explicit ? (matchTag(_b, Asn1Tag.SEQUENCE)) : implicitLength; }
    catch (Asn1Exception ex) { throw ex; } int len = l; 
    
    init(); 
    
    Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_b, len); 
    
    IntHolder _l = new IntHolder(); 
    
    // The tag is matched without advancing, so RevReq.decode with explicit true reads the SEQUENCE
    // tag itself; a missing tag throws using labels[6].
    if (!_bc.matchElemTag((short)0, (short)32, 16, _l, false)) {
      throw new Asn1MissingRequiredException(_b, labels[6]); 
    }
    endCertRevReq = new RevReq(); 
    endCertRevReq.decode(_b, true, _l.value);
    if (flag != 0) {
      throw new Asn1MissingRequiredException(_b, labels[6]); 
    }
    
    // Here the [0] context tag is consumed and its length kept, and caCerts.decode then reads its
    // own inner tag, so the value is explicitly tagged; a missing tag throws using labels[5].
    if (!_bc.matchElemTag((short)128, (short)32, 0, _l, true)) {
      throw new Asn1MissingRequiredException(_b, labels[5]); 
    }
    
    int _tl = _b.getByteCount(); 
    
    caCerts = new RevReq(); 
    caCerts.decode(_b, true, _l.value); 
    
    // The bytes read by caCerts must equal the [0] length; the check is skipped only when the
    // length holder is -9999.
    int consumed = _b.getByteCount() - _tl; 
    if (consumed != _l.value && _l.value != -9999) {
      throw new Asn1InvalidLengthException(); 
    }
    if (flag != 0) {
      throw new Asn1MissingRequiredException(_b, labels[5]); 
    }
    
    // If content remains and the next tag is one of the two element tags, an element is repeated
    // and the order is rejected; other trailing tags pass without error.
    if (!_bc.expired())
    {
      Asn1Tag tag = _b.peekTag(); 
      if (tag.equals((short)0, (short)32, 16) || 
        tag.equals((short)128, (short)32, 0)) {
        throw new Asn1SeqOrderException(); 
      }
    }
  }
  
  public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception {
    // a non-zero flag makes the element count as missing
    int flag = SignPolExtensions.flag; 
    
    int _bytes = 0; 
    
    // caCerts is written first because it ends up last in the output; a null value throws using
    // labels[0], and endCertRevReq uses labels[1].
    if (caCerts == null) {
      throw new Asn1MissingRequiredException(labels[0]);
    }
    int enclen = caCerts.encode(_b, true); 
    _bytes += enclen; 
    // Example: if caCerts encodes to 10 bytes, its [0] tag and one-byte length add 2, giving 12;
    // an 8-byte endCertRevReq brings the total to 20, and the explicit SEQUENCE header adds 2 more
    // for 22.
    _bytes += _b.encodeTagAndLength((short)128, (short)32, 0, enclen); 
    if (flag != 0) {
      throw new Asn1MissingRequiredException(labels[0]);
    }
    
    if (endCertRevReq == null) {
      throw new Asn1MissingRequiredException(labels[1]);
    }
    // No extra tag is added because RevReq.encode with explicit true writes its own SEQUENCE tag,
    // matching what decode expects.
    enclen = endCertRevReq.encode(_b, true); 
    _bytes += enclen; 
    if (flag != 0) {
      throw new Asn1MissingRequiredException(labels[1]);
    }
    
    if (explicit) {
      _bytes += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _bytes); 
    }
    
    return _bytes;
  }
  
  /**
   * Prints a header line, then each non-null element one level deeper, then an indented empty line
   * to close the block.
   */
  public void print(PrintStream _out, String _varName, int _level)
  {
    indent(_out, _level); 
    _out.println(_varName + labels[3]); 
    
    if (endCertRevReq != null) {
      endCertRevReq.print(_out, labels[4], _level + 1);
    }
    if (caCerts != null) {
      caCerts.print(_out, labels[2], _level + 1);
    }
    
    indent(_out, _level); _out.println("");
  }
  
  private static final String[] labels; 
  
  // decodes the labels with a five-character XOR key
  static { 
    String[] t_labels = new String[7]; 
    int i = 0; 
    String code = "";    
    int lang = -1;    
    // Each pass XORs the code string with the key character for its position mod 5 and stores the
    // interned result at index i; the switch on the previous lang value advances the slot, so
    // seven passes fill indices 0 to 6 in order and the loop ends when lang reaches 6.
    do { 
      int l = lang; 
      char[] chars = code.toCharArray(); 
      int len = chars.length; 
      
      for (int s = 0; s < len; s++) { 
        char a = chars[s]; 
        char b; 
        switch (s % 5) 
        { 
          case 0:  b = 3; break; 
          case 1:  b = 's'; break; 
          case 2:  b = 'u'; break; 
          case 3:  b = 'A'; break; 
          default:  b = 'U'; 
        } 
        char q = (char)(a ^ b); 
        chars[s] = q; 
      } 
      String intern = new String(chars).intern(); 
      switch (l) { 
      case 0:  t_labels[i] = intern; 
        i = 2; 
        code = ""; 
        lang = 1; 
        break; 
      case 1:  t_labels[i] = intern; 
        i = 3; 
        code = ""; 
        lang = 2; 
        break; 
      case 2:  t_labels[i] = intern; 
        i = 4; 
        code = ""; 
        lang = 3; 
        break; 
      case 3:  t_labels[i] = intern; 
        i = 5; 
        code = ""; 
        lang = 4; 
        break; 
      case 4:  t_labels[i] = intern; 
        i = 6; 
        code = ""; 
        lang = 5; 
        break; 
      case 5:  t_labels[i] = intern; 
        lang = 6; 
        break; 
      default:  t_labels[i] = intern; 
        i = 1; 
        code = ""; 
        lang = 0; 
      } 
    } while (lang < 6); 
    labels = t_labels; 
    setKey(KeyHolder.DecodeKey); 
  }
}

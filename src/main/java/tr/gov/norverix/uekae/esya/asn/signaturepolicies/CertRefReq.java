/*
 * Models an ASN.1 enumerated value whose only legal codes are 1 and 2, each backed by one shared
 * instance made in the static initializer; code 0 is not accepted here. valueOf maps an integer to
 * its shared instance and throws for anything else, and Decoder routes every decoded integer
 * through it. encode rejects any held value outside the two codes before delegating to the
 * Asn1Enumerated encoding. toString and print read their text from the labels table built at class
 * load.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class CertRefReq extends Asn1Enumerated {
    private static final long serialVersionUID = 55; 
  public static final int _SIGNERONLY = 1; 
  public static final int _FULLPATH = 2; 
  
  protected static final CertRefReq _signerOnly; 
  
  protected static final CertRefReq _fullPath; 
    
  /**
   * Protected, so values normally come from signerOnly(), fullPath() or valueOf.
   */
  protected CertRefReq(int value_) {
    super(value_); 
  }
  
  public static CertRefReq signerOnly() {
    return _signerOnly; 
  }
  
  public static CertRefReq fullPath() {
    return _fullPath; 
  }
  
  /**
   * For example, valueOf(1) returns the signerOnly() instance, while valueOf(0) or valueOf(3)
   * reaches default and throws Asn1InvalidEnumException with that code.
   */
  public static CertRefReq valueOf(int _value) throws Asn1InvalidEnumException { 
    switch (_value) {
      case _SIGNERONLY:
        return signerOnly(); 
        
      case _FULLPATH:
        return fullPath(); 
        
      default:
        break; 
    }
    throw new Asn1InvalidEnumException(_value); 
  }
  
  /**
   * Known codes only break out of the switch; any other value throws before super.encode writes
   * anything, so a bad value never reaches the buffer.
   */
  public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
      throws Asn1Exception {
    try
    {
      switch (value) {
        case _SIGNERONLY:
          break; 
          
        case _FULLPATH:
          break; 
          
        default:
          throw new Asn1InvalidEnumException(value); 
      }
    }
    catch (Asn1Exception ex) {
      throw ex; 
    }
    return super.encode(_b, explicit); 
  }
  
  public static class Decoder implements Asn1BerDecoder {
    public Asn1Type decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len) throws Asn1Exception, IOException { 
      // An out-of-range integer in the input makes valueOf throw, which fails the whole decode.
      return valueOf(_b.decodeEnumValue(_explicit, _len)); 
    }
  }
  
  public static final CertRefReq.Decoder DECODER = new Decoder(); 
    
  /**
   * Code 1 maps to labels[3] and code 2 to labels[1]; any other value falls through to labels[2],
   * and labels[0] is kept for the separator in print.
   */
  public String toString() {
    switch (value) {
      case _SIGNERONLY:
        return labels[3]; 
        
      case _FULLPATH:
        return labels[1]; 
        
      default:
        break; 
    }
    return labels[2]; 
  }
  
  public void print(PrintStream _out, String _varName, int _level) { 
    indent(_out, _level); 
    _out.println(_varName + labels[0] + toString()); 
  }
  
  private static final String[] labels; 
  
  // decodes the labels with a five-character XOR key
  static { 
    String[] t_labels = new String[4]; 
    int i = 0; 
    String code = "";    
    int lang = -1;    
    // Each pass XORs the code string with the key character for its position mod 5 and stores the
    // interned result at index i; the switch on the previous lang value advances the slot, so four
    // passes fill indices 0 to 3 in order before lang reaches 3 and the loop ends.
    do { 
      int l = lang; 
      char[] chars = code.toCharArray(); 
      int len = chars.length; 
      
      for (int s = 0; s < len; s++) { 
        char a = chars[s]; 
        char b; 
        switch (s % 5) 
        { 
          case 0:  b = '\\'; break; 
          case 1:  b = '<'; break; 
          case 2:  b = 't'; break; 
          case 3:  b = 'z'; break; 
          default:  b = '['; 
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
        lang = 3; 
        break; 
      default:  t_labels[i] = intern; 
        i = 1; 
        code = ""; 
        lang = 0; 
      } 
    } while (lang < 3); 
    labels = t_labels; 
    setKey(KeyHolder.DecodeKey); 
    _signerOnly = new CertRefReq(_SIGNERONLY); 
    
    _fullPath = new CertRefReq(_FULLPATH); 
  }
}

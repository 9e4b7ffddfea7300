/*
 * Models an ASN.1 enumerated value whose only legal codes are 0, 1 and 2, each backed by one
 * shared instance built in the static initializer. valueOf maps an integer to its shared instance
 * and rejects any other code, so Decoder, which reads the enum value from a BER buffer, yields
 * only those instances. encode checks the held value before handing off to the Asn1Enumerated
 * encoding. toString and print take their text from the labels table filled at class load.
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

public class CertInfoReq extends Asn1Enumerated {
    private static final long serialVersionUID = 55; 
  public static final int _NONE = 0; 
  public static final int _SIGNERONLY = 1; 
  public static final int _FULLPATH = 2; 
  
  /**
   * These shared instances are assigned only at the end of the static initializer, after the
   * labels table and key are set.
   */
  protected static final CertInfoReq _none; 
  
  protected static final CertInfoReq _signerOnly; 
  
  protected static final CertInfoReq _fullPath; 
    
  /**
   * Protected, so outside callers get values through the factory methods or valueOf; a subclass
   * could still pass another code, which encode then rejects.
   */
  protected CertInfoReq(int value_) {
    super(value_); 
  }
  
  public static CertInfoReq none() {
    return _none; 
  }
  
  public static CertInfoReq signerOnly() {
    return _signerOnly; 
  }
  
  public static CertInfoReq fullPath() {
    return _fullPath; 
  }
  
  /**
   * For example, valueOf(2) returns the fullPath() instance, while valueOf(3) or valueOf(-1) falls
   * to default and throws Asn1InvalidEnumException carrying that code.
   */
  public static CertInfoReq valueOf(int _value) throws Asn1InvalidEnumException { 
    switch (_value) {
      case _NONE:
        return none(); 
        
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
   * The switch only validates: a known code breaks out and reaches super.encode, whose byte count
   * is returned, while any other value throws before anything is written to the buffer.
   */
  public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
      throws Asn1Exception {
	  try {
      switch (value) {
        case _NONE:
          break; 
          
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
      // decodeEnumValue reads the integer content and valueOf turns it into a shared instance, so
      // an unknown code in the input fails the decode.
      return valueOf(_b.decodeEnumValue(_explicit, _len)); 
    }
  }
  
  /**
   * Decoder holds no state, so one shared instance serves every caller.
   */
  public static final CertInfoReq.Decoder DECODER = new Decoder(); 
    
  /**
   * Label indices do not follow code order: 0 maps to labels[2], 1 to labels[1], 2 to labels[3],
   * and any other value to labels[0]; labels[4] is used only by print.
   */
  public String toString() {
    switch (value) {
      case _NONE:
        return labels[2]; 
        
      case _SIGNERONLY:
        return labels[1]; 
        
      case _FULLPATH:
        return labels[3]; 
        
      default:
        break; 
    }
    return labels[0]; 
  }
  
  public void print(PrintStream _out, String _varName, int _level) { 
    indent(_out, _level); 
    // Prints the variable name, the separator text at labels[4] and this value's label on one
    // indented line.
    _out.println(_varName + labels[4] + toString()); 
  }
  
  private static final String[] labels; 
  
  // decodes the labels with a five-character XOR key
  static { 
    String[] t_labels = new String[5]; 
    int i = 0; 
    String code = "";    
    int lang = -1;    
    // Each pass XORs the current code string with the key character chosen by position mod 5,
    // interns the result and stores it at index i; the switch on the previous lang value picks the
    // next slot, so five passes fill indices 0 to 4 in order and the loop stops when lang reaches
    // 4.
    do { 
      int l = lang; 
      char[] chars = code.toCharArray(); 
      int len = chars.length; 
      
      for (int s = 0; s < len; s++) { 
        char a = chars[s]; 
        char b; 
        switch (s % 5) 
        { 
          case 0:  b = ';'; break; 
          case 1:  b = '<'; break; 
          case 2:  b = 'j'; break; 
          case 3:  b = '`'; break; 
          default:  b = 'Y'; 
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
        lang = 4; 
        break; 
      default:  t_labels[i] = intern; 
        i = 1; 
        code = ""; 
        lang = 0; 
      } 
    } while (lang < 4); 
    labels = t_labels; 
    setKey(KeyHolder.DecodeKey); 
    _none = new CertInfoReq(_NONE); 
    
    _signerOnly = new CertInfoReq(_SIGNERONLY); 
    
    _fullPath = new CertInfoReq(_FULLPATH); 
  }
}

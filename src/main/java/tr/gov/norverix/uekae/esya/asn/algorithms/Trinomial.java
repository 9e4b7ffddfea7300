/*
 * Wraps an ASN.1 INTEGER as its own type. Decoding and encoding pass straight to Asn1Integer. Only
 * print adds anything: it writes the variable name, a label computed once in the static
 * initializer, and the integer's text on an indented line.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;

/**
 * Class Trinomial
 *
 *
 */
public class Trinomial extends Asn1Integer {
    private static final long serialVersionUID = 55L;


    // Constructors
    public Trinomial() {
    }

    public Trinomial(long value_) {
        super(value_);
    }

	private static final String label;
	// Decodes the label used by print, then registers the key
	static{
		 char[] chars="".toCharArray();
		 char[] charsResult=chars;
		 // Each character is XORed with a key chosen by its position modulo 5: positions 0, 5, 10
		 // use 124, positions 1, 6, 11 use 23, and so on up to 46 for position 4. charsResult is
		 // the same array as chars, so the change happens in place.
		 for(int i=0;i<chars.length;i++){
			 switch(i%5){
			 case 0:
				 charsResult[i]=(char)(charsResult[i]^124);
				 break;
			 case 1:
				 charsResult[i]=(char)(charsResult[i]^23);
				 break;
			 case 2:
				 charsResult[i]=(char)(charsResult[i]^54);
				 break;
			 case 3:
				 charsResult[i]=(char)(charsResult[i]^10);
				 break;
			 default:
				 charsResult[i]=(char)(charsResult[i]^46);
				 break;
			 }
		 }
		 label=(new String(charsResult)).intern();
		 setKey(KeyHolder.DecodeKey);
		 
	}
    // Decode method
    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLen) throws Asn1Exception, java.io.IOException {
        super.decode(_b, explicit, implicitLen);
    } // decode

    // Encode method
    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception {
        return super.encode(_b, explicit);
    } // encode

    // prettyPrint method
    @Override
    public void print(java.io.PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        // The label sits between the caller's variable name and the value text that
        // Asn1Integer.toString gives.
        _out.println(_varName + label + toString());
    } // prettyPrint



}

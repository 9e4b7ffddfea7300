/*
 * Wraps a one-character PrintableString. The length rule is checked on both paths: decode checks
 * it after the base class has read the value, and encode checks it before anything is written. The
 * message strings are built once, when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.PKIXqualified;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1PrintableString;

import java.io.IOException;

public class Gender extends Asn1PrintableString {

    /**
     * The message table and the key registration are static, so the block below runs once per
     * class load, before any decode or encode.
     */
    private static final long serialVersionUID = 55L;
	
    /* Constructor */
    public Gender(){
    	super();
    }
    
    /* Constructor */
    public Gender(java.lang.String value_) {
    	super(value_);
    }
    /**
     * Decodes the PrintableString through the base class first, so the length check below sees the
     * decoded value. A value of "M" passes; "" or "MF" has length 0 or 2 and fails with an
     * Asn1ConsVioException that carries that length.
     */
    public void decode(Asn1BerDecodeBuffer _buf, boolean _explicit, int implicitLen) 
    	throws Asn1Exception, IOException {
    	try {
    		super.decode(_buf, _explicit, implicitLen);
    	}
    	catch (Asn1Exception e_) {
    		throw e_;
    	}
    	try {
    		if (!(getLength() == 1)) {
    			throw new Asn1ConsVioException(messages[1], getLength());
    		}
    	}
    	catch (Asn1Exception e_) {
    		throw e_;
    	}
    }
    
    /**
     * Validates before calling the base encoder, so a wrong-length value throws before any byte
     * goes into the buffer.
     */
    public int encode(Asn1BerEncodeBuffer _buf, boolean _explicit) 
    	throws Asn1Exception {
    	try {
    		if (!(getLength() == 1)) {
    			throw new Asn1ConsVioException(messages[0], getLength());
    		}
    	}
    	catch (Asn1Exception e_) {
    		throw e_;
    	}
    	return super.encode(_buf, _explicit);
    }

    private static final java.lang.String[] messages;

    // Unmasks the message strings (XOR with a 5-value cycle), then registers the runtime key.
    static {
        java.lang.String[] masked = { "", "" };
        java.lang.String[] s = new java.lang.String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] c = masked[n].toCharArray();
            for (int k = 0; k < c.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0: mask = 108; break;
                    case 1: mask = 56; break;
                    case 2: mask = 34; break;
                    case 3: mask = 63; break;
                    default: mask = 127;
                }
                c[k] = (char) (c[k] ^ mask);
            }
            // Each unmasked entry is interned, so equal message strings share one instance.
            s[n] = (new java.lang.String(c)).intern();
        }
        messages = s;
        setKey(KeyHolder.DecodeKey);
    }
	
}

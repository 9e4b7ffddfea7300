/*
 * Maps an ASN.1 INTEGER whose only allowed values are 0 (picture) and 1 (handwritten_signature).
 * Decode checks the value after reading it, and encode checks it before writing. Print writes one
 * indented line: the variable name, a message string and the value.
 */
package tr.gov.norverix.uekae.esya.asn.PKIXqualified;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.IOException;

public class PredefinedBiometricType
    extends Asn1Integer {

    private static final long serialVersionUID = 55L;

    public static final int picture = 0;
    public static final int handwritten_signature = 1;

    public PredefinedBiometricType() {
        super();
    }

    public PredefinedBiometricType(long value_) {
        super(value_);
    }

    /**
     * The base decode sets the inherited value field, so the range check below tests the value
     * just read. For example, 1 passes and 2 throws an Asn1ConsVioException that carries 2.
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
    		if (!((value == 0) || (value == 1))) {
    			throw new Asn1ConsVioException(messages[1], value);
    		}
    	}
    	catch (Asn1Exception e_) {
    		throw e_;
    	}
    }

    /**
     * A value outside {0, 1} throws before any byte is written to the buffer.
     */
    public int encode(Asn1BerEncodeBuffer _buf, boolean _explicit) 
    	throws Asn1Exception {
    	try {
    		if (!((value == 0) || (value == 1))) {
    			throw new Asn1ConsVioException(messages[0], value);
    		}
    	}
    	catch (Asn1Exception e_) {
    		throw e_;
    	}
    	return super.encode(_buf, _explicit);
    }

    /**
     * Writes one line at the given indent level. The value text comes from toString.
     */
    public void print(java.io.PrintStream _out, java.lang.String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + messages[2] + toString());
    }

    private static final java.lang.String[] messages;

    // Unmasks the message strings (XOR with a 5-value cycle), then registers the runtime key.
    static {
        java.lang.String[] masked = { "", "", "" };
        java.lang.String[] s = new java.lang.String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] c = masked[n].toCharArray();
            for (int k = 0; k < c.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0: mask = 97; break;
                    case 1: mask = 126; break;
                    case 2: mask = 104; break;
                    case 3: mask = 91; break;
                    default: mask = 127;
                }
                c[k] = (char) (c[k] ^ mask);
            }
            s[n] = (new java.lang.String(c)).intern();
        }
        messages = s;
        setKey(KeyHolder.DecodeKey);
    }
	
}

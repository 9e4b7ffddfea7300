/*
 * Restricts a T.61 (Teletex) string to a length of 1 to 256 characters. The bound is checked after
 * decoding and before encoding, while the parent Asn1T61String does the BER work, and the
 * exception messages come from a static table unmasked at class load.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1T61String;

import java.io.IOException;

public class TeletexCommonName extends Asn1T61String {
    
    private static final long serialVersionUID = 55L;
    
    
    public TeletexCommonName() {
    }
    
    
    /**
     * The length bound is not checked here; a value that is too long or too short is only rejected
     * when encode runs.
     */
    public TeletexCommonName(String value_) {
        super(value_);
    }
    
    
    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int lenImplicit) throws Asn1Exception, IOException {
        // The parent decodes first, so the value checked is the one just read, and an out-of-range
        // value stays in this object when the exception is thrown.
        super.decode(buffer, explicit, lenImplicit);
        if (!(getLength() >= 1 && getLength() <= 256)) {
            throw new Asn1ConsVioException(errorMessages[1], getLength());
        }
    }
    
    
    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        // The check comes before super.encode, so nothing reaches the buffer for an invalid
        // length; lengths of 0 and 257 both fail, while 1 and 256 pass.
        if (!(getLength() >= 1 && getLength() <= 256)) {
            throw new Asn1ConsVioException(errorMessages[0], getLength());
        }
        return super.encode(buffer, explicit);
    }
    
    
    //CLASS VARIABLES
    
    private static final String[] errorMessages;
    
    static {
        // stored XOR-masked, unmasked once at class load
        String[] encoded = {
                "",
                ""
        };
        // Unmasks each table entry into the same index of errorMessages.
        errorMessages = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            errorMessages[i] = unmask(encoded[i]);
        }
        setKey(KeyHolder.DecodeKey);
    }
    
    
    /**
     * Uses the same position-modulo-5 XOR scheme as other classes in this package, with its own
     * five constants.
     */
    private static String unmask(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}

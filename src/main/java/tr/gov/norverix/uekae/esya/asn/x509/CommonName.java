/*
 * Restricts a PrintableString to a length of 1 to 256. The length is checked after each decode and
 * before each encode, so an out-of-range value is neither accepted nor written. The parent class
 * does the decoding and encoding itself; this class adds only the bounds check and its error
 * texts, which are unmasked when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1PrintableString;

import java.io.IOException;

public class CommonName extends Asn1PrintableString {

    private static final long serialVersionUID = 55L;

    public CommonName() {
        super();
    }

    public CommonName(String value_) {
        super(value_);
    }

    public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int explicitTagLength)
        throws Asn1Exception, IOException {
        super.decode(__b, explicit, explicitTagLength);
        // Checked after the parent has read the value, so the length is that of the decoded
        // string; an empty string (0) or one of 257 fails, while 1 and 256 pass.
        if (!((getLength() >= 1) && (getLength() <= 256))) {
            throw new Asn1ConsVioException(errorMessages[0], getLength());
        }
    }

    public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception {
        // Checked before anything is written, so a rejected value adds nothing to the buffer.
        if (!((getLength() >= 1) && (getLength() <= 256))) {
            throw new Asn1ConsVioException(errorMessages[1], getLength());
        }

        return super.encode(__b, explicit);
    }

    private static final String[] errorMessages;

    static {
        // message strings are stored XOR-masked with a five-value repeating key
        String[] encoded = { "", "" };
        String[] decoded = new String[2];
        // Each character is unmasked by its position modulo 5, and each result is interned into
        // the matching slot of errorMessages.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        errorMessages = decoded;
        setKey(KeyHolder.DecodeKey);
    }
}

/*
 * Wraps an ASN.1 INTEGER as a terminal type, with named constants 3 through 8 for its known
 * values, and enforces a range of 0 to 256 on both sides of BER coding. decode lets the base class
 * read the integer and then rejects an out-of-range result. encode checks the value before
 * anything is written. print writes one indented line, and all three share a message table built
 * once in the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.IOException;
import java.io.PrintStream;

public class TerminalType extends Asn1Integer {
    private static final long serialVersionUID = 55L;
    public static final int telex = 3;
    public static final int teletex = 4;
    public static final int g3_facsimile = 5;
    public static final int g4_facsimile = 6;
    public static final int ia5_terminal = 7;
    public static final int videotex = 8;

    public TerminalType() {
    }

    /**
     * Stores the value unchecked, because the 0..256 range is tested only when encoding or
     * decoding; a value such as 300 is accepted here and fails later in encode.
     */
    public TerminalType(long value_) {
        super(value_);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
        try {
            super.decode(buffer, explicit, implicitLen);
            // Checked after the base decode so the value has already been read from the buffer;
            // 256 itself passes, while 257 raises a constraint violation carrying the offending
            // value.
            if(this.value < 0L || this.value > 256L) {
                throw new Asn1ConsVioException(messages[2], this.value);
            }
        } catch (Asn1Exception e) {
            throw e;
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        try {
            // Testing before super.encode means a rejected value writes nothing to the buffer.
            if(this.value < 0L || this.value > 256L) {
                throw new Asn1ConsVioException(messages[0], this.value);
            }

            return super.encode(buffer, explicit);
        } catch (Asn1Exception e) {
            throw e;
        }
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + messages[1] + this.toString());
    }

    private static final String[] messages;

    static {
        // Filled once at class load; encode, print and decode index it at 0, 1 and 2, so the three
        // entries must stay in that order.
        messages = new String[] { unmask(""), unmask(""), unmask("") };
        setKey(KeyHolder.DecodeKey);
    }

    // The message strings are stored XOR-masked with a five-value key
    private static String unmask(String masked) {
        // Each character is XORed with the key entry chosen by its position modulo 5, so the sixth
        // character reuses the first key, and applying the function twice returns the input; the
        // result is interned.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 79;
                    break;
                case 1:
                    k = 70;
                    break;
                case 2:
                    k = 26;
                    break;
                case 3:
                    k = 41;
                    break;
                default:
                    k = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}

/*
 * Models a two-valued ASN.1 ENUMERATED for BER encoding and decoding with the ObjSys runtime. The
 * static block creates one shared instance per value. askida(), gecerli(), valueOf and the nested
 * Decoder all return those shared objects. encode rejects any value other than 0 and 1 before
 * delegating to the base class, and toString and print render values through the labels array.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class ESYAYeniSertifikaDurumu_durum extends Asn1Enumerated {
    public static final int _ASKIDA = 0;
    public static final int _GECERLI = 1;
    protected ESYAYeniSertifikaDurumu_durum(int value) {
        super(value);
    }
    public static ESYAYeniSertifikaDurumu_durum askida() {
        return _askida;
    }
    protected static final ESYAYeniSertifikaDurumu_durum _askida;
    public static ESYAYeniSertifikaDurumu_durum gecerli() {
        return _gecerli;
    }
    protected static final ESYAYeniSertifikaDurumu_durum _gecerli;
    /**
     * Maps a raw integer to a shared instance: 0 gives askida() and 1 gives gecerli(). Anything
     * else, such as 2 or -1, raises Asn1InvalidEnumException carrying that number, and the catch
     * rethrows it unchanged.
     */
    public static ESYAYeniSertifikaDurumu_durum valueOf(int _value)
        throws Asn1InvalidEnumException {
        try {
            switch (_value) {
            case _ASKIDA:
                return askida();
            case _GECERLI:
                return gecerli();
            default:
                throw new Asn1InvalidEnumException(_value);
            }
        } catch (Asn1InvalidEnumException ex) {
            throw ex;
        }
    }
    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        try {
            // Only 0 and 1 pass; any other value stops encoding with Asn1InvalidEnumException
            // before the base class writes anything to the buffer.
            switch (value) {
            case _ASKIDA:
            case _GECERLI:
                break;
            default:
                throw new Asn1InvalidEnumException(value);
            }
            return super.encode(buffer, explicit);
        } catch (Asn1Exception ex) {
            throw ex;
        }
    }
    @Override
    public String toString() {
        switch (value) {
        case _ASKIDA:
            return labels[1];
        case _GECERLI:
            return labels[0];
        default:
            return labels[2];
        }
    }
    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + labels[3] + toString());
    }
    private static final long serialVersionUID = 55L;
    /**
     * Static initializers run in textual order, so this array is filled before the static block
     * below creates the shared instances.
     */
    private static final String[] labels = {
        decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel("")
    };
    static {
        setKey(KeyHolder.DecodeKey);
        _askida = new ESYAYeniSertifikaDurumu_durum(_ASKIDA);
        _gecerli = new ESYAYeniSertifikaDurumu_durum(_GECERLI);
    }
    // XOR-unmasks a stored label with a repeating five-value key
    private static String decodeLabel(String masked) {
        // Each character is XORed with a key chosen by its index modulo 5, so index 7 uses 24 and
        // index 10 wraps back to 93. Running the routine on its own output restores the input, and
        // the result is interned.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 93;
                break;
            case 1:
                key = 112;
                break;
            case 2:
                key = 24;
                break;
            case 3:
                key = 68;
                break;
            default:
                key = 113;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    public static class Decoder implements Asn1BerDecoder {
        @Override
        public Asn1Type decode(Asn1BerDecodeBuffer buffer, boolean explicit,
                int implicitLength) throws Asn1Exception, IOException {
            // Reads the enumerated integer using explicit tagging or the given implicit length,
            // then routes it through valueOf so that out-of-range numbers fail.
            return ESYAYeniSertifikaDurumu_durum.valueOf
                (buffer.decodeEnumValue(explicit, implicitLength));
        }
    }
    public static final Decoder DECODER = new Decoder();
}

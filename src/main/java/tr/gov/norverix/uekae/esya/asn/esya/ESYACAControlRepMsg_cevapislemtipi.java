/*
 * Models a four-valued ASN.1 enumerated type, with codes 0 to 3, for BER encoding and decoding.
 * Its four shared instances are static finals built in the static block at the end of the class,
 * after that block calls setKey with KeyHolder.DecodeKey. Java runs static initializers in textual
 * order, so the string table exists before that block runs. DECODER reads an integer and valueOf
 * maps it to one of the four instances. encode refuses any other value before delegating to
 * Asn1Enumerated, and toString and print draw their text from the table.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.PrintStream;

public class ESYACAControlRepMsg_cevapislemtipi extends Asn1Enumerated {
    /**
     * Fixes the serialization identity of the class, so serialized forms stay compatible only
     * while this value is unchanged.
     */
    private static final long serialVersionUID = 55L;

    /**
     * These are the wire codes; valueOf, encode and toString each recognise exactly these four.
     */
    public static final int _SIFRECOZME = 0;
    public static final int _SLOTSECPAROLAGIR = 1;
    public static final int _MESAJGOSTER = 2;
    public static final int _ONAYISTE = 3;

    /**
     * These fields are final and assigned only in the static block, so none is null once the class
     * is initialized, and each accessor always returns the same object.
     */
    protected static final ESYACAControlRepMsg_cevapislemtipi _sifrecozme;
    protected static final ESYACAControlRepMsg_cevapislemtipi _slotsecparolagir;
    protected static final ESYACAControlRepMsg_cevapislemtipi _mesajGoster;
    protected static final ESYACAControlRepMsg_cevapislemtipi _onayIste;

    // Encoded text table, decoded once at class load
    private static final String[] strings = {
        decodeString(""),
        decodeString(""),
        decodeString(""),
        decodeString(""),
        decodeString(""),
        decodeString("")
    };

    /**
     * Produces a table entry by XOR-ing each character with a key chosen by its index modulo 5 and
     * interning the result. Index 3 uses key 8, and index 9 gives 9 % 5 = 4, so it falls to the
     * default key 54. The output keeps the input's length.
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The constructor is protected so callers go through valueOf or the accessors; within this
     * class, only the static block creates instances.
     */
    protected ESYACAControlRepMsg_cevapislemtipi(int value_) {
        super(value_);
    }

    /**
     * Returns the prebuilt instance with no creation or null check, because class initialization,
     * including the static block, completes before any static method can run.
     */
    public static ESYACAControlRepMsg_cevapislemtipi sifrecozme() {
        return _sifrecozme;
    }

    public static ESYACAControlRepMsg_cevapislemtipi slotsecparolagir() {
        return _slotsecparolagir;
    }

    public static ESYACAControlRepMsg_cevapislemtipi mesajGoster() {
        return _mesajGoster;
    }

    public static ESYACAControlRepMsg_cevapislemtipi onayIste() {
        return _onayIste;
    }

    /**
     * Maps a decoded code to its shared instance: valueOf(2) returns mesajGoster(), while
     * valueOf(4) or any other code outside 0 to 3 throws Asn1InvalidEnumException.
     */
    public static ESYACAControlRepMsg_cevapislemtipi valueOf(int _value)
        throws Asn1InvalidEnumException {
        try {
            switch (_value) {
                case _SIFRECOZME:
                    return ESYACAControlRepMsg_cevapislemtipi.sifrecozme();

                case _SLOTSECPAROLAGIR:
                    return ESYACAControlRepMsg_cevapislemtipi.slotsecparolagir();

                case _MESAJGOSTER:
                    return ESYACAControlRepMsg_cevapislemtipi.mesajGoster();

                case _ONAYISTE:
                    return ESYACAControlRepMsg_cevapislemtipi.onayIste();

                default:
                    throw new Asn1InvalidEnumException(_value);
            }
        } catch (Asn1InvalidEnumException ex) {
            throw ex;
        }
    }

    public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
        throws Asn1Exception {
        try {
            // The check comes before super.encode writes anything, so an out-of-range value set by
            // a subclass throws instead of being encoded.
            boolean valid = (value == _SIFRECOZME || value == _SLOTSECPAROLAGIR ||
                value == _MESAJGOSTER || value == _ONAYISTE);
            if (!valid)
                throw new Asn1InvalidEnumException(value);
        } catch (Asn1Exception ex) {
            throw ex;
        }

        return super.encode(_b, explicit);
    }

    public static final Decoder DECODER = new Decoder();

    /**
     * The decoder keeps no state, so the shared DECODER is reusable; decoded codes pass through
     * valueOf, which rejects unknown ones.
     */
    public static class Decoder implements Asn1BerDecoder {
        public Asn1Type decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLength)
            throws Asn1Exception, java.io.IOException {
            return ESYACAControlRepMsg_cevapislemtipi.valueOf(_b.decodeEnumValue(explicit, implicitLength));
        }

    } // Decoder

    public String toString() {
        try {
            // Entry indexes do not match the codes: 0 maps to entry 1, 1 to 4, 2 to 2, 3 to 5 and
            // any other value to 3, while entry 0 is reserved for print.
            switch (value) {
                case _SIFRECOZME:
                    return strings[1];

                case _SLOTSECPAROLAGIR:
                    return strings[4];

                case _MESAJGOSTER:
                    return strings[2];

                case _ONAYISTE:
                    return strings[5];

                default:
                    return strings[3];
            }
        } catch (Asn1InvalidEnumException ex) {
            throw ex;
        }
    }

    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        // Prints the name, table entry 0 and the value text on one line after indenting to the
        // level.
        _out.println(_varName + strings[0] + toString());
    }

    static {
        // This call runs before any of the four constructor calls below, so whatever setKey
        // changes is already in place when each instance is built.
        setKey(KeyHolder.DecodeKey);
        _sifrecozme = new ESYACAControlRepMsg_cevapislemtipi(_SIFRECOZME);
        _slotsecparolagir = new ESYACAControlRepMsg_cevapislemtipi(_SLOTSECPAROLAGIR);
        _mesajGoster = new ESYACAControlRepMsg_cevapislemtipi(_MESAJGOSTER);
        _onayIste = new ESYACAControlRepMsg_cevapislemtipi(_ONAYISTE);
    } // static

}  // ESYACAControlRepMsg_cevapislemtipi

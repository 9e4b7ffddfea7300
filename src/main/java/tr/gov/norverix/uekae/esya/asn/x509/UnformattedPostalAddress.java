/*
 * Holds an ASN.1 SET with two optional members, either of which may be null: a printable address
 * and a T.61 teletex string of 1 to 180 characters. decode matches the SET tag when explicit,
 * clears both fields, then reads elements in whatever order they appear, identifying each by tag
 * and rejecting repeats or unknown tags. encode writes the teletex string before the printable
 * address and then adds a SET header over their combined length. equals and hashCode compare both
 * fields with null treated as a value, and print nests each present member under a header line.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1NotInSetException;
import com.objsys.asn1j.runtime.Asn1SetDuplicateException;
import com.objsys.asn1j.runtime.Asn1T61String;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class UnformattedPostalAddress extends Asn1Type {
    private static final long serialVersionUID = 55L;
    /**
     * Null means absent; decode fills it from a universal constructed element with tag 16, a
     * SEQUENCE.
     */
    public UnformattedPostalAddress_printable_address printable_address;
    /**
     * Null means absent; when present its length must be between 1 and 180, checked in both encode
     * and decode.
     */
    public Asn1T61String teletex_string;

    public UnformattedPostalAddress() {
        this.init();
    }

    /**
     * Stores both references as given with no length check, so a teletex string outside 1..180 is
     * rejected only when encoded.
     */
    public UnformattedPostalAddress(UnformattedPostalAddress_printable_address printable_address_, Asn1T61String teletex_string_) {
        this.printable_address = printable_address_;
        this.teletex_string = teletex_string_;
    }

    /**
     * Wraps the plain String in an Asn1T61String, and the same 1..180 limit applies at encode
     * time.
     */
    public UnformattedPostalAddress(UnformattedPostalAddress_printable_address printable_address_, String teletex_string_) {
        this.printable_address = printable_address_;
        this.teletex_string = new Asn1T61String(teletex_string_);
    }

    /**
     * decode calls this first so that fields from an earlier decode do not carry into a new one.
     */
    public void init() {
        this.printable_address = null;
        this.teletex_string = null;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if(this == obj) {
                return true;
            }
        } catch (Asn1SetDuplicateException e) {
            throw e;
        }

        try {
            if(!(obj instanceof UnformattedPostalAddress)) {
                return false;
            }
        } catch (Asn1SetDuplicateException e) {
            throw e;
        }

        UnformattedPostalAddress other = (UnformattedPostalAddress)obj;

        try {
            // Two absent printable addresses count as equal, while an absent one never equals a
            // present one; the teletex string below follows the same rule.
            if(this.printable_address == null) {
                if(other.printable_address != null) {
                    return false;
                }
            } else if(!this.printable_address.equals(other.printable_address)) {
                return false;
            }
        } catch (Asn1SetDuplicateException e) {
            throw e;
        }

        try {
            if(this.teletex_string == null) {
                if(other.teletex_string != null) {
                    return false;
                }
            } else if(!this.teletex_string.equals(other.teletex_string)) {
                return false;
            }

            return true;
        } catch (Asn1SetDuplicateException e) {
            throw e;
        }
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds in each present field with a factor of 31, so an absent field
        // leaves the result unchanged; with both fields null the hash is 1, matching equals, which
        // treats two all-null objects as equal.
        int result = 1;
        if(this.printable_address != null) {
            result = 31 * result + this.printable_address.hashCode();
        }
        if(this.teletex_string != null) {
            result = 31 * result + this.teletex_string.hashCode();
        }
        return result;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
        int BusyChecker = AlgorithmIdentifier.decodeFlag;

        try {
            if(explicit) {
                // When explicit, the SET tag is consumed and its content length replaces
                // implicitLen, which then bounds the decode context.
                implicitLen = this.matchTag(buffer, Asn1Tag.SET);
            }
        } catch (Asn1Exception e) {
            throw e;
        }

        this.init();
        // The context tracks the remaining SET content and the tags already decoded; duplicate
        // detection relies on it.
        Asn1BerDecodeContext ___context = new Asn1BerDecodeContext(buffer, implicitLen);
        Asn1Tag ___tag = new Asn1Tag();

        // An empty SET skips the loop and leaves both members null, which is valid since both are
        // optional; the members may arrive in either order.
        while(!___context.expired()) {
            // Marking before reading the tag lets the matching branch rewind, so the member
            // decodes its own tag and length.
            buffer.mark(8);
            int ___len = buffer.decodeTagAndLength(___tag);

            if(___tag.equals((short)0, (short)32, 16)) {
                if(___context.hasDecoded(___tag)) {
                    throw new Asn1SetDuplicateException(buffer, ___tag);
                }

                ___context.addTag(___tag);
                buffer.reset();
                this.printable_address = new UnformattedPostalAddress_printable_address();
                this.printable_address.decode(buffer, true, ___len);
                // With BusyChecker nonzero, a printable address is reported as a duplicate even on
                // its first occurrence.
                if(BusyChecker != 0) {
                    throw new Asn1SetDuplicateException(buffer, ___tag);
                }
            } else if(___tag.equals((short)0, (short)0, 20)) {
                if(___context.hasDecoded(___tag)) {
                    throw new Asn1SetDuplicateException(buffer, ___tag);
                }

                ___context.addTag(___tag);
                buffer.reset();
                this.teletex_string = new Asn1T61String();
                this.teletex_string.decode(buffer, true, ___len);
                // The limit is checked after decoding, so a 181-character string is fully read and
                // then rejected with its length in the error.
                if(this.teletex_string.getLength() < 1 || this.teletex_string.getLength() > 180) {
                    throw new Asn1ConsVioException(messages[4], this.teletex_string.getLength());
                }
            } else {
                // Any tag other than the two members makes the SET invalid, so unexpected elements
                // are not skipped.
                throw new Asn1NotInSetException(buffer, ___tag);
            }

            // A nonzero BusyChecker ends the loop after one element, even when SET content
            // remains.
            if(BusyChecker != 0) {
                break;
            }
        }

    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        // Accumulates the bytes written by each member so the SET header can carry their combined
        // length.
        int totLen = 0;

        try {
            if(this.teletex_string != null) {
                if(this.teletex_string.getLength() < 1 || this.teletex_string.getLength() > 180) {
                    throw new Asn1ConsVioException(messages[3], this.teletex_string.getLength());
                }

                totLen += this.teletex_string.encode(buffer, true);
            }
        } catch (Asn1Exception e) {
            throw e;
        }

        if(this.printable_address != null) {
            totLen += this.printable_address.encode(buffer, true);
        }

        // With explicit false the caller supplies the tag, so only member bytes are counted;
        // members of 10 and 6 bytes give 16, or 18 once the two-byte SET header is added.
        if(explicit) {
            totLen += buffer.encodeTagAndLength(Asn1Tag.SET, totLen);
        }

        return totLen;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        try {
            indent(_out, _level);
            // Prints the header line, then each present member one level deeper, with index 1
            // naming the printable address and index 0 the teletex string.
            _out.println(_varName + messages[2]);
            if(this.printable_address != null) {
                this.printable_address.print(_out, messages[1], _level + 1);
            }
        } catch (Asn1SetDuplicateException e) {
            throw e;
        }

        try {
            if(this.teletex_string != null) {
                this.teletex_string.print(_out, messages[0], _level + 1);
            }
        } catch (Asn1SetDuplicateException e) {
            throw e;
        }

        indent(_out, _level);
        _out.println("");
    }

    private static final String[] messages;

    static {
        // Indices 0 to 2 serve print, 3 the length error in encode and 4 the length error in
        // decode.
        messages = new String[] { unmask(""), unmask(""), unmask(""), unmask(""), unmask("") };
        setKey(KeyHolder.DecodeKey);
    }

    // The message strings are stored XOR-masked with a five-value key
    private static String unmask(String masked) {
        // Uses this class's own five key values, with the key index restarting every five
        // characters.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 61;
                    break;
                case 1:
                    k = 98;
                    break;
                case 2:
                    k = 81;
                    break;
                case 3:
                    k = 85;
                    break;
                default:
                    k = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}

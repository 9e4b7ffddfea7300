/*
 * Maps a two-field ASN.1 SEQUENCE to and from BER: an OCTET STRING aes_IV that must be exactly 16
 * octets, followed by an INTEGER numberOfBits that must lie in 1..128. decode checks both
 * constraints as it reads, and encode checks them before writing each field. decode, encode and
 * the no-argument constructor all start from init(), which clears both fields. Error and print
 * labels come from a static string table built when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class CFBParameters extends Asn1Type {
    public Asn1OctetString aes_IV;
    public Asn1Integer numberOfBits;
    private static final long serialVersionUID = 55;

    public CFBParameters() {
        init();
    }

    public CFBParameters(Asn1OctetString aes_IV_, Asn1Integer numberOfBits_) {
        this.aes_IV = aes_IV_;
        this.numberOfBits = numberOfBits_;
    }

    /**
     * Wraps raw values without range checks; a 16-octet IV and a bit count of 1..128 are enforced
     * only by encode and decode.
     */
    public CFBParameters(byte[] aes_IV_, long numberOfBits_) {
        this.aes_IV = new Asn1OctetString(aes_IV_);
        this.numberOfBits = new Asn1Integer(numberOfBits_);
    }

    /**
     * Reads the fields in fixed order, and each required one that is absent raises
     * Asn1MissingRequiredException; explicit means a SEQUENCE tag must come first, otherwise
     * implicitLength bounds the contents.
     */
    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        int length;
        if (explicit) {
            try {
                length = matchTag(buffer, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception e) {
                throw e;
            }
        } else {
            length = implicitLength;
        }
        // Clearing first means a decode that throws partway leaves null fields rather than values
        // from an earlier decode.
        init();
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(buffer, length);
        IntHolder intHolder = new IntHolder();
        try {
            // Tag (0,0,4) is the universal primitive OCTET STRING; on a match intHolder receives
            // that element's length, which is then passed to the field decoder.
            if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 4, intHolder, false)) {
                this.aes_IV = new Asn1OctetString();
                this.aes_IV.decode(buffer, true, intHolder.value);
                // An 8-octet IV, for example, fails here with a constraint violation carrying 8.
                if (this.aes_IV.getLength() != 16) {
                    throw new Asn1ConsVioException(strings[7], this.aes_IV.getLength());
                }
                if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 2, intHolder, false)) {
                    this.numberOfBits = new Asn1Integer();
                    this.numberOfBits.decode(buffer, true, intHolder.value);
                    // Inclusive bounds: 1 and 128 pass, while 0 or 129 throws.
                    if (this.numberOfBits.value < 1 || this.numberOfBits.value > 128) {
                        throw new Asn1ConsVioException(strings[10], this.numberOfBits.value);
                    } else if (!asn1BerDecodeContext.expired()) {
                        Asn1Tag peekTag = buffer.peekTag();
                        if (peekTag.equals((short) 0, (short) 0, 4)) {
                            throw new Asn1SeqOrderException();
                        } else if (peekTag.equals((short) 0, (short) 0, 2)) {
                            throw new Asn1SeqOrderException();
                        }
                    }
                } else {
                    throw new Asn1MissingRequiredException(buffer, strings[9]);
                }
            } else {
                throw new Asn1MissingRequiredException(buffer, strings[8]);
            }
        } catch (Asn1Exception e2) {
            throw e2;
        }
    }

    /**
     * Checks numberOfBits, writes it, then checks and writes aes_IV; when
     * _algorithmsValues.controlFlag is set, it throws after numberOfBits is written.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        boolean controlFlag = _algorithmsValues.controlFlag;

        if (this.numberOfBits == null) {
            throw new Asn1MissingRequiredException(strings[6]);
        } else if (this.numberOfBits.value < 1 || this.numberOfBits.value > 128) {
            throw new Asn1ConsVioException(strings[3], this.numberOfBits.value);
        } else {
            // numberOfBits is written before aes_IV because the BER encode buffer fills from the
            // end, so the field written last appears first.
            int numberOfBitsLength = this.numberOfBits.encode(buffer, true) + 0;
            if (controlFlag) {
                throw new Asn1MissingRequiredException(strings[6]);
            }
            if (this.aes_IV == null) {
                throw new Asn1MissingRequiredException(strings[4]);
            }
            // Because this check comes after numberOfBits was written, a bad IV leaves those bytes
            // in the buffer when it throws.
            if (this.aes_IV.getLength() != 16) {
                throw new Asn1ConsVioException(strings[5], this.aes_IV.getLength());
            }
            int totalLength = numberOfBitsLength + this.aes_IV.encode(buffer, true);
            if (controlFlag) {
                throw new Asn1MissingRequiredException(strings[4]);
            }
            // With a 16-octet IV (2+16=18 bytes) and numberOfBits 128 (02 02 00 80, 4 bytes), the
            // total is 22, and explicit adds the 2-byte SEQUENCE header for 24.
            return !explicit ? totalLength : totalLength + buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);
        }
    }

    public void init() {
        this.aes_IV = null;
        this.numberOfBits = null;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        try {
            indent(_out, _level);
            _out.println(_varName + strings[1]);
            if (this.aes_IV != null) {
                this.aes_IV.print(_out, strings[0], _level + 1);
            }
        } catch (Asn1ConsVioException e) {
            throw e;
        }
        try {
            if (this.numberOfBits != null) {
                this.numberOfBits.print(_out, strings[2], _level + 1);
            }
            indent(_out, _level);
            _out.println("");
        } catch (Asn1ConsVioException e2) {
            throw e2;
        }
    }

    private static final String[] strings;

    // decodes the string table
    static {
        // Each entry is turned into a character array, and every character is XORed with a key
        // picked by its position.
        String[] decoded = new String[11];
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        for (int stringIndex = 0; stringIndex < encoded.length; stringIndex++) {
            char[] chars = encoded[stringIndex].toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            while (charIndex < charCount) {
                int key;
                // The key repeats every five characters, so characters 0, 5, 10, and so on share
                // the first key.
                switch (charIndex % 5) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 53;
                        break;
                    default:
                        key = 42;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ key);
                charIndex++;
            }
            // The strings are interned, so equal entries share one instance.
            decoded[stringIndex] = new String(chars).intern();
        }
        strings = decoded;
        // setKey runs only after strings has been assigned.
        setKey(KeyHolder.DecodeKey);
    }
}

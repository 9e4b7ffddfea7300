/*
 * Maps an ASN.1 SEQUENCE of INTEGER m, OBJECT IDENTIFIER basis and an open-type parameters element
 * to and from BER. decode reads the three fields in that order and encode writes them in reverse,
 * so the buffer holds them in SEQUENCE order. Both methods read _algorithmsValues.controlFlag once
 * at entry, and continue past each field only while it is false. print and the exception messages
 * draw on a static string table filled when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class Characteristic_two extends Asn1Type {
    public Asn1Integer m;
    public Asn1ObjectIdentifier basis;
    public Asn1OpenType parameters;
    private static final long serialVersionUID = 55;

    public Characteristic_two() {
        init();
    }

    public Characteristic_two(Asn1Integer m_, Asn1ObjectIdentifier basis_, Asn1OpenType parameters_) {
        this.m = m_;
        this.basis = basis_;
        this.parameters = parameters_;
    }

    /**
     * Builds m and basis from a number and an arc array; parameters is stored as given, and null
     * is detected only when encoding.
     */
    public Characteristic_two(long m_, int[] basis_, Asn1OpenType parameters_) {
        this.m = new Asn1Integer(m_);
        this.basis = new Asn1ObjectIdentifier(basis_);
        this.parameters = parameters_;
    }

    /**
     * All three fields are required; a missing one, or a set flag, ends in
     * Asn1MissingRequiredException, and init() runs first so a failed decode leaves the fields
     * null.
     */
    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        // Read once, so a change to the shared flag during this call has no effect on it.
        boolean controlFlag = _algorithmsValues.controlFlag;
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
        init();
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(buffer, length);
        IntHolder intHolder = new IntHolder();
        try {
            // Tag (0,0,2) is the universal INTEGER; on a match, intHolder receives m's content
            // length.
            if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 2, intHolder, false)) {
                this.m = new Asn1Integer();
                this.m.decode(buffer, true, intHolder.value);
                if (!controlFlag) {
                    // Tag (0,0,6) is the universal OBJECT IDENTIFIER; basis must come directly
                    // after m.
                    if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 6, intHolder, false)) {
                        this.basis = new Asn1ObjectIdentifier();
                        this.basis.decode(buffer, true, intHolder.value);
                        if (!controlFlag) {
                            // parameters is required, so a context with no bytes left after basis
                            // means the element is absent.
                            if (asn1BerDecodeContext.expired()) {
                                throw new Asn1MissingRequiredException(buffer);
                            }
                            this.parameters = new Asn1OpenType();
                            // As an open type it takes the next whole element, whatever its tag,
                            // so the passed length of 0 is not a bound.
                            this.parameters.decode(buffer, true, 0);
                            if (!controlFlag) {
                                // Trailing elements are tolerated unless they repeat m's INTEGER
                                // tag or basis's OID tag, which count as out of order.
                                if (!asn1BerDecodeContext.expired()) {
                                    Asn1Tag peekTag = buffer.peekTag();
                                    if (peekTag.equals((short) 0, (short) 0, 2)) {
                                        throw new Asn1SeqOrderException();
                                    } else if (peekTag.equals((short) 0, (short) 0, 6)) {
                                        throw new Asn1SeqOrderException();
                                    }
                                }
                                return;
                            }
                            throw new Asn1MissingRequiredException(buffer);
                        }
                    }
                    throw new Asn1MissingRequiredException(buffer, strings[0]);
                }
            }
            // Reached when m's INTEGER tag is missing or the flag was set after m was read.
            throw new Asn1MissingRequiredException(buffer, "");
        } catch (Asn1Exception e2) {
            throw e2;
        }
    }

    /**
     * Writes parameters, basis, then m, because the buffer fills from the end; each null field or
     * a set flag raises Asn1MissingRequiredException, with a message that depends on the stage.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        boolean controlFlag = _algorithmsValues.controlFlag;
        if (this.parameters != null) {
            int parametersLength = 0 + this.parameters.encode(buffer, true);
            if (!controlFlag) {
                if (this.basis != null) {
                    int basisLength = parametersLength + this.basis.encode(buffer, true);
                    if (!controlFlag) {
                        if (this.m != null) {
                            int totalLength = basisLength + this.m.encode(buffer, true);
                            if (!controlFlag) {
                                // For example, m = 163 encodes as 02 02 00 A3 (4 bytes); adding
                                // basis and parameters gives totalLength, and explicit adds the
                                // SEQUENCE tag and length bytes on top.
                                return !explicit ? totalLength : totalLength + buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);
                            }
                        }
                        throw new Asn1MissingRequiredException("");
                    }
                }
                throw new Asn1MissingRequiredException(strings[2]);
            }
        }
        // Reached when parameters is null or the flag was set after parameters was written.
        throw new Asn1MissingRequiredException(strings[1]);
    }

    /**
     * Clears all three fields; decode relies on this before it reads, and so does the no-argument
     * constructor.
     */
    public void init() {
        this.m = null;
        this.basis = null;
        this.parameters = null;
    }

    /**
     * Prints a header, then m, basis and parameters one level deeper, each only when non-null,
     * then a closing line at the caller's level.
     */
    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        try {
            indent(_out, _level);
            _out.println(_varName + strings[5]);
            if (this.m != null) {
                this.m.print(_out, "", _level + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (this.basis != null) {
                this.basis.print(_out, strings[4], _level + 1);
            }
        } catch (Asn1MissingRequiredException e2) {
            throw e2;
        }
        try {
            if (this.parameters != null) {
                this.parameters.print(_out, strings[3], _level + 1);
            }
            indent(_out, _level);
            _out.println("");
        } catch (Asn1MissingRequiredException e3) {
            throw e3;
        }
    }

    private static final String[] strings;

    // decodes the string table
    static {
        // Builds the six-entry table by XORing each character with a key picked from a five-value
        // cycle by its position, then interns each result.
        String[] decoded = new String[6];
        String[] encoded = {"", "", "", "", "", ""};
        for (int stringIndex = 0; stringIndex < encoded.length; stringIndex++) {
            char[] chars = encoded[stringIndex].toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            while (charIndex < charCount) {
                int key;
                switch (charIndex % 5) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 39;
                        break;
                    default:
                        key = 51;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ key);
                charIndex++;
            }
            decoded[stringIndex] = new String(chars).intern();
        }
        strings = decoded;
        // Called only after strings has been assigned, so the table is complete by then.
        setKey(KeyHolder.DecodeKey);
    }
}

/*
 * Encodes and decodes, in BER, a SEQUENCE of a required AlgorithmIdentifier (sigIdentifier)
 * followed by an optional one (certIdentifier). Both elements carry the same universal SEQUENCE
 * tag, so decoding tells them apart only by position. The first is always sig, a second becomes
 * cert, and a third raises a sequence-order error. Encoding writes cert before sig, then the outer
 * header, and throws instead when sigIdentifier is null.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class PreferredSignatureAlgorithm extends Asn1Type {
    /**
     * Required: encode throws when it is null.
     */
    public AlgorithmIdentifier sigIdentifier;
    /**
     * Optional: stays null when the sequence holds only one element.
     */
    public AlgorithmIdentifier certIdentifier;
    private static final long serialVersionUID = 0x37L;
    private static final String[] strings;

    static {
        String table[] = { "", "", "", "", "" };
        for (int index = 0; index < table.length; index++) {
            char chars[] = table[index].toCharArray();
            int pos = 0;
            // XOR-decodes each character with a cycling five-character key
            while (pos < chars.length) {
                chars[pos] = (char) (chars[pos] ^ "1&:\017\002".charAt(pos % 5));
                pos++;
            }
            table[index] = new String(chars).intern();
        }
        strings = table;
        setKey(KeyHolder.DecodeKey);
    }

    public void init() {
        sigIdentifier = null;
        certIdentifier = null;
    }

    public PreferredSignatureAlgorithm() {
        init();
    }

    public PreferredSignatureAlgorithm(AlgorithmIdentifier sigIdentifier_, AlgorithmIdentifier certIdentifier_) {
        sigIdentifier = sigIdentifier_;
        certIdentifier = certIdentifier_;
    }

    public PreferredSignatureAlgorithm(AlgorithmIdentifier sigIdentifier_) {
        sigIdentifier = sigIdentifier_;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        try {
            if (explicit) {
                implicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);
            }
        } catch (Asn1Exception asn1exception) {
            throw asn1exception;
        }
        // Resets both fields so that a missing optional element decodes as null.
        init();
        Asn1BerDecodeContext asn1berdecodecontext = new Asn1BerDecodeContext(buffer, implicitLength);
        IntHolder intholder = new IntHolder();
        // Universal class, constructed form, tag 16 is SEQUENCE, and the first identifier must be
        // present.
        if (!asn1berdecodecontext.matchElemTag((short) 0, (short) 32, 16, intholder, false))
            throw new Asn1MissingRequiredException(buffer, strings[0]);
        sigIdentifier = new AlgorithmIdentifier();
        sigIdentifier.decode(buffer, true, intholder.value);
        if (_ocspValues.controlFlag != 0)
            throw new Asn1MissingRequiredException(buffer, strings[0]);
        try {
            // This is the same tag as the first element, so any SEQUENCE that comes next is taken
            // as certIdentifier.
            if (asn1berdecodecontext.matchElemTag((short) 0, (short) 32, 16, intholder, false)) {
                certIdentifier = new AlgorithmIdentifier();
                certIdentifier.decode(buffer, true, intholder.value);
            }
        } catch (Asn1Exception asn1exception) {
            throw asn1exception;
        }
        // The content is used up, so no further check is needed.
        if (asn1berdecodecontext.expired())
            return;
        Asn1Tag asn1tag = buffer.peekTag();
        try {
            // A third SEQUENCE means more identifiers than the type holds, and any other trailing
            // tag is left unread.
            if (asn1tag.equals((short) 0, (short) 32, 16))
                throw new Asn1SeqOrderException();
        } catch (Asn1Exception asn1exception) {
            throw asn1exception;
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int i = 0;
        // Written first because elements go into the buffer in reverse order. For example, a
        // 15-byte cert and a 13-byte sig give i = 28, and an explicit 2-byte SEQUENCE header makes
        // the result 30.
        if (certIdentifier != null) {
            int certLength = certIdentifier.encode(buffer, true);
            i += certLength;
        }
        try {
            if (sigIdentifier != null) {
                int sigLength = sigIdentifier.encode(buffer, true);
                i += sigLength;
                if (_ocspValues.controlFlag == 0) {
                    if (explicit) {
                        // The header length counts both identifiers, so it must come after them.
                        i += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
                    }
                    return i;
                }
            }
        } catch (Asn1Exception asn1exception) {
            throw asn1exception;
        }
        // Reached when sigIdentifier is null or the control flag is nonzero.
        throw new Asn1MissingRequiredException(strings[4]);
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        // Each identifier prints one level deeper, sig before cert, and a blank line closes the
        // block.
        _out.println(_varName + strings[1]);
        if (sigIdentifier != null)
            sigIdentifier.print(_out, strings[3], _level + 1);
        if (certIdentifier != null)
            certIdentifier.print(_out, strings[2], _level + 1);
        indent(_out, _level);
        _out.println("");
    }
}

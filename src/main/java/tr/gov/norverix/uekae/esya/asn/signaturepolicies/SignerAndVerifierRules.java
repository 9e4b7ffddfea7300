/*
 * Holds a pair of SignerRules and VerifierRules and converts it to and from BER as a SEQUENCE of
 * two required SEQUENCE components. decode reads the outer tag unless the caller already has, then
 * reads signerRules and verifierRules in that order, handing each to the component's own decode on
 * the same buffer. encode writes them so that the same order results. Names used in error messages
 * and in print come from a static table built once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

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

public class SignerAndVerifierRules extends Asn1Type {
    private static final long serialVersionUID = 55L;
    public SignerRules signerRules;
    public VerifierRules verifierRules;
    /**
     * Indexed by position: 0 and 1 name the components in encode errors, 5 and 6 name them in
     * decode errors, and 2 to 4 are print labels.
     */
    private static final String[] elementNames;

    /**
     * Starts with both components null, the same state that decode resets to before reading.
     */
    public SignerAndVerifierRules() {
        this.init();
    }

    public SignerAndVerifierRules(SignerRules signerrules, VerifierRules verifierrules) {
        this.signerRules = signerrules;
        this.verifierRules = verifierrules;
    }

    public void init() {
        this.signerRules = null;
        this.verifierRules = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int taglength) throws Asn1Exception, IOException {
        int controlFlag = SignPolExtensions.controlFlag;
        int bytesdecoded;
        Asn1BerDecodeContext context;
        if(explicit) {
            try {
                bytesdecoded = this.matchTag(buffer, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception e) {
                throw e;
            }
        } else {
            // With explicit false the caller has already consumed the outer tag, so taglength is
            // taken as the content length the context covers.
            bytesdecoded = taglength;
        }

        // Clears earlier values so components from a previous decode are not mixed with this one.
        this.init();
        context = new Asn1BerDecodeContext(buffer, bytesdecoded);
        IntHolder lenHolder = new IntHolder();

        // Arguments 0, 32 and 16 are universal class, constructed form and tag number 16, that is
        // the SEQUENCE tag byte 0x00 | 0x20 | 0x10 = 0x30; on a match lenHolder receives the
        // component's length.
        if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
            this.signerRules = new SignerRules();

            try {
                // Decoding with explicit true makes SignerRules read the SEQUENCE tag itself, so
                // the match above only checks the tag without consuming it.
                this.signerRules.decode(buffer, true, lenHolder.value);
            } catch (Asn1Exception e) {
                throw e;
            }

            if(controlFlag != 0) {
                throw new Asn1MissingRequiredException(buffer, elementNames[5]);
            }
        } else {
            try {
                throw new Asn1MissingRequiredException(buffer, elementNames[5]);
            } catch (Asn1Exception e) {
                throw e;
            }
        }

        // Both components carry the same SEQUENCE tag, so only their position tells them apart,
        // and these two blocks must stay in wire order.
        if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
            this.verifierRules = new VerifierRules();

            try {
                this.verifierRules.decode(buffer, true, lenHolder.value);
            } catch (Asn1Exception e) {
                throw e;
            }

            if(controlFlag != 0) {
                throw new Asn1MissingRequiredException(buffer, elementNames[6]);
            }
        } else {
            try {
                throw new Asn1MissingRequiredException(buffer, elementNames[6]);
            } catch (Asn1Exception e) {
                throw e;
            }
        }

        // If bytes remain after both components and they begin with yet another SEQUENCE, the
        // input is reported as out of order; other leftover tags are not checked here.
        if(!context.expired()) {
            Asn1Tag tag = buffer.peekTag();

            try {
                if(tag.equals((short)0, (short)32, 16)) {
                    throw new Asn1SeqOrderException();
                }
            } catch (Asn1Exception e) {
                throw e;
            }
        }

    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int controlFlag = SignPolExtensions.controlFlag;
        int lensignerrules = 0;
        // verifierRules is encoded before signerRules because the encode buffer builds its output
        // from the end, so signerRules ends up first, matching the decode order.
        if(this.verifierRules != null) {
            lensignerrules += this.verifierRules.encode(buffer, true);
            if(controlFlag != 0) {
                throw new Asn1MissingRequiredException(elementNames[1]);
            }
        } else {
            try {
                throw new Asn1MissingRequiredException(elementNames[1]);
            } catch (Asn1Exception e) {
                throw e;
            }
        }

        if(this.signerRules != null) {
            lensignerrules += this.signerRules.encode(buffer, true);
            if(controlFlag != 0) {
                throw new Asn1MissingRequiredException(elementNames[0]);
            }
        } else {
            try {
                throw new Asn1MissingRequiredException(elementNames[0]);
            } catch (Asn1Exception e) {
                throw e;
            }
        }

        if(explicit) {
            // Example: components of 10 and 12 bytes give 22 content bytes; the header 0x30 0x16
            // adds 2, so 24 is returned.
            lensignerrules += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, lensignerrules);
        }

        return lensignerrules;
    }

    @Override
    public void print(PrintStream output, String identifier, int indentlevel) {
        try {
            // The header line carries the caller's identifier; components print one level deeper
            // under their own labels, and null ones are skipped.
            indent(output, indentlevel);
            output.println(identifier + elementNames[2]);
            if(this.signerRules != null) {
                this.signerRules.print(output, elementNames[4], indentlevel + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }

        try {
            if(this.verifierRules != null) {
                this.verifierRules.print(output, elementNames[3], indentlevel + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }

        indent(output, indentlevel);
        // A blank line at the parent's indent closes the block.
        output.println("");
    }

    // Each stored name is XOR-scrambled with a repeating five-value key.
    private static String unscramble(String s) {
        // Positions 0 to 4 use keys 6, 91, 8, 105 and 127, then the cycle repeats, so index 7 uses
        // key 8 (7 % 5 = 2); XOR with the same key restores the input, and intern lets equal
        // results share one String.
        char[] chars = s.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int key;
            switch(k % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 127;
            }
            chars[k] = (char)(chars[k] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Seven slots, matching indexes 0 to 6 read by encode, decode and print.
        String[] names = new String[7];
        names[0] = unscramble("");
        names[1] = unscramble("");
        names[2] = unscramble("");
        names[3] = unscramble("");
        names[4] = unscramble("");
        names[5] = unscramble("");
        names[6] = unscramble("");
        elementNames = names;
        setKey(KeyHolder.DecodeKey);
    }
}

/*
 * Reads and writes a BER SEQUENCE that holds an optional context-tagged [0] constructed input, a
 * required algorithm identifier and a required bit-string signature, and prints it as an indented
 * tree. decode consumes the components in that order from the buffer. encode emits them last-first
 * and writes each tag and length only after the contents they cover, so every header knows its
 * length. Both directions require the algorithm identifier and signature, and decode resets all
 * three fields before reading.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class POPOSigningKey extends Asn1Type {

    private static final long serialVersionUID = 55L;


    /**
     * Optional; when null, encode writes no [0] element and print skips it.
     */
    public POPOSigningKeyInput poposkInput;
    /**
     * Required: encode throws Asn1MissingRequiredException if this or signature is null.
     */
    public AlgorithmIdentifier algorithmIdentifier;
    public Asn1BitString signature;

    public POPOSigningKey() {
        init();
    }

    public POPOSigningKey(POPOSigningKeyInput poposkInput_,AlgorithmIdentifier algorithmIdentifier_,Asn1BitString signature_) {
        this.poposkInput = poposkInput_;
        this.algorithmIdentifier = algorithmIdentifier_;
        this.signature = signature_;
    }

    /**
     * Leaves poposkInput null, which gives an encoding without the optional [0] element.
     */
    public POPOSigningKey(AlgorithmIdentifier algorithmIdentifier_,Asn1BitString signature_) {
        this.algorithmIdentifier = algorithmIdentifier_;
        this.signature = signature_;
    }

    public void init() {
        poposkInput = null;
        algorithmIdentifier = null;
        signature = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int len)
            throws Asn1Exception, IOException {
        int l = len;
        
        

        try {
            // With explicit set, the outer SEQUENCE tag is matched here and its length replaces
            // len; otherwise the caller has already consumed the tag and len is the content
            // length.
            if (explicit) {
                l  = matchTag(_b, Asn1Tag.SEQUENCE);
            }
        } catch (Asn1Exception _e) {
            throw _e;
        }

        // Clears the fields so that a reused instance keeps nothing from an earlier decode when
        // the optional element is absent.
        init();

        Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_b, l );
        IntHolder lenHolder = new IntHolder();

        try {
            // Context class, constructed, number 0, matched implicitly, so the nested decode below
            // is told not to look for its own SEQUENCE tag.
            if (_context.matchElemTag((short)0x80, (short)0x20, 0,
                    lenHolder, true)) {

                int _x0 = _b.getByteCount();
                poposkInput = new POPOSigningKeyInput ();
                poposkInput.decode(_b, false, lenHolder.value);
                // Bytes actually consumed by the nested decode; for a definite length they must
                // equal the [0] header's length, e.g. a header length of 30 with 28 bytes read
                // fails.
                int _x1 = _b.getByteCount()-_x0;
                // -9999 marks an indefinite length
                if (_x1 != lenHolder.value && lenHolder.value != -9999) {
                    throw new Asn1InvalidLengthException();
                }
                

            }
        } catch (Asn1Exception _e) {
            throw _e;
        }

        try {
            // Universal constructed tag 16 is SEQUENCE; the component decodes with explicit true
            // and so matches its own tag, and a different tag here raises a missing-required
            // error.
            if (_context.matchElemTag((short)0x00, (short)0x20, 16,
                    lenHolder, false)) {
                algorithmIdentifier = new AlgorithmIdentifier ();
                algorithmIdentifier.decode(_b, true, lenHolder.value);

            }
            else
                throw new Asn1MissingRequiredException(_b, decodedStrings[7]);
        }
        catch (Asn1Exception _e) {
            throw _e;
        }
        
        try 
        { 
        // Universal primitive tag 3 is BIT STRING; it must follow the algorithm identifier.
        if (!_context.matchElemTag((short)0x00, (short)0x00, 3,
                lenHolder, false)) 
            throw new Asn1MissingRequiredException(_b, decodedStrings[6]);

        signature = new Asn1BitString ();
        signature.decode(_b, true, lenHolder.value);

        }

        catch (Asn1Exception _e) {
            throw _e;
        }

        
        // Leftover content whose next tag matches any of the three components means an element
        // repeated or out of order; other trailing tags are not rejected here.
        if (! _context.expired() ) { 

            Asn1Tag _t = _b.peekTag();
            if( _t.equals((short)0x80, (short)0x20, 0)
            || _t.equals((short)0x00, (short)0x20, 16)
            || _t.equals((short)0x00, (short)0x00, 3) )
                throw new Asn1SeqOrderException();
        }

        return ;
    }

    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
            throws Asn1Exception {
        int _codeLen = 0;


        try { 
        // Encoded first because components go into the buffer last-first, so the signature ends up
        // after the algorithm identifier in the output.
        if (signature != null) {
            _codeLen += signature.encode(_b, true);

        }
        else
            throw new Asn1MissingRequiredException(decodedStrings[4]);

        }
        catch (Asn1Exception _e) {
            throw _e;
        }

        try { 
        if (algorithmIdentifier != null) {
            _codeLen += algorithmIdentifier.encode(_b, true);
        }
        else
            throw new Asn1MissingRequiredException(decodedStrings[5]);
        }
        catch (Asn1Exception _e) {
            throw _e;
        }

        if (poposkInput != null) {
            // Encoded without its own SEQUENCE header, then wrapped in a [0] constructed header
            // over that content length; e.g. 40 content bytes plus a two-byte header add 42 to the
            // total.
            int _poposkLen = poposkInput.encode(_b, false);
            _codeLen += _poposkLen;
            _codeLen += _b.encodeTagAndLength((short)0x80, (short)0x20, 0,
                _poposkLen);
        }

        // The SEQUENCE header covers the summed lengths of all components, so it must come after
        // them.
        if (explicit) {
            _codeLen +=
                _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _codeLen);
        }
        return _codeLen;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {

        try {


        indent(_out, _level);
        // Each present component prints one level deeper under this header line, and an indented
        // blank line closes the block.
        _out.println(_varName + decodedStrings[3]);
        if (poposkInput != null) {
            poposkInput.print(_out, decodedStrings[1], _level+1);

    }
    }
    catch (Asn1InvalidLengthException _e) {
        throw _e;
    }

    
    try { 

    if (algorithmIdentifier != null) {
        algorithmIdentifier.print(_out,
                decodedStrings[0],
                _level+1);

    }

    }
    catch (Asn1InvalidLengthException _e) {
        throw _e;
    }

    
    try { 

    if (signature != null) {
        signature.print(_out,
                decodedStrings[2],
                _level+1);

    }

    }
    catch (Asn1InvalidLengthException _e) {
        throw _e;
    }

        indent(_out, _level);
        _out.println("");
    }


    /**
     * Entries serve as component labels for print and as names in missing-required exceptions,
     * each selected by a fixed index.
     */
    private static final String[] decodedStrings;

    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decodeString(encoded[i]);
        }
        decodedStrings = decoded;
        setKey(KeyHolder.DecodeKey);
    }

    // XOR-masks each character with a five-value repeating pattern
    private static String decodeString(String value) {
        // Position modulo 5 picks the mask, e.g. index 7 uses case 2; applying the routine twice
        // restores the input, and intern returns the shared canonical instance.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 35;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}

/*
 * Reads and writes a BER SEQUENCE that holds an authentication-info element followed by a subject
 * public key, and prints both as an indented tree. The first element may arrive under a universal
 * SEQUENCE tag or a context [0] constructed tag, and POPOSigningKeyInput_authInfo decodes it with
 * the tag included. The public key must follow as a SEQUENCE. encode requires both fields and
 * writes the public key into the buffer first, then the authentication info.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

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

import tr.gov.norverix.uekae.esya.asn.x509.SubjectPublicKeyInfo;

public class POPOSigningKeyInput extends Asn1Type {

    private static final long serialVersionUID = 55L;


    /**
     * Required for encoding; decode fills it only when the first tag is a SEQUENCE or a [0]
     * constructed tag.
     */
    public POPOSigningKeyInput_authInfo authInfo;
    public SubjectPublicKeyInfo publicKey;

    public POPOSigningKeyInput() {
        init();
    }

    public POPOSigningKeyInput(POPOSigningKeyInput_authInfo authInfo_,SubjectPublicKeyInfo publicKey_) {
        this.authInfo = authInfo_;
        this.publicKey = publicKey_;
    }

    public void init() {
        authInfo = null;
        publicKey = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int len)
            throws Asn1Exception, IOException {
        int l = len;
        
        

        try {
            // As in the outer type, explicit means the SEQUENCE tag is read here and supplies the
            // content length.
            if (explicit) {
                l  = matchTag(_b, Asn1Tag.SEQUENCE);
            }
        } catch (Asn1Exception _e) {
            throw _e;
        }

        // Resets both fields before reading so nothing from an earlier decode survives.
        init();

        Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_b, l );
        IntHolder lenHolder = new IntHolder();

        
        try 
        { 
        // Empty content raises a missing-required error for the first element; otherwise its tag
        // is only peeked, so the component reads the tag itself with explicit true.
        if (! _context.expired() ) { 

            Asn1Tag _t = _b.peekTag();
            // The two accepted tags are universal SEQUENCE and context [0] constructed; any other
            // tag is reported as the first element missing.
            if( _t.equals((short)0x00, (short)0x20, 16)
            || _t.equals((short)0x80, (short)0x20, 0) ) {
                authInfo = new POPOSigningKeyInput_authInfo ();
                authInfo.decode(_b, true, lenHolder.value);
                

            }
            else
                throw new Asn1MissingRequiredException(_b, decodedStrings[5]);
        }
        else
            throw new Asn1MissingRequiredException(_b, decodedStrings[3]);

        }

        catch (Asn1Exception _e) {
            throw _e;
        }

        try {
            // The public key must be the next element and must carry a SEQUENCE tag.
            if (_context.matchElemTag((short)0x00, (short)0x20, 16,
                    lenHolder, false)) {
                publicKey = new SubjectPublicKeyInfo ();
                publicKey.decode(_b, true, lenHolder.value);
                

            }
            else
                throw new Asn1MissingRequiredException(_b, decodedStrings[4]);
        } catch (Asn1Exception _e) {
            throw _e;
        }

        
        // A further SEQUENCE after the public key is rejected as out of order; other trailing tags
        // pass.
        if (! _context.expired() ) { 

            Asn1Tag _t = _b.peekTag();
            if( _t.equals((short)0x00, (short)0x20, 16) )
                throw new Asn1SeqOrderException();
        }

        return ;
    }

    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
            throws Asn1Exception {
        int _codeLen = 0;


        // Written before authInfo because components go into the buffer last-first; a null key
        // throws before anything else is encoded.
        if (publicKey != null) {
            _codeLen += publicKey.encode(_b, true);
        }
        else
            throw new Asn1MissingRequiredException(decodedStrings[6]);

        try { 
        if (authInfo != null) {
            _codeLen += authInfo.encode(_b, true);
        }
        else
            throw new Asn1MissingRequiredException(decodedStrings[7]);

        }
        catch (Asn1Exception _e) {
            throw _e;
        }

        // The outer header wraps the combined length of both elements.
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
        // The header line comes first, and each present component prints one level deeper under
        // it.
        _out.println(_varName + decodedStrings[2]);

    if (authInfo != null) {
        authInfo.print(_out,
                decodedStrings[1],
                _level+1);

    }

    }
    catch (Asn1MissingRequiredException _e) {
        throw _e;
    }

    
    try { 

    if (publicKey != null) {
        publicKey.print(_out, decodedStrings[0], _level+1);

    }

    }
    catch (Asn1MissingRequiredException _e) {
        throw _e;
    }

        indent(_out, _level);
        _out.println("");
    }


    /**
     * Labels for print and names for missing-required exceptions, picked by fixed index.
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
        // Same scheme as the outer type with a different set of masks; e.g. index 4 falls to the
        // default case.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}

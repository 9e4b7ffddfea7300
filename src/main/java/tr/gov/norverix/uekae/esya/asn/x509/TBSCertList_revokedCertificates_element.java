/*
 * Represents one revoked-certificate entry of a certificate revocation list as a BER SEQUENCE
 * holding a serial number, a revocation time and optional entry extensions. decode reads the
 * fields in that order, requires the first two and takes the third only when a constructed
 * SEQUENCE tag follows. encode writes the fields last to first, because the BER encode buffer
 * builds its output backwards, and then prepends the SEQUENCE header. equals and hashCode treat
 * null as an ordinary field value, and print writes a nested dump using labels from a static
 * string table built at class load.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class TBSCertList_revokedCertificates_element extends Asn1Type {
    
    private static final long serialVersionUID = 55L;
    
    
    /**
     * Certificate serial number, carried as a universal INTEGER (tag 2); both decode and encode
     * throw when it is absent.
     */
    public Asn1BigInteger userCertificate;
    // END OF VARIABLE userCertificate
    
    
    public Time revocationDate;
    // END OF VARIABLE revocationDate
    
    
    public Extensions crlEntryExtensions;
    // END OF VARIABLE crlEntryExtensions
    
    
    public TBSCertList_revokedCertificates_element() {
        // Starts the object with all three fields null, the same state decode sets before it
        // reads.
        init();
    }
    
    
    public TBSCertList_revokedCertificates_element(Asn1BigInteger userCertificate_, Time revocationDate_, Extensions crlEntryExtensions_) {
        userCertificate = userCertificate_;
        revocationDate = revocationDate_;
        crlEntryExtensions = crlEntryExtensions_;
    }
    
    
    /**
     * Leaves crlEntryExtensions null, so encode omits the extensions element entirely.
     */
    public TBSCertList_revokedCertificates_element(Asn1BigInteger userCertificate_, Time revocationDate_) {
        userCertificate = userCertificate_;
        revocationDate = revocationDate_;
    }
    
    
    /**
     * decode calls this first, so an extensions value from an earlier decode on the same object
     * does not survive when the new input has no extensions.
     */
    public void init() {
        userCertificate = null;
        revocationDate = null;
        crlEntryExtensions = null;
    }
    
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof TBSCertList_revokedCertificates_element == false) return false;
        TBSCertList_revokedCertificates_element other = (TBSCertList_revokedCertificates_element) obj;
        // Null-safe comparison: two null fields count as equal, while null against non-null is
        // unequal; the same pattern repeats for each field.
        if (userCertificate == null) { if (other.userCertificate != null) return false; }
        else if (!userCertificate.equals(other.userCertificate)) return false;
        if (revocationDate == null) { if (other.revocationDate != null) return false; }
        else if (!revocationDate.equals(other.revocationDate)) return false;
        if (crlEntryExtensions == null) { if (other.crlEntryExtensions != null) return false; }
        else if (!crlEntryExtensions.equals(other.crlEntryExtensions)) return false;
        return true;
    }
    
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null fields are skipped instead of mixing in zero. For example, an entry with only
        // userCertificate set, whose hash is h, gives 31*1 + h.
        if (userCertificate != null) {
            result = prime * result + userCertificate.hashCode();
        }
        if (revocationDate != null) {
            result = prime * result + revocationDate.hashCode();
        }
        if (crlEntryExtensions != null) {
            result = prime * result + crlEntryExtensions.hashCode();
        }
        return result;
    }
    
    
    //-------------------------------------------------------------------------
    //DECODE
    //-------------------------------------------------------------------------
    
    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int lenImplicit) throws Asn1Exception, IOException {
        Asn1BerDecodeContext pos, subpos;
        int savedDecodeFlag = AlgorithmIdentifier.decodeFlag;
        
        // With explicit, matchTag consumes the SEQUENCE tag and length and returns the content
        // length that bounds the context. Otherwise the caller has already consumed the tag and
        // passes that length as lenImplicit.
        if (explicit) {
            pos = new Asn1BerDecodeContext(buffer, matchTag(buffer, Asn1Tag.SEQUENCE));
        }else {
            pos = new Asn1BerDecodeContext(buffer, lenImplicit);
        }
        
        init();
        IntHolder lenHolder = new IntHolder();
        // subpos is the same context as pos, so every expired and matchElemTag check measures
        // against the one SEQUENCE length.
        subpos = pos;
        // Matches universal class, primitive form, tag 2 (INTEGER) and stores the content length
        // in lenHolder; a missing serial is an error.
        if (subpos.matchElemTag((short)0, (short)0, 2, lenHolder, false))
        {
            userCertificate = new Asn1BigInteger();
            userCertificate.decode(buffer, true, lenHolder.value);
            if(savedDecodeFlag != 0)
                throw new Asn1MissingRequiredException(buffer, errorMessages[2]);
            
        }
        else {
            throw new Asn1MissingRequiredException(buffer, errorMessages[2]);
        }
        // If the content ends right after the serial, the required revocation date is missing and
        // the else branch throws.
        if (!subpos.expired()) {
            // peekTag looks at the next tag without consuming it, so Time.decode can read the tag
            // itself when called with explicit true.
            Asn1Tag tag = buffer.peekTag();
            // Time is accepted as UTCTime (tag 23) or GeneralizedTime (tag 24); any other tag here
            // means the date is missing.
            if (   tag.equals((short)0,(short)0,23)
                    || tag.equals((short)0,(short)0,24)) {
                revocationDate = new Time();
                revocationDate.decode(buffer, true, lenHolder.value);
                if(savedDecodeFlag != 0)
                    throw new Asn1MissingRequiredException(buffer, errorMessages[1]);
            }
            else {
                throw new Asn1MissingRequiredException(buffer, errorMessages[1]);
            }
            // Constructed universal tag 16 is a SEQUENCE. Extensions are optional, so when the tag
            // does not match the field stays null and decoding falls through.
            if (subpos.matchElemTag((short)0, (short)32, 16, lenHolder, false))
            {
                crlEntryExtensions = new Extensions();
                crlEntryExtensions.decode(buffer, true, lenHolder.value);
                
            }
            // Leftover content that starts with an INTEGER or SEQUENCE tag means an element is out
            // of its place and raises an order error; any other trailing tag is left unread.
            if (!subpos.expired()) {
                Asn1Tag nextTag = buffer.peekTag();
                if (    nextTag.equals((short)0,(short)0,2)
                        || nextTag.equals((short)0,(short)32,16)
                ) {
                    throw new Asn1SeqOrderException();
                }
            }
        }
        else {
            throw new Asn1MissingRequiredException(buffer, errorMessages[0]);
        }
    }
    
    
    //-------------------------------------------------------------------------
    //ENCODE
    //-------------------------------------------------------------------------
    
    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int savedDecodeFlag = AlgorithmIdentifier.decodeFlag;
        int size = 0;
        
        // Written first because the buffer grows backwards, so the extensions end up last in the
        // output; omitted when null.
        if (crlEntryExtensions != null) {
            size += crlEntryExtensions.encode(buffer, true);
        }
        // The revocation date is required; a null value fails the encode instead of producing an
        // entry without a date.
        if (revocationDate != null) {
            size += revocationDate.encode(buffer, true);
            if(savedDecodeFlag != 0)
                throw new Asn1MissingRequiredException(errorMessages[4]);
            
        }
        else {
            throw new Asn1MissingRequiredException(errorMessages[4]);
        }
        
        if (userCertificate != null) {
            size += userCertificate.encode(buffer, true);
            if(savedDecodeFlag != 0)
                throw new Asn1MissingRequiredException(errorMessages[3]);
            
        }
        else {
            throw new Asn1MissingRequiredException(errorMessages[3]);
        }
        
        // The header is written after the content because its length field needs the content size.
        // For example, 40 content bytes get the header 0x30 0x28, which adds 2 and makes the
        // method return 42.
        if (explicit) {
            size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,size);
        }
        
        return size;
    }
    
    
    //-------------------------------------------------------------------------
    //PRINT
    //-------------------------------------------------------------------------
    
    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        // Prints a header line with the variable name, then each non-null field one level deeper,
        // then a closing line at the original level.
        indent(_out,_level);
        _out.println(_varName + errorMessages[6]);
        if (userCertificate != null) {
            userCertificate.print(_out, errorMessages[7], _level+1);
        }
        
        if (revocationDate != null) {
            revocationDate.print(_out, errorMessages[8], _level+1);
        }
        
        if (crlEntryExtensions != null) {
            crlEntryExtensions.print(_out, errorMessages[5], _level+1);
        }
        
        indent(_out,_level);
        _out.println("");
    }
    
    
    //-------------------------------------------------------------------------
    //CLASS VARIABLES
    //-------------------------------------------------------------------------
    
    private static final String[] errorMessages;
    
    static {
        // stored XOR-masked, unmasked once at class load
        String[] encoded = {
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };
        // Each masked entry is unmasked in array order, so entry i of the table becomes
        // errorMessages[i].
        errorMessages = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            errorMessages[i] = unmask(encoded[i]);
        }
        setKey(KeyHolder.DecodeKey);
    }
    
    
    /**
     * XORs each character with one of five constants, chosen by the character's position modulo 5.
     * Because XOR undoes itself, masking with the same cycle restores the input.
     */
    private static String unmask(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The constants repeat every five characters; for example, position 5 uses the same
            // constant as position 0.
            switch (i % 5) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 49;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal results share a single String instance.
        return new String(chars).intern();
    }
}

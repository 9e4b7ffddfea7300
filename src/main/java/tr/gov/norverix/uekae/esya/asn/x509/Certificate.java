/*
 * Models a signed certificate as an ASN.1 SEQUENCE of three required parts (the to-be-signed body,
 * the signature algorithm and the signature bit string) and converts it to and from BER with the
 * asn1j runtime. decode reads the parts in order from a shared context, fails if any is absent,
 * then rejects a trailing element whose tag matches one of the parts. encode writes the parts last
 * to first, because the runtime's encode buffer fills from the end toward the front, then adds the
 * SEQUENCE header when asked. equals and hashCode compare the three fields null-safely, and print
 * writes an indented tree labelled from a static name table.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;

public class Certificate extends Asn1Type {

	private static final long serialVersionUID = 55L;
	
    /**
     * Required on encode: a null here makes encode throw Asn1MissingRequiredException instead of
     * writing a partial sequence.
     */
    public TBSCertificate tbsCertificate;
    public AlgorithmIdentifier signatureAlgorithm;
    public Asn1BitString signature;
    
    /**
     * Leaves every field null, so the object must be filled or decoded before encode will succeed.
     */
    public Certificate() {
        init();
    }
    
    /**
     * Stores the given references directly, with no null check and no copy, so later changes to
     * these objects show through.
     */
    public Certificate(TBSCertificate tbsCertificate_,AlgorithmIdentifier signatureAlgorithm_,Asn1BitString signature_) {
        tbsCertificate = tbsCertificate_;
        signatureAlgorithm = signatureAlgorithm_;
        signature = signature_;
    }
    
    /**
     * decode calls this first, so a reused instance never keeps a part from an earlier decode if
     * the new input fails partway.
     */
    public void init() {
        tbsCertificate = null;
        signatureAlgorithm = null;
        signature = null;
    }
    
    /**
     * Two null fields count as equal, and instanceof lets subclass instances compare equal when
     * their three fields match.
     */
    @Override
	public boolean equals(Object obj_) {
        if (this == obj_) 
            return true;

        if (!(obj_ instanceof Certificate))
            return false;

        Certificate b_ = (Certificate)obj_;

        if (tbsCertificate == null) {
            if (b_.tbsCertificate != null)
                return false;
        } else if (!tbsCertificate.equals(b_.tbsCertificate))
            return false;

        if (signatureAlgorithm == null) {
            if (b_.signatureAlgorithm != null)
                return false;
        } else if (!signatureAlgorithm.equals(b_.signatureAlgorithm))
            return false;

        if (signature == null) {
            if (b_.signature != null)
                return false;
        } else if (!signature.equals(b_.signature))
            return false;

        return true;
    }

    @Override
	public int hashCode() {
        // Only non-null fields are mixed in, so objects that are equal under equals hash the same.
        // All fields null gives 1, and one non-null field with hash h gives 31 + h.
        int result = 1;

        if (tbsCertificate != null)
            result = 31 * result + tbsCertificate.hashCode();

        if (signatureAlgorithm != null)
            result = 31 * result + signatureAlgorithm.hashCode();

        if (signature != null)
            result = 31 * result + signature.hashCode();

        return result;
    }
    
    @Override
	public void decode(Asn1BerDecodeBuffer binBuf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {
        int root_ = AlgorithmIdentifier.decodeFlag;
        // When explicit, matchTag consumes the outer SEQUENCE tag and returns its content length;
        // otherwise the caller has already read the header and passes that length.
        int tlen_ = (explicit) ? matchTag(binBuf ,Asn1Tag.SEQUENCE) : implicitLen;
        
        init();

        // Root decode context. The local explicit paramater
        // determines whether the tag & length for the type must also be present.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(binBuf, tlen_);

        // One holder is reused for each element's length, so each value must be consumed before
        // the next matchElemTag call.
        IntHolder implicitLen_ = new IntHolder();
        
        // Universal class, constructed form (0x20), tag 16 is SEQUENCE; the body must come first,
        // or the whole decode fails.
        if (context.matchElemTag((short)0, (short)0x20, 16, implicitLen_, false)) {
            tbsCertificate = new TBSCertificate();
            tbsCertificate.decode(binBuf, true, implicitLen_.value);
            if (root_ != 0) throw new Asn1MissingRequiredException(binBuf, elementNames[9]);
        }
        else
            throw new Asn1MissingRequiredException(binBuf, elementNames[9]);
        
        if (context.matchElemTag((short)0, (short)0x20, 16, implicitLen_, false)) {
            signatureAlgorithm = new AlgorithmIdentifier();
            signatureAlgorithm.decode(binBuf, true, implicitLen_.value);
            if (root_ != 0) throw new Asn1MissingRequiredException(binBuf, elementNames[8]);
        }
        else
            throw new Asn1MissingRequiredException(binBuf, elementNames[8]);
        
        // Universal, primitive, tag 3 is BIT STRING, holding the signature bits.
        if (context.matchElemTag((short)0, (short)0x00, 3, implicitLen_, false)) {
            signature = new Asn1BitString();
            signature.decode(binBuf, true, implicitLen_.value);
            if (root_ != 0) throw new Asn1MissingRequiredException(binBuf, elementNames[7]);
        }
        else
            throw new Asn1MissingRequiredException(binBuf, elementNames[7]);

		// Make sure we're at the end of our sequence
		if (!context.expired()) {
			// Leftover content is rejected only if its tag is SEQUENCE or BIT STRING, meaning a
			// part repeated or out of order; other trailing tags are left unread.
			Asn1Tag nxt = binBuf.peekTag();
			if (nxt.equals((short)0,(short)0x20,16) ||
			nxt.equals((short)0,(short)0x00,3))
				throw new Asn1SeqOrderException();
		}
	}

    @Override
	public synchronized int encode(Asn1BerEncodeBuffer binBuf_, boolean explicit) throws Asn1Exception {
        // Running total of bytes written, which becomes the content length used in the outer
        // header.
        int encodeLength_ = 0;
        int root_ = AlgorithmIdentifier.decodeFlag;
        
        // Signature first, then algorithm, then body: the reverse order makes the bytes come out
        // as body, algorithm, signature.
        if (signature != null) {
            encodeLength_ += signature.encode(binBuf_, true);
            if (root_ != 0) throw new Asn1MissingRequiredException(elementNames[4]);
        }
        else
            throw new Asn1MissingRequiredException(elementNames[4]);
        
        if (signatureAlgorithm!= null) {
            encodeLength_ += signatureAlgorithm.encode(binBuf_, true);
            if (root_ != 0) throw new Asn1MissingRequiredException(elementNames[5]);
        }
        else
            throw new Asn1MissingRequiredException(elementNames[5]);

        if (tbsCertificate!= null) {
            encodeLength_ += tbsCertificate.encode(binBuf_, true);
            if (root_ != 0) throw new Asn1MissingRequiredException(elementNames[6]);
        }
        else
            throw new Asn1MissingRequiredException(elementNames[6]);
        
        // For example, 300 content bytes get a SEQUENCE tag and a length header, and the header's
        // size is added to the returned total.
        if (explicit)
            encodeLength_ += binBuf_.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLength_);
        return encodeLength_;
    }

    @Override
	public void print(java.io.PrintStream out_, java.lang.String varName_, int level_) {
        indent(out_, level_);
        // Null parts are skipped rather than printed, so an object that is not fully set still
        // prints.
        out_.println(varName_ + elementNames[1]);
        if (tbsCertificate != null)
            tbsCertificate.print(out_, elementNames[2], level_ + 1);

        if (signatureAlgorithm != null)
            signatureAlgorithm.print(out_, elementNames[0], level_ + 1);

        if (signature != null)
            signature.print(out_, elementNames[3], level_ + 1);

        indent(out_, level_);
        out_.println("");
    }

    /**
     * Labels shared by print and the missing-element errors in decode and encode, indexed by
     * position.
     */
    private static final String[] elementNames;
    static {
        String[] type = new String[10];
        // element names are stored masked with a repeating five-value XOR key
        String[] masked = { "", "", "", "", "", "", "", "", "", "" };
        for (int idx = 0; idx < type.length; idx++) {
            char oa[] = masked[idx].toCharArray();
            int l_ = oa.length;
            int i_ = 0;
            while (i_ < l_) {
                char c_ = oa[i_];
                int j_;
                // Each character is XORed with a key chosen by its position modulo 5; position 4
                // takes the default branch.
                switch (i_ % 5) {
                case 0:
                    j_ = 51;
                    break;

                case 1:
                    j_ = 87;
                    break;

                case 2:
                    j_ = 11;
                    break;

                case 3:
                    j_ = 123;
                    break;

                default:
                    j_ = 51;
                    break;
                }
                oa[i_] = (char)(c_ ^ j_);
                i_++;
            }
            // Interning makes each decoded label one shared String instance.
            type[idx] = new String(oa).intern();
        }
        elementNames = type;
        setKey(KeyHolder.DecodeKey);
    }
}

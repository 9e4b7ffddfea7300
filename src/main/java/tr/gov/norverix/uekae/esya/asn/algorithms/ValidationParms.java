/*
 * Models an ASN.1 SEQUENCE of a bit string seed followed by an integer counter, with BER decode,
 * encode and a printer. Decode reads the two elements in that order through a context bounded by
 * the sequence length. Encode writes them last to first and adds the SEQUENCE tag and length at
 * the end, once the content length is known. Both methods copy _algorithmsValues.controlFlag into
 * a local flag before touching the elements. Exception messages and print labels come from the
 * labels array filled in the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * Class ValidationParms
 *
 *
 */
public class ValidationParms extends Asn1Type {
    private static final long serialVersionUID = 55L;

    /**
     * Both fields are required by decode and encode; null means not set, and encode refuses to run
     * while either is null.
     */
    public Asn1BitString seed;
    public Asn1Integer pgenCounter;

    // Constructors
    public ValidationParms() {
        init();
    }


    public ValidationParms(Asn1BitString seed_, Asn1Integer pgenCounter_) {

        seed = seed_;

        pgenCounter = pgenCounter_;

    } // constructor


    public ValidationParms(Asn1BitString seed_, long pgenCounter_) {

        seed = seed_;

        pgenCounter = new Asn1Integer(pgenCounter_);

    } // constructor


    /**
     * Clears both fields so that values from an earlier decode cannot survive. The no-argument
     * constructor and decode both rely on it.
     */
    public void init() {

        seed = null;

        pgenCounter = null;

    } // init


    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLen) throws Asn1Exception, java.io.IOException {
        boolean allElementsOptionalFlag;
		
        
        int implicitLength;
        IntHolder lenHolder;
        allElementsOptionalFlag = _algorithmsValues.controlFlag;
        

        // With explicit set, the SEQUENCE tag is read here and its length bounds the content.
        // Otherwise the caller has already read the tag and passes the length in implicitLen.
        if (explicit) {
            try {
                implicitLength = matchTag(_b, Asn1Tag.SEQUENCE);
            }
            catch (Asn1Exception e) {
                throw e;
            }
        }
        else
            implicitLength = implicitLen;

        init();

        // The context counts the content bytes still left. matchElemTag then only matches tags
        // inside this sequence, and expired reports when the bytes are used up.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(_b, implicitLength);
        lenHolder = new IntHolder();


        try {
            // The seed must come first with universal tag 3 (BIT STRING), and lenHolder receives
            // its length. Any other next tag stops decoding with a missing-required error naming
            // labels[5].
            if (context.matchElemTag((short) 0, (short) 0, 3, lenHolder, false)) {
                seed = new Asn1BitString();

                seed.decode(_b, true, lenHolder.value);

                if(allElementsOptionalFlag){

                   throw new Asn1MissingRequiredException(_b,labels[5]);
                }
            }
            else
                throw new Asn1MissingRequiredException(_b,labels[5]);
        }
        catch (Asn1Exception e) {
            throw e;
        }



        try {
            // The counter must follow with universal tag 2 (INTEGER). If it is absent, the same
            // kind of error is raised with labels[6].
            if (context.matchElemTag((short) 0, (short) 0, 2, lenHolder, false)) {
                pgenCounter = new Asn1Integer();

                pgenCounter.decode(_b, true, lenHolder.value);

                if(allElementsOptionalFlag){

                    throw new Asn1MissingRequiredException(_b,labels[6]);
                }
            }
            else
                throw new Asn1MissingRequiredException(_b,labels[6]);
        }
        catch (Asn1Exception e) {
            throw e;
        }



        // If bytes remain after both elements, a seed or counter tag there means an element was
        // repeated or out of order, so it is rejected. Any other trailing tag is left unread.
        if (!context.expired()) {
            Asn1Tag tag = _b.peekTag();
            try {
                if (tag.equals((short) 0, (short) 0, 3) || tag.equals((short) 0, (short) 0, 2)) {
                    throw new Asn1SeqOrderException();
                }
            }
            catch (Asn1Exception e) {
                throw e;
            }

        }

    } // decode

    // Encode method
    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception {
    	boolean allElementsOptionalFlag;
		
        
        int encodeLength = 0;
        allElementsOptionalFlag = _algorithmsValues.controlFlag;
        
    // pgenCounter is encoded before seed because each encode call places its bytes in front of
    // what the buffer already holds. A null counter raises a missing-required error naming
    // labels[3].
    if (pgenCounter != null) {
            encodeLength += pgenCounter.encode(_b, true);
            if(allElementsOptionalFlag){
                throw new Asn1MissingRequiredException(labels[3]);
            }
        }
    else
        throw new Asn1MissingRequiredException(labels[3]);


// Written second, the seed ends up first in the output, which is the order decode expects. A null
// seed raises the error with labels[4].
if (seed != null) {
        encodeLength += seed.encode(_b, true);
        if(allElementsOptionalFlag){
            throw new Asn1MissingRequiredException(labels[4]);
        }
    }
else
    throw new Asn1MissingRequiredException(labels[4]);

        // The header is added only for explicit encoding and is counted in the result. For
        // example, 5 content bytes get a 2-byte tag and length, so the method returns 7.
        if (explicit) {
            encodeLength += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLength);
        }

        return encodeLength;
    } // encode

    // prettyPrint method
    @Override
    public void print(java.io.PrintStream _out, String _varName, int _level) {

        // Prints the heading at _level, then each present field one level deeper. A null field is
        // skipped.
        indent(_out, _level);
        _out.println(_varName + labels[1]);

        if (seed != null) {
            seed.print(_out, labels[2], _level + 1);
        }

        if (pgenCounter != null) {
            pgenCounter.print(_out, labels[0], _level + 1);
        }


        indent(_out, _level);
        _out.println("");

    } // prettyPrint

	private static final String labels[];
	// Decodes the labels used by print and the exceptions, then registers the key
	static{
		 // Fills seven slots. The first pass, with enumValue -1, stores a[0] through the default
		 // branch. Cases 0 to 5 then store a[1] to a[6], and case 5 publishes the array and leaves
		 // the loop, so labels is assigned exactly once.
		 String a[]=new String[7];
		 String temp="";
		 int count=0;
		 int enumValue=-1;
		 decodeLoop:
		 while (true) {
			 char[] chars=temp.toCharArray();
			 char[] charsResult=chars;
			 // Each pass XORs temp's characters in place with a key picked by position modulo 5:
			 // 54, 112, 36, 42, then 75.
			 for(int i=0;i<chars.length;i++){
				 switch(i%5){
				 case 0:
					 charsResult[i]=(char)(chars[i]^54);
					 break;
				 case 1:
					 charsResult[i]=(char)(chars[i]^112);
					 break;
				 case 2:
					 charsResult[i]=(char)(chars[i]^36);
					 break;
				 case 3:
					 charsResult[i]=(char)(chars[i]^42);
					 break;
				 default:
					 charsResult[i]=(char)(chars[i]^75);
					 break;
				 }
			 }
			 switch(enumValue){
			 		case 0:
			 			a[count++]=(new String(charsResult)).intern();
			 			enumValue=1;
			 			temp="";
			 			continue;
			 		case 1:
			 			a[count++]=(new String(charsResult)).intern();
			 			enumValue=2;
			 			temp="";
			 			continue;
			 		case 2:
			 			a[count++]=(new String(charsResult)).intern();
			 			enumValue=3;
			 			temp="";
			 			continue;
			 		case 3:
			 			a[count++]=(new String(charsResult)).intern();
			 			enumValue=4;
			 			temp="";
			 			continue;
			 		case 4:
			 			a[count++]=(new String(charsResult)).intern();
			 			enumValue=5;
			 			temp="";
			 			continue;
			 		case 5:
			 			a[count++]=(new String(charsResult)).intern();
			 			labels=a;
						setKey(KeyHolder.DecodeKey);
						break decodeLoop;
			 		default:
			 			a[count++]=(new String(charsResult)).intern();
			 			enumValue=0;
			 			temp="";
			 			continue;
			 	}
		 }
	} // labels
}

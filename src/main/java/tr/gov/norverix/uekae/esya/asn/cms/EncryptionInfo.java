/*
 * Holds a two-part ASN.1 SEQUENCE, an object identifier naming a type plus an open-type value, and
 * converts it to and from BER. decode reads the identifier and then the open value from a bounded
 * context. encode writes them in reverse and wraps them in a SEQUENCE header when asked, while
 * print dumps both fields one level deeper. Each step of decode and encode goes on only while
 * CMSVersion.controlFlag is 0 and otherwise ends in Asn1MissingRequiredException, whose labels,
 * like those of print, come from the static decodedStrings table.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

public class EncryptionInfo extends Asn1Type {
    private static final long serialVersionUID = 55L;
    /**
     * Required: encode fails while it is null, and decode fills it from the first element.
     */
    public com.objsys.asn1j.runtime.Asn1ObjectIdentifier encryptionInfoType;
    /**
     * Required: holds whatever element follows the identifier, with its own tag and length,
     * without parsing its contents.
     */
    public com.objsys.asn1j.runtime.Asn1OpenType encryptionInfoValue;


    /**
     * Creates an empty EncryptionInfo.
     */
    public EncryptionInfo() {
		init();
    }

    /**
     * Creates a EncryptionInfo from the
     * specified data.
     */
    public EncryptionInfo(
	  com.objsys.asn1j.runtime.Asn1ObjectIdentifier encryptionInfoType_,
	  com.objsys.asn1j.runtime.Asn1OpenType encryptionInfoValue_) {
	// Stores the given references with no null check, so a null field only fails later in encode.
	encryptionInfoType = encryptionInfoType_;
	encryptionInfoValue = encryptionInfoValue_;
    }

    /**
     * Creates a EncryptionInfo from the
     * specified data.
     */
    public EncryptionInfo(
	  int[] encryptionInfoType_,
	  com.objsys.asn1j.runtime.Asn1OpenType encryptionInfoValue_) {
	// Builds the identifier from its arcs, so {1, 2, 840} becomes the OID 1.2.840.
	encryptionInfoType = new com.objsys.asn1j.runtime.Asn1ObjectIdentifier(encryptionInfoType_);
	encryptionInfoValue = encryptionInfoValue_;
    }

    /**
     * Initializes this object.
     */
    public void init() {
	encryptionInfoType = null;
	encryptionInfoValue = null;
    }

    /** Decode **/
    @Override
    public void decode(com.objsys.asn1j.runtime.Asn1BerDecodeBuffer dataInput, boolean explicit, int explicitLen)
	throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
	int len;
        final Asn1BerDecodeContext context;
        final com.objsys.asn1j.runtime.IntHolder elemLen;
        if (explicit) {
            try {
                len = matchTag(dataInput, com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE);
                explicitLen = len;
            }
            catch (Asn1Exception ex) {
                throw ex;
            }
        }
        // Clears both fields after the outer header is read, so a reused instance cannot keep
        // values from an earlier decode.
        init();
        // The context bounds reading to explicitLen bytes, which is the SEQUENCE length when
        // explicit is true or the caller's length otherwise.
        context = new Asn1BerDecodeContext(dataInput, explicitLen);
        elemLen = new com.objsys.asn1j.runtime.IntHolder();
        try {
            // Tag class 0, form 0, number 6 is the universal primitive OBJECT IDENTIFIER; elemLen
            // receives its content length for the decode call below.
            if (context.matchElemTag((short)0, (short)0, 6, elemLen, false)) {
                encryptionInfoType = new Asn1ObjectIdentifier();
                encryptionInfoType.decode(dataInput, true, elemLen.value);

                // Any controlFlag value other than 0 turns this point into a missing-required
                // error even when the data is present.
                if (CMSVersion.controlFlag == 0) {
                    if (!context.expired()) {
                        encryptionInfoValue = new Asn1OpenType();
                        // Length 0 lets the open type take the single next element, whatever its
                        // tag.
                        encryptionInfoValue.decode(dataInput, true, 0);

                        if (CMSVersion.controlFlag == 0) {
                            if (!context.expired()) {
                                Asn1Tag tag;

                                // With bytes still left in the sequence, a second OBJECT
                                // IDENTIFIER here means the elements are out of order; a trailing
                                // element with any other tag raises nothing in this method.
                                tag = dataInput.peekTag();
                                if (tag.equals((short)0, (short)0, 6)) {
                                    throw new Asn1SeqOrderException();
                                }
                            }
                        }
                        else {
                            throw new Asn1MissingRequiredException(dataInput);
                        }
                    }
                    else {
                        throw new Asn1MissingRequiredException(dataInput);
                    }
                }
                else {
                    throw new Asn1MissingRequiredException(dataInput, decodedStrings[5]);
                }
            }
            else {
                throw new Asn1MissingRequiredException(dataInput, decodedStrings[5]);
            }
        }
        catch (Asn1Exception ex) {
            throw ex;
        }
    }


    /** Encode **/
    @Override
    public int encode(com.objsys.asn1j.runtime.Asn1BerEncodeBuffer dataOutput, boolean explicit)
	throws com.objsys.asn1j.runtime.Asn1Exception {
        int _totalLen;
        _totalLen = 0;
	try {
            // The value is written before the type because the BER encode buffer fills from the
            // end backward, so the type comes first in the output.
            if (encryptionInfoValue != null) {
		_totalLen += encryptionInfoValue.encode(dataOutput, true);

                if (CMSVersion.controlFlag == 0) {
                    if (encryptionInfoType != null) {
                        _totalLen += encryptionInfoType.encode(dataOutput, true);

                        if (CMSVersion.controlFlag == 0) {
                            if (explicit) {
                                // _totalLen holds the content length at this point. An identifier
                                // of 5 bytes and a value of 10 give 15, the tag byte plus a
                                // one-byte short-form length add 2, and 17 is returned.
                                _totalLen += dataOutput.encodeTagAndLength(Asn1Tag.SEQUENCE, _totalLen);
                            }
                        }
                        else {
                            throw new Asn1MissingRequiredException(decodedStrings[0]);
                        }
                    }
                    else {
                        throw new Asn1MissingRequiredException(decodedStrings[0]);
                    }
                }
                else {
                    throw new Asn1MissingRequiredException(decodedStrings[1]);
                }
	    }
	    else {
		throw new Asn1MissingRequiredException(decodedStrings[1]);
	    }
	}
        catch (Asn1Exception ex) {
            throw ex;
        }
	// The count covers every byte written to dataOutput, with the header included only when
	// explicit is true.
	return _totalLen;
    }


    /** Print **/
    @Override
    public void print(
        java.io.PrintStream _out,
        java.lang.String _varName,
        int _level)
    {

        try {
            indent(_out, _level);
            // Null fields are skipped below, so a partly filled object still prints.
            _out.println(_varName + decodedStrings[2]);
            if (encryptionInfoType != null) {
                encryptionInfoType.print(_out, decodedStrings[4], _level+1);
            }

            if (encryptionInfoValue != null) {
                encryptionInfoValue.print(_out, decodedStrings[3], _level+1);
            }

            indent(_out, _level);
            _out.println("");
        }
        catch (Asn1MissingRequiredException ex) {
	    throw ex;
        }
    }



    /**
      * Encrypted Strings
      */
    private static final String[] decodedStrings;
    static {
        // The loop below turns each entry into a label: indexes 0 and 1 serve encode errors, 2 to
        // 4 serve print, and 5 serves decode errors.
        final String[] encodedStrings$ = { "", "", "", "", "", "" };
        final String[] decodedStrings$ = new String[6];
        for (int i = 0; i < encodedStrings$.length; i++) {
            char[] charArray$ = encodedStrings$[i].toCharArray();
            for (int i$ = 0; i$ < charArray$.length; i$++) {
                // decode: XOR with a key cycling over five values
                final char c$ = charArray$[i$];
                int mask$$;
                // The mask depends only on the character's position, repeating every five
                // characters, so position 7 gives 7 % 5 = 2 and mask 90.
                switch(i$ % 5) {
                case 0: mask$$ = 11; break;
                case 1: mask$$ = 30; break;
                case 2: mask$$ = 90; break;
                case 3: mask$$ = 56; break;
                default: mask$$ = 17; break;
                }
                charArray$[i$] = (char)(c$ ^ mask$$);
            }
            // Interning makes equal labels share one String instance.
            decodedStrings$[i] = new String(charArray$).intern();
        }
        decodedStrings = decodedStrings$;
        // Runs once per class load, after the label table has been assigned.
        setKey(KeyHolder.DecodeKey);
    }

}

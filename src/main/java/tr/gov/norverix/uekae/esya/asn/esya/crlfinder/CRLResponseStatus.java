/*
 * Models the four-valued CRL response status as an ASN.1 ENUMERATED with shared constants for 0 to
 * 3. valueOf maps a decoded integer to one of these constants and throws for any other number.
 * encode repeats that range check before handing off to the runtime's ENUMERATED encoding. Printed
 * names come from a label table built when the class loads. The nested Decoder and its DECODER
 * instance let generic runtime code decode a status without referring to this class directly.
 */
package tr.gov.norverix.uekae.esya.asn.esya.crlfinder;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class CRLResponseStatus extends Asn1Enumerated {

    private final static String[] enumNames;
    
    // Decodes the XOR-encoded name strings and registers the runtime license key.
    static {
	    String[] encoded = {"", "", "", "", "", ""};
	    String[] decoded = new String[encoded.length];
	    // Five keys cycle by position modulo 5, so position 5 reuses the key used for position 0.
	    for (int index = 0; index < encoded.length; index++) {
		    char[] chars = encoded[index].toCharArray();
		    for (int pos = 0; pos < chars.length; pos++) {
			    int key;
			    switch (pos % 5) {
			    case 0:
				    key = 27;
				    break;
			    case 1:
				    key = 85;
				    break;
			    case 2:
				    key = 96;
				    break;
			    case 3:
				    key = 23;
				    break;
			    default:
				    key = 80;
				    break;
			    }
			    chars[pos] = (char) (chars[pos] ^ key);
		    }
		    // Interning lets each decoded name share storage with any equal string literal.
		    decoded[index] = new String(chars).intern();
	    }
	    enumNames = decoded;
	    setKey(KeyHolder.DecodeKey);
    }

    /**
     * Reads the enumerated integer and maps it through valueOf, so an out-of-range value fails
     * instead of producing a new instance.
     */
    public static class Decoder implements Asn1BerDecoder {
        public Asn1Type decode(Asn1BerDecodeBuffer _b, boolean _explTag, int _explLen) throws Asn1Exception, IOException {
            return CRLResponseStatus.valueOf(_b.decodeEnumValue(_explTag, _explLen));
        }
    }

    public static final int _SUCCESSFUL = 0;
    /**
     * One instance per value is created when the class loads, so valueOf returns the same object
     * for a given number; for example, valueOf(2) is the object returned by malformedRequest().
     */
    protected static final CRLResponseStatus _successful = new CRLResponseStatus(_SUCCESSFUL);
    public static final int _NORESULT = 1;
    protected static final CRLResponseStatus _noResult = new CRLResponseStatus(_NORESULT);
    public static final int _MALFORMEDREQUEST = 2;
    protected static final CRLResponseStatus _malformedRequest = new CRLResponseStatus(_MALFORMEDREQUEST);
    public static final int _INTERNALERROR = 3;
    protected static final CRLResponseStatus _internalError = new CRLResponseStatus(_INTERNALERROR);

    /**
     * Outside code obtains instances through valueOf or the accessors; the value is not
     * range-checked here, and encode checks it later.
     */
    protected CRLResponseStatus(int value_) {
        super(value_);
    }

    public static CRLResponseStatus successful() {
        return _successful;
    }

    public static CRLResponseStatus noResult() {
        return _noResult;
    }

    public static CRLResponseStatus malformedRequest() {
        return _malformedRequest;
    }

    public static CRLResponseStatus internalError() {
        return _internalError;
    }

    /**
     * For example, 3 returns internalError(), while 4 or -1 throws Asn1InvalidEnumException
     * carrying that number.
     */
    public static CRLResponseStatus valueOf(int _value) throws Asn1InvalidEnumException {
        switch (_value) {
        case 0:
            return successful();
        case 1:
            return noResult();
        case 2:
            return malformedRequest();
        case 3:
            return internalError();
        default:
            throw new Asn1InvalidEnumException(_value);
        }
    }

    public int encode(Asn1BerEncodeBuffer _b, boolean _explTag) throws Asn1Exception {
        // The protected constructor accepts any int, so the range is checked again before writing;
        // if the check fails, nothing is written to the buffer.
        switch (value) {
        case _SUCCESSFUL:
        case _NORESULT:
        case _MALFORMEDREQUEST:
        case _INTERNALERROR:
            break;
        default:
            throw new Asn1InvalidEnumException(value);            
        }
        
        return super.encode(_b, _explTag);
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        // Each value maps to one entry of the name table, and the table order differs from the
        // numeric order: 0 uses entry 3, 3 uses entry 0, and entry 2 covers any unknown value.
        switch (value) {
        case _SUCCESSFUL:
            return enumNames[3];
        case _NORESULT:
            return enumNames[1];
        case _MALFORMEDREQUEST:
            return enumNames[4];
        case _INTERNALERROR:
            return enumNames[0];
        default:
            return enumNames[2];
        }
    }
    
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        // Prints the variable name, table entry 5, and the name from toString on one indented
        // line.
        _out.println(_varName + enumNames[5] + toString());
    }


    private static final long serialVersionUID = 55;

    // When set, CRLResponse treats its status as missing during encode and decode.
    public static boolean forceMissingStatus;
    public static boolean controlFlag;
    /**
     * The decoder holds no state, so one shared instance serves every caller.
     */
    public static final Decoder DECODER = new Decoder();

}

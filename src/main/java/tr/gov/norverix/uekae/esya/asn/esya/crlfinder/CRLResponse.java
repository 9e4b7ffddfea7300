/*
 * Holds a CRL lookup reply as an ASN.1 SEQUENCE with a required enumerated status followed by an
 * optional response-bytes element, and converts it to and from BER with the objsys runtime. decode
 * reads the status first, then the optional element, and then rejects either tag if it appears
 * again. encode writes the elements in reverse order and then adds the SEQUENCE header. Both paths
 * check the static flag on CRLResponseStatus, so setting that flag makes any status count as
 * absent. print writes an indented text dump of whichever fields are set.
 */
package tr.gov.norverix.uekae.esya.asn.esya.crlfinder;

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

public class CRLResponse extends Asn1Type {

	/**
	 * The no-argument constructor leaves both fields null so that decode can fill them.
	 */
	public CRLResponse(){
		init();
	}
    private static final long serialVersionUID = 55L;
    public CRLResponseStatus responseStatus = null;
    public CRLResponse_responseBytes responseBytes;

    private final static String[] printLabels;
    
    // Decodes the XOR-encoded label strings and registers the runtime license key.
    static {
	    String[] encoded = {"", "", "", "", ""};
	    String[] decoded = new String[encoded.length];
	    for (int index = 0; index < encoded.length; index++) {
		    char[] chars = encoded[index].toCharArray();
		    for (int pos = 0; pos < chars.length; pos++) {
			    int key;
			    // Each character is combined with one of five keys, chosen by its position modulo
			    // 5, so position 7 uses the key for remainder 2.
			    switch (pos % 5) {
			    case 0:
				    key = 72;
				    break;
			    case 1:
				    key = 62;
				    break;
			    case 2:
				    key = 5;
				    break;
			    case 3:
				    key = 18;
				    break;
			    default:
				    key = 65;
				    break;
			    }
			    chars[pos] = (char) (chars[pos] ^ key);
		    }
		    // Interning lets each decoded label share storage with any equal string literal.
		    decoded[index] = new String(chars).intern();
	    }
	    printLabels = decoded;
	    setKey(KeyHolder.DecodeKey);
    }

    public CRLResponse(CRLResponseStatus responseStatus_, CRLResponse_responseBytes responseBytes_) {
        responseStatus = responseStatus_;
        responseBytes = responseBytes_;
    }

    public CRLResponse(CRLResponseStatus responseStatus_) {
        responseStatus = responseStatus_;
    }

    public void init() {
        responseStatus = null;
        responseBytes = null;
    }


    public void decode(Asn1BerDecodeBuffer _b, boolean _expTag, int _expLen) throws Asn1Exception, IOException {
        int newLen = _expLen;
        // When the caller expects the outer tag, matchTag consumes the SEQUENCE tag and returns
        // the content length; otherwise the caller's length is used as given.
        if (_expTag)
            newLen = matchTag(_b, Asn1Tag.SEQUENCE);
        // Both fields are reset so a reused object does not keep responseBytes from an earlier
        // decode when the optional element is absent this time.
        init();
        Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_b, newLen);
        IntHolder lenHolder = new IntHolder();
        int i;

        // Universal class, primitive, tag number 10 is ENUMERATED; the status must come first, and
        // if it is absent decoding fails with a missing-required error.
        if (_bc.matchElemTag((short)0, (short)0, 0x0a, lenHolder, false)) {
            i = _b.decodeEnumValue(CRLResponseStatus.TAG, true, lenHolder.value);
            // valueOf rejects any number outside 0 to 3 with Asn1InvalidEnumException.
            responseStatus = CRLResponseStatus.valueOf(i);
            if (CRLResponseStatus.forceMissingStatus)
                throw new Asn1MissingRequiredException(_b, printLabels[4]);
        } else
            throw new Asn1MissingRequiredException(_b, printLabels[4]);
        // Constructed universal tag 16 is SEQUENCE; the response bytes are optional, so when they
        // are absent the field stays null.
        if (_bc.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
            responseBytes = new CRLResponse_responseBytes();
            responseBytes.decode(_b, true, lenHolder.value);
        }
        // If content remains, a second status or response-bytes tag means an element is repeated
        // or out of order; other trailing tags are left unread.
        if (!_bc.expired()) {
            Asn1Tag tag = _b.peekTag();
            if (tag.equals((short)0, (short)0, 0x0a) || tag.equals((short)0, (short)32, 16))
                throw new Asn1SeqOrderException();
        }
    }

    public int encode(Asn1BerEncodeBuffer _b, boolean _explTag) throws Asn1Exception {
        // BER encode buffers are filled back to front, so the last element is encoded first, and
        // the returned lengths are summed to give the SEQUENCE length.
        int _len = 0;
        if (responseBytes != null)
            _len += responseBytes.encode(_b, true);
        if (responseStatus != null) {
            _len += responseStatus.encode(_b, true);
            if (CRLResponseStatus.forceMissingStatus)
                throw new Asn1MissingRequiredException(printLabels[3]);
        } else
            throw new Asn1MissingRequiredException(printLabels[3]);
        // The outer SEQUENCE header is added only when requested; a caller that writes its own tag
        // passes false.
        if (_explTag) {
            _len += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
        }
        return _len;
    }


    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + printLabels[0]);
        // Nested fields are printed one level deeper, and null fields are skipped.
        if (responseStatus != null)
            responseStatus.print(_out, printLabels[2], _level +1);
        if (responseBytes != null)
            responseBytes.print(_out, printLabels[1], _level +1);
        indent(_out, _level);
        _out.println("");
    }
}

/*
 * Encodes and decodes, in BER, a SEQUENCE made of a required ENUMERATED status followed by an
 * optional ResponseBytes under context tag [0]. Decoding clears both fields, reads the status
 * through OCSPResponseStatus.valueOf, and then takes the tagged element only if it is present.
 * Encoding writes the elements last to first, then the SEQUENCE header if asked, and refuses to
 * run without a status.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class OCSPResponse extends Asn1Type {
    public OCSPResponseStatus responseStatus = null;
    /**
     * Optional: null means the [0] element is left out on encode and was absent on decode.
     */
    public ResponseBytes responseBytes;
    private static final long serialVersionUID = 0x37L;
    private static final String[] strings;

    static {
        String table[] = { "", "", "", "", "" };
        for (int index = 0; index < table.length; index++) {
            char chars[] = table[index].toCharArray();
            int pos = 0;
            // XOR-decodes each character with a cycling five-character key
            while (pos < chars.length) {
                chars[pos] = (char) (chars[pos] ^ "R*d1O".charAt(pos % 5));
                pos++;
            }
            table[index] = new String(chars).intern();
        }
        strings = table;
        setKey(KeyHolder.DecodeKey);
    }

    public void init() {
        responseStatus = null;
        responseBytes = null;
    }

    public OCSPResponse() {
        init();
    }

    public OCSPResponse(OCSPResponseStatus responseStatus_, ResponseBytes responseBytes_) {
        responseStatus = responseStatus_;
        responseBytes = responseBytes_;
    }

    public OCSPResponse(OCSPResponseStatus responseStatus_) {
        responseStatus = responseStatus_;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        if (explicit)
            implicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);
        // Clears values from an earlier decode, so an absent optional element ends up null instead
        // of keeping an old value.
        init();
        // Limits element matching to implicitLength bytes, which is how expired() later tells that
        // the content is used up.
        Asn1BerDecodeContext asn1berdecodecontext = new Asn1BerDecodeContext(buffer, implicitLength);
        IntHolder intholder = new IntHolder();
        // Universal class, primitive form, tag 10 is ENUMERATED, and the status must come first.
        if (!asn1berdecodecontext.matchElemTag((short) 0, (short) 0, 10, intholder, false))
            throw new Asn1MissingRequiredException(buffer, strings[0]);
        int enumValue = buffer.decodeEnumValue(OCSPResponseStatus.TAG, true, intholder.value);
        responseStatus = OCSPResponseStatus.valueOf(enumValue);
        if (_ocspValues.controlFlag != 0)
            throw new Asn1MissingRequiredException(buffer, strings[0]);
        // Context class (128), constructed form (32), tag 0 is the optional explicit [0] wrapper
        // around ResponseBytes.
        if (asn1berdecodecontext.matchElemTag((short) 128, (short) 32, 0, intholder, true)) {
            int startCount = buffer.getByteCount();
            responseBytes = new ResponseBytes();
            responseBytes.decode(buffer, true, intholder.value);
            // The inner decode must read exactly the [0] length, unless the holder carries -9999.
            // For example, a length of 20 with 18 bytes read throws Asn1InvalidLengthException.
            int consumed = buffer.getByteCount() - startCount;
            if (consumed != intholder.value && intholder.value != -9999)
                throw new Asn1InvalidLengthException();
        }
        if (asn1berdecodecontext.expired())
            return;
        // Leftover content is an error only if it repeats one of the two known tags, and any other
        // tag is left unread.
        Asn1Tag asn1tag = buffer.peekTag();
        if (asn1tag.equals((short) 0, (short) 0, 10) || asn1tag.equals((short) 128, (short) 32, 0))
            throw new Asn1SeqOrderException();
        else
            return;
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        // Running byte count. For example, 20 bytes of ResponseBytes plus a 2-byte [0] header
        // gives 22, a 3-byte status makes 25, and an explicit 2-byte SEQUENCE header returns 27.
        int i = 0;
        // Elements go in reverse of their sequence order, so each header follows its content and
        // the status follows the [0] element.
        if (responseBytes != null) {
            int bytesLength = responseBytes.encode(buffer, true);
            i += bytesLength + buffer.encodeTagAndLength((short) 128, (short) 32, 0, bytesLength);
        }
        if (responseStatus != null) {
            int statusLength = responseStatus.encode(buffer, true);
            i += statusLength;
            if (_ocspValues.controlFlag != 0)
                throw new Asn1MissingRequiredException(strings[1]);
        } else {
            throw new Asn1MissingRequiredException(strings[1]);
        }
        // The header length covers everything counted so far, so it must be added last.
        if (explicit)
            i += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + strings[4]);
        if (responseStatus != null)
            responseStatus.print(_out, strings[3], _level + 1);
        if (responseBytes != null)
            responseBytes.print(_out, strings[2], _level + 1);
        indent(_out, _level);
        _out.println("");
    }

}

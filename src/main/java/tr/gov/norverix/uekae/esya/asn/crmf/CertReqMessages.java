/*
 * Encodes and decodes, in BER, a SEQUENCE OF CertReqMsg that must hold at least one element.
 * decode() reads messages until the enclosing length runs out, collects them in a list and then
 * stores them as an array. encode() checks the size rule before writing anything, then writes the
 * elements from last to first so that they come out in order. Every loop stops early when
 * CertId.stopEarly is set.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

/**
 * The CertReqMessages class
 */

public class CertReqMessages extends Asn1Type {

    private static final long serialVersionUID = 55L;

    /**
     * decode() replaces this array; encode() needs it non-null and non-empty.
     */
    public CertReqMsg[] elements;

    private static final String[] messages;

    static {
        messages = new String[] {
            unmask(""),
            unmask(""),
        };
        setKey(KeyHolder.DecodeKey);
    }

    /* Reverses the XOR masking applied to the embedded message strings */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 14;
                    break;
                case 1:
                    k = 118;
                    break;
                case 2:
                    k = 90;
                    break;
                case 3:
                    k = 71;
                    break;
                default:
                    k = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

    /* Constructors */

    public CertReqMessages() {
        elements = null;
    }

    /**
     * Slots start as null, and every slot must be filled before encode() or that element's encode
     * call fails.
     */
    public CertReqMessages(int size) {
        elements = new CertReqMsg[size];
    }

    public CertReqMessages(CertReqMsg[] elements) {
        this.elements = elements;
    }

    /**
     * Returns the element count, not the encoded byte length; elements must already be set.
     */
    @Override
    public int getLength () {
        return elements.length;
    }



    /* BER/DER Methods */

    @Override
    public void decode(Asn1BerDecodeBuffer _bb,
            boolean _explicit,  int _tlvByteCount)
    throws Asn1Exception, IOException {

        Asn1BerDecodeContext _bc;
    
        int destLength = -1;
        // With an explicit header, the SEQUENCE tag and length are read here; otherwise
        // _tlvByteCount is taken as the content length.
        if (_explicit) {
            destLength = matchTag(_bb, Asn1Tag.SEQUENCE);
        } else {
            destLength = _tlvByteCount;
        }
    
        // A list is used because the number of messages is known only once the decode context
        // expires.
        LinkedList _list = new LinkedList ();
    
        _bc = new Asn1BerDecodeContext (_bb, destLength);
        int i = 0;
        while (!_bc.expired()) {
            CertReqMsg _tmp = new CertReqMsg();
            // Each message is decoded with explicit set, so it reads its own tag and length; i
            // stays 0 throughout.
            _tmp.decode (_bb, true, i);
            _list.add (_tmp);
            // Breaking keeps the messages decoded so far; they are still converted and
            // size-checked below.
            if (CertId.stopEarly)
                break;
        }
        try {
            elements = new CertReqMsg[_list.size()];
            _list.toArray (elements);
            // test size constraints
            if (!(elements.length >= 1)) {
                throw new Asn1ConsVioException (messages[0], elements.length);
            }
        } catch (Asn1Exception _ex1) {
            throw _ex1;
        }
    }

    /**
     * ASN.1 BER Encoder
     * @param _bb The encode buffer where encoded data will be stored
     * @param _explicit explicit header or not.
     * @return encoded data length
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _bb, boolean _explicit)
    throws Asn1Exception {
        int _reverseOffset = 0;
        int _bytesEncoded = 0;

        int i;
        // encode record elements
        try {
            // Checked before anything is written, so the buffer is left unchanged when the array
            // is empty.
            if (!(elements.length >= 1)) {
                throw new Asn1ConsVioException (messages[1], elements.length);
            }
        } catch (Asn1Exception _ex1) {
            throw _ex1;
        }
        // Iterating from the last element matches the back-to-front buffer, so element 0 ends up
        // first in the output.
        for (i = elements.length -1; i >= 0; i--) {
            _bytesEncoded =
            elements[i].encode (_bb, true);
            _reverseOffset += _bytesEncoded;
            if (CertId.stopEarly)
                break;
        }
        // encode sequence
        if (_explicit) {
            // Adds the SEQUENCE header around all the element bytes only when _explicit is true.
            _bytesEncoded = _bb.encodeTagAndLength (Asn1Tag.SEQUENCE, _reverseOffset);
            _reverseOffset += _bytesEncoded;
        }
        return _reverseOffset;
    }



    /* Print Methods */

    @Override
    public void print(PrintStream _ps, String _var_name, int _level) {
        if (elements != null) {
            for (int _loop = 0; _loop < elements.length; _loop++) {
                // Each element is printed at the same level, with the index appended to the name;
                // for example, "msgs" gives "msgs0", "msgs1" and so on.
                elements[_loop].print (
                    _ps, _var_name + "" +(_loop) + "", _level);
                if (CertId.stopEarly)
                    break;
            }
        }
    }
}

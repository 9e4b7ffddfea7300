/*
 * Reads and writes, in BER, a SEQUENCE of two required fields: an AlgorithmIdentifier
 * hashAlgorithm followed by an OCTET STRING hashedMessage. decode matches them in that order and
 * rejects a trailing element of either kind. encode writes hashedMessage before hashAlgorithm into
 * the reverse-filling buffer, then adds the SEQUENCE header. The class also holds the public
 * static flags decodeGuard and controlFlag. decode and encode here and in ESYAReqEx read
 * decodeGuard, and ESYAReqEx.decode may change it.
 */
package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/**
 * Class MessageImprint
 * public class MessageImprint extends Asn1Type
 */
public class MessageImprint extends Asn1Type {
    private static final long serialVersionUID = 55L;
    /**
     * Both fields are required; encode throws Asn1MissingRequiredException if either is null.
     */
    public AlgorithmIdentifier hashAlgorithm;
    public Asn1OctetString hashedMessage;

    // Constructors
    public MessageImprint() {
        init();
    }

    /**
     * Keeps both objects by reference, with no check for null.
     */
    public MessageImprint(AlgorithmIdentifier hashAlgorithm_,
                          Asn1OctetString hashedMessage_) {
        hashAlgorithm = hashAlgorithm_;
        hashedMessage = hashedMessage_;
    }

    /**
     * Only the digest bytes are wrapped; the algorithm object is stored as given.
     */
    public MessageImprint(AlgorithmIdentifier hashAlgorithm_, byte[] hashedMessage_) {
        hashAlgorithm = hashAlgorithm_;
        hashedMessage = new Asn1OctetString(hashedMessage_);
    }

    /**
     * Called by decode before reading, so an earlier result cannot leak into a new decode.
     */
    public void init() {
        hashAlgorithm = null;
        hashedMessage = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer _buf,
                       boolean decodeTag,
                       int implicitLength)
            throws Asn1Exception,
            IOException {
        boolean guard = MessageImprint.decodeGuard;
        int implLen;

        // With decodeTag false the caller has already read the outer tag and passes the content
        // length instead.
        if (decodeTag)
            implLen = matchTag(_buf, Asn1Tag.SEQUENCE);
        else
            implLen = implicitLength;

        int explicitLength = implLen;

        // Clear any previous values
        init();

        // Set up context
        Asn1BerDecodeContext _dc = new Asn1BerDecodeContext(_buf, explicitLength);
        IntHolder len = new IntHolder();

        // Universal class, constructed form (0x20), tag number 16, which is SEQUENCE. The
        // hashAlgorithm element must therefore be a constructed SEQUENCE, not a primitive value.
        if (_dc.matchElemTag((short) 0x0000, (short) 0x0020, 0x10, len, false)) {
            hashAlgorithm = new AlgorithmIdentifier();
            hashAlgorithm.decode(_buf, true, len.value);
            if (guard)
                throw new Asn1MissingRequiredException(_buf, decodedStrings[3]);
        } else
            throw new Asn1MissingRequiredException(_buf, decodedStrings[3]);

        // Tag number 4 (OCTET STRING) holds the digest and must come directly after the algorithm.
        if (_dc.matchElemTag((short) 0x0000, (short) 0x0000, 0x04, len, false)) {
            hashedMessage = new Asn1OctetString();
            hashedMessage.decode(_buf, true, len.value);
            if (guard)
                throw new Asn1MissingRequiredException(_buf, decodedStrings[2]);
        } else
            throw new Asn1MissingRequiredException(_buf, decodedStrings[2]);


        // Leftover content that starts with another SEQUENCE or OCTET STRING counts as an
        // out-of-order element; other trailing tags are ignored.
        if (!_dc.expired()) {
            Asn1Tag _mt = _buf.peekTag();

            if (_mt.equals((short) 0x0000, (short) 0x0020, 0x10))

                throw new Asn1SeqOrderException();

            if (_mt.equals((short) 0x0000, (short) 0x0000, 0x04))

                throw new Asn1SeqOrderException();

        }
    }

    /**
     * Returns the number of bytes added to the buffer. The SEQUENCE header is counted only when
     * encodeTag is true.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _buf, boolean encodeTag)
            throws Asn1Exception {
        int _size = 0;
        boolean guard = MessageImprint.decodeGuard;

        // Written first because the backward-filling buffer needs the last field of the SEQUENCE
        // to go in first.
        if (hashedMessage != null) {
            _size += hashedMessage.encode(_buf, true);
            if (guard)
                throw new Asn1MissingRequiredException(decodedStrings[0]);
        } else
            throw new Asn1MissingRequiredException(decodedStrings[0]);

        if (hashAlgorithm != null) {
            _size += hashAlgorithm.encode(_buf, true);
            if (guard)
                throw new Asn1MissingRequiredException(decodedStrings[1]);
        } else
            throw new Asn1MissingRequiredException(decodedStrings[1]);

        // The length is known only after both fields are written. For example, a 15-byte algorithm
        // plus a 22-byte octet string give 37 content bytes, and the header 0x30 0x25 brings the
        // result to 39.
        if (encodeTag)
            _size += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _size);

        return _size;
    }

    /**
     * Prints the header label, then each non-null field one level deeper; unset fields produce no
     * line.
     */
    @Override
    public void print(PrintStream _out,
                      String _varName,
                      int _level) {
        try {
            indent(_out, _level);
            _out.println(_varName + decodedStrings[5]);

            if (hashAlgorithm != null) {
                hashAlgorithm.print
                        (_out, decodedStrings[4], _level + 1);
            }

            if (hashedMessage != null) {
                hashedMessage.print
                        (_out, decodedStrings[6], _level + 1);
            }

            indent(_out, _level);
            _out.println("");
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
    }

    /**
     * A static flag shared by every instance of both classes; it is read once at the start of each
     * decode and encode.
     */
    public static boolean decodeGuard;
    public static boolean controlFlag;
    /**
     * Seven labels: indexes 0 and 1 are used by encode, 2 and 3 by decode, and 4 to 6 by print.
     */
    private static final String[] decodedStrings;

    // XORs each character in place with a five-character repeating key
    private static void xorDecode(char[] chars) {
        // Same scheme as in ESYAReqEx, but with this class's own five-entry key, cycled by pos %
        // 5.
        int pos = 0;
        while (pos < chars.length) {
            char key;
            switch (pos % 5) {
                case 0:
                    key = '%';
                    break;
                case 1:
                    key = '4';
                    break;
                case 2:
                    key = 'O';
                    break;
                case 3:
                    key = '4';
                    break;
                default:
                    key = '\030';
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
    }

    static {
        // Fills the label table once at class load, before any method can index it.
        String[] strings = new String[7];
        for (int index = 0; index < strings.length; index++) {
            char[] chars = "".toCharArray();
            xorDecode(chars);
            strings[index] = new String(chars).intern();
        }
        decodedStrings = strings;
        setKey(KeyHolder.DecodeKey);
    }

}

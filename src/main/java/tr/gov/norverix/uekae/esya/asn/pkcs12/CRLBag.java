/*
 * Holds a CRL bag as a BER SEQUENCE of an object identifier followed by an open-type value inside
 * an explicit context tag [0], and converts it to and from BER with the ASN.1 runtime. decode
 * first clears both fields with init, then reads the identifier and the tagged value in that
 * order, and rejects a further identifier as out of order. encode writes the same parts back to
 * front, value first, so each length is known before its header is written. Both methods require
 * both fields and read the shared static PKCS12Attribute.bypassFlag. print writes a labelled tree
 * from the label table built once at class load.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs12;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class CRLBag extends Asn1Type {

    // Declaration
    private static final long serialVersionUID = 55;
    /**
     * Identifier of the CRL type; required by decode and encode, null until assigned or decoded.
     */
    public Asn1ObjectIdentifier crlId;
    /**
     * Value whose meaning depends on crlId, carried as an open type; required for encoding.
     */
    public Asn1OpenType crltValue;

    // Encoder Value Labels
    private static final String[] crlBagLabels;

    static {
        // Label slots: 0 heads print output, 1 and 2 label the fields in print, 3 names the
        // missing element on decode, 4 and 5 name the missing identifier and value on encode.
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            // each character is XOR-ed with a repeating five-value mask
            while (pos < chars.length) {
                int mask;
                // The mask repeats every five characters, so position 5 uses 100 again, like
                // position 0.
                switch (pos % 5) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
                pos++;
            }
            // Interning lets equal labels share one String instance.
            decoded[n] = new String(chars).intern();
        }
        crlBagLabels = decoded;
        setKey(KeyHolder.DecodeKey);
    }

    // Methods
    public CRLBag() {
        // Both fields start null, so a later decode or direct assignment must fill them before
        // encode succeeds.
        init();
    }

    /**
     * The arguments are stored without null checks; encode is where a null field is rejected.
     */
    public CRLBag(Asn1ObjectIdentifier crlId, Asn1OpenType crltValue) {
        this.crlId = crlId;
        this.crltValue = crltValue;
    }

    // Constructor to initialize OID components
    public CRLBag(int[] crlId, Asn1OpenType crltValue) {
        // The array lists the identifier's arcs, for example {1, 2, 3} for the OID 1.2.3.
        this.crlId = new Asn1ObjectIdentifier(crlId);
        this.crltValue = crltValue;
    }

        /**
         * decode calls this before reading, so a failed decode never leaves fields from an earlier
         * one.
         */
        public void init() {
            crlId = null;
            crltValue = null;
        }

    /**
     * With expTag true the SEQUENCE tag and length are read from the stream; otherwise expLen is
     * taken as the content length already parsed by the caller.
     */
    @Override
        public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean expTag, int expLen)
        throws Asn1Exception, IOException
            {
                // A nonzero flag makes decoding fail with a missing-element error right after the
                // identifier is read.
                boolean implTag = (PKCS12Attribute.bypassFlag != 0);
                int decodeLen = expLen;

                try {
                    if (expTag)
                        decodeLen = super.matchTag(decodeBuffer, Asn1Tag.SEQUENCE);

                    init();
                    // The context bounds element matching to decodeLen bytes, or to the
                    // end-of-contents marker when the length is indefinite.
                    Asn1BerDecodeContext decodeContext = new Asn1BerDecodeContext(decodeBuffer, decodeLen);
                    IntHolder elemLen = new IntHolder();
                    try {
                        try {
                            // Universal class 0x00, primitive form 0x00, number 6 is the OBJECT
                            // IDENTIFIER tag; elemLen receives its content length.
                            if (decodeContext.matchElemTag((short)0x00, (short)0x00, 0x06, elemLen, false)) {
                                crlId = new Asn1ObjectIdentifier();
                                crlId.decode(decodeBuffer, true, elemLen.value);
                            }
                            else {
                                throw new Asn1MissingRequiredException(decodeBuffer, crlBagLabels[3]);
                            }

                            if (implTag) {
                                throw new Asn1MissingRequiredException(decodeBuffer, crlBagLabels[3]);
                            }
                            // Context class 0x80, constructed form 0x20, number 0 is the [0]
                            // wrapper; the open type inside is decoded with its own tag, so it
                            // reads a full inner element.
                            if (decodeContext.matchElemTag((short)0x80, (short)0x20, 0x00, elemLen, true)) {
                                crltValue = new Asn1OpenType();
                                crltValue.decode(decodeBuffer, true, 0);
                                // an indefinite-length explicit tag ends with an end-of-contents marker
                                if (elemLen.value == -9999) {
                                    super.matchTag(decodeBuffer, Asn1Tag.EOC);
                                    if (implTag) {
                                        throw new Asn1MissingRequiredException(decodeBuffer);
                                    }
                                }
                            }
                            else {
                                throw new Asn1MissingRequiredException(decodeBuffer);
                            }

                            // Leftover content is allowed unless it begins with another OBJECT
                            // IDENTIFIER, which is reported as a sequence-order error.
                            if (!decodeContext.expired()) {
                                Asn1Tag peekTag = decodeBuffer.peekTag();
                                if (peekTag.equals((short)0x00, (short)0x00, 0x06)) {
                                    throw new Asn1SeqOrderException();
                                }
                            }

                            // An indefinite outer length (-9999) ends with its own end-of-contents
                            // marker, which must be consumed to leave the buffer just past this
                            // bag.
                            if (expTag && decodeLen == -9999)
                                super.matchTag(decodeBuffer, Asn1Tag.EOC);
                        } catch (Asn1Exception ae) {
                            throw ae;
                        }
                    } catch (Asn1Exception ae) {
                        throw ae;
                    }
                } catch (Asn1Exception ae) {
                    // Each catch rethrows the same exception, so callers see the runtime's
                    // original error.
                    throw ae;
                }
            }

    /**
     * Returns the number of bytes written; with encTag false the SEQUENCE header is left to the
     * caller.
     */
    @Override
        public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean encTag)
        throws Asn1Exception
            {
                boolean implTag = (PKCS12Attribute.bypassFlag != 0);
                int totalEncodedLen = 0;

                try {
                    try {
                        // The buffer fills from the end toward the front, because each header is
                        // written after its content and sized from it; a 20-byte value therefore
                        // gets a 2-byte [0] header for 22 bytes.
                        if (crltValue != null) {
                            int encodedLen = crltValue.encode(encodeBuffer, true);
                            totalEncodedLen += encodedLen + encodeBuffer.encodeTagAndLength((short)0x80, (short)0x20, 0x00, encodedLen);
                        }
                        else {
                            throw new Asn1MissingRequiredException(crlBagLabels[5]);
                        }

                        if (implTag) {
                            throw new Asn1MissingRequiredException(crlBagLabels[5]);
                        }
                        // Writing the identifier after the value places it in front, restoring
                        // field order; its encode includes its own tag and length.
                        if (crlId != null) {
                            int encodedLen = crlId.encode(encodeBuffer, true);
                            totalEncodedLen += encodedLen;
                        }
                        else {
                            throw new Asn1MissingRequiredException(crlBagLabels[4]);
                        }

                        if (implTag) {
                            throw new Asn1MissingRequiredException(crlBagLabels[4]);
                        }
                        // The header covers everything written so far, for example 22 + 11 = 33
                        // content bytes plus a 2-byte SEQUENCE header returns 35.
                        if (encTag) {
                            totalEncodedLen += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalEncodedLen);
                        }
                    } catch (Asn1Exception ae) {
                        throw ae;
                    }
                } catch (Asn1Exception ae) {
                    throw ae;
                }
                return totalEncodedLen;
            }

    /**
     * Prints a header at level and each non-null field one level deeper; unlike encode, null
     * fields are silently skipped.
     */
    @Override
    public void print(PrintStream ps, String name, int level)
        {
            try {
                indent(ps, level);
                ps.println(name + crlBagLabels[0]);

                if (crlId != null)
                    crlId.print(ps, crlBagLabels[1], level + 1);
            } catch (Asn1MissingRequiredException mre) {
                throw mre;
            }
            try {
                if (crltValue != null)
                    crltValue.print(ps, crlBagLabels[2], level + 1);
            } catch (Asn1MissingRequiredException mre) {
                throw mre;
            }
            indent(ps, level);
            ps.println("");
        }
}

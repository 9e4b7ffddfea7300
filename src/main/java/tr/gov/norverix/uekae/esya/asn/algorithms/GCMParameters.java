/*
 * Holds the two fields of a GCM parameter SEQUENCE, a required nonce OCTET STRING and an ICV
 * length INTEGER that defaults to 12, and converts them to and from BER through the runtime's
 * Asn1Type hooks. decode resets the object with init, then reads the nonce and the optional length
 * in that order inside a context bounded by the content length, and checks that the length lies in
 * 12 to 16. encode writes the fields in reverse into a buffer filled from its end, leaves out a
 * length equal to 12, and prepends the SEQUENCE header when explicit. print writes each non-null
 * field one level deeper. Labels for printing and errors come from a static table built once when
 * the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * GCM-Parameters
 *
 */
@SuppressWarnings({ "all" })
public class GCMParameters extends Asn1Type
{
    private static final long serialVersionUID = 55L;



    /**
     * Asn1OctetString
     * required
     */
    public Asn1OctetString aes_nonce;

    /**
     * Asn1Integer
     * default: 12
     */
    public Asn1Integer aes_ICVlen;



    /**
     * Creates an empty GCMParameters with the default ICV length.
     */
    public GCMParameters ()
    {
        // Leaves aes_nonce null, so encode throws Asn1MissingRequiredException until a nonce is
        // set, while aes_ICVlen starts at the default 12.
        init ();
    }

    public GCMParameters (Asn1OctetString aes_nonce, Asn1Integer aes_ICVlen)
    {

        // No range check happens here: a length outside 12 to 16 is rejected only when encode
        // runs, and a null length is simply left out of the encoding.
        this.aes_nonce = aes_nonce;
        this.aes_ICVlen = aes_ICVlen;
    }

    /**
     * DEFAULT constructor for GCMParameters.
     */
    public GCMParameters (Asn1OctetString aes_nonce)
    {
        this.aes_nonce = aes_nonce;
        // The default is stored as an explicit value, but encode still leaves it out because it
        // equals 12.
        this.aes_ICVlen = new Asn1Integer(12);
    }

    /**
     * PRIMITIVE constructor for GCMParameters.
     */
    public GCMParameters (byte[] nonce, long aesICVlen) {
        this.aes_nonce = new Asn1OctetString(nonce);
        // aesICVlen is not validated here; for example 20 is accepted now, but encode then throws
        // Asn1ConsVioException.
        this.aes_ICVlen = new Asn1Integer(aesICVlen);
    }

    public GCMParameters (byte[] nonce) {
        this.aes_nonce = new Asn1OctetString(nonce);
        this.aes_ICVlen = new Asn1Integer(12);
    }

    /**
     * Resets the state of this object
     */
    public void init ()
    {
        aes_nonce = null;
        // Restoring 12 rather than null is what makes an absent ICV length decode as the default.
        aes_ICVlen = new Asn1Integer(12);
    }

    /**
     * Decode GCMParameters
     */
    @Override
    public void decode
        (Asn1BerDecodeBuffer buffer,
         boolean explicit,
         int implLength)
        throws Asn1Exception, IOException
    {
        Asn1BerDecodeContext tmpContext;
        IntHolder lenHolder = new IntHolder ();
        int dataLength = 0;

        try {
            if (explicit) {
                // With explicit tagging the universal SEQUENCE tag must come first, and its length
                // becomes the content length; otherwise the caller's implicit length is used
                // directly.
                dataLength = matchTag (buffer, Asn1Tag.SEQUENCE);
            } else {
                dataLength = implLength;
            }
        } catch (Asn1Exception ae) {
            throw ae;
        }

        // Called after the header is read, so a reused object drops a previous nonce and gets the
        // default length back before the fields are filled.
        init ();

        // The context limits the element matching below to dataLength bytes, so matchElemTag
        // reports no match at the end of the SEQUENCE instead of reading into the data that
        // follows.
        tmpContext = new Asn1BerDecodeContext
            (buffer, dataLength);

        do {
            /* aes_nonce
             * Asn1OctetString
             * required
             */
            try {
                // Universal class, primitive form, tag 4 is OCTET STRING; the nonce must come
                // first, so empty content or any other first element raises
                // Asn1MissingRequiredException.
                if (tmpContext.matchElemTag
                    ((short)0, (short)0, 0x04, lenHolder, false)) {
                    aes_nonce = new Asn1OctetString ();
                    aes_nonce.decode (buffer, true, lenHolder.value);

                    if (_algorithmsValues.controlFlag) {
                        throw new Asn1MissingRequiredException (buffer, labels[4]);
                    }
                } else {
                    throw new Asn1MissingRequiredException (buffer, labels[4]);
                }
            } catch (Asn1Exception ae) {
                throw ae;
            }

            /* aes_ICVlen
             * Asn1Integer
             * default: 12
             */
            try {
                // Tag 2 is INTEGER; when no INTEGER follows the nonce, aes_ICVlen keeps the 12 set
                // by init.
                if (tmpContext.matchElemTag
                    ((short)0, (short)0, 0x02, lenHolder, false)) {
                    aes_ICVlen = new Asn1Integer ();
                    aes_ICVlen.decode (buffer, true, lenHolder.value);

                    // Only 12 through 16 pass; for example an encoded 8 ends decoding with
                    // Asn1ConsVioException, even though the nonce is already set.
                    if( (aes_ICVlen.value == 12) || (aes_ICVlen.value == 13) || (aes_ICVlen.value == 14) || (aes_ICVlen.value == 15) || (aes_ICVlen.value == 16) )
                    {
                        // PASS
                    }
                    else
                    {
                        throw new Asn1ConsVioException (labels[3], aes_ICVlen.value);
                    }
                }                // else default
            } catch (Asn1Exception ae) {
                throw ae;
            }


        } while (false);

        // Content left in the SEQUENCE is checked: if the next tag repeats one of the two field
        // tags the order is wrong and Asn1SeqOrderException is thrown, while an element with any
        // other tag is left unread and decoding returns.
        if (!tmpContext.expired ()) {
            Asn1Tag peekedTag = buffer.peekTag ();

            try {
                if (!peekedTag.equals((short)0, (short)0, 0x04)
                    && !peekedTag.equals((short)0, (short)0, 0x02)
                    )
                    return;
                throw new Asn1SeqOrderException ();
            } catch (Asn1Exception ae) {
                throw ae;
            }
        }

    } // end of decode ()

    /**
     * Encode GCMParameters
     */
    @Override
    public int encode
        (Asn1BerEncodeBuffer buffer,
         boolean explicit)
        throws Asn1Exception
    {
        int cumulativeLen = 0;



        /* encode aes_ICVlen
         * Asn1Integer
         * default: 12
         */
        try {
            // A null length and a length equal to the default 12 both write nothing, so they give
            // the same encoding; only other values are range-checked and written.
            if ((aes_ICVlen != null) && (!aes_ICVlen.equals(12))) {
                if( (aes_ICVlen.value == 12) || (aes_ICVlen.value == 13) || (aes_ICVlen.value == 14) || (aes_ICVlen.value == 15) || (aes_ICVlen.value == 16) )
                {
                    // PASS
                }
                else
                {
                    throw new Asn1ConsVioException (labels[6], aes_ICVlen.value);
                }

                // The INTEGER is written first because the encode buffer grows from its end, which
                // places it after the nonce in the output.
                cumulativeLen += aes_ICVlen.encode (buffer, true);
            }
        } catch (Asn1Exception ae) {
            throw ae;
        }


        /* encode aes_nonce
         * Asn1OctetString
         * required
         */
        if (aes_nonce != null) {
            // cumulativeLen sums the full tag-length-value sizes of both fields; for a 12-byte
            // nonce and a length of 16 that is 14 + 3 = 17 content bytes.
            cumulativeLen += aes_nonce.encode (buffer, true);

            if (_algorithmsValues.controlFlag) {
                throw new Asn1MissingRequiredException (labels[5]);
            }
        } else {
            // A missing nonce makes encoding fail whatever the length field holds.
            throw new Asn1MissingRequiredException (labels[5]);
        }


        if (explicit) {
            // The SEQUENCE header is prepended over the summed content; in the example above, 17
            // content bytes plus a two-byte header return 19.
            cumulativeLen += buffer.encodeTagAndLength
                (Asn1Tag.SEQUENCE, cumulativeLen);
        }

        return cumulativeLen;

    } // end of encode ()

    /**
     * Print GCMParameters
     */
    @Override
    public void print
        (PrintStream _out,
         String _varName,
         int _level)
    {
        indent (_out, _level);
        // The header line comes first, then each non-null field at _level + 1, then a closing line
        // at the original indent.
        _out.println (_varName + labels[1]);


        /* print aes_nonce
         * Asn1OctetString
         * required
         */
        try {
            if (aes_nonce != null) {
                aes_nonce.print (_out, labels[2], _level + 1);
            }
        } catch (Asn1MissingRequiredException ae) {
            throw ae;
        }


        /* print aes_ICVlen
         * Asn1Integer
         * default: 12
         */
        try {
            if (aes_ICVlen != null) {
                aes_ICVlen.print (_out, labels[0], _level + 1);
            }
        } catch (Asn1MissingRequiredException ae) {
            throw ae;
        }


        indent (_out, _level);
        _out.println ("");
    }

    /**
     * Reverses the XOR encoding of a stored label.
     */
    private static String decodeLabel (String s)
    {
        // Each character is XORed with a key chosen by its position modulo 5, so the same key
        // cycle repeats every five characters, and interning lets equal labels share one instance.
        char[] chars = s.toCharArray ();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 50;
                    break;
                case 1:
                    k = 1;
                    break;
                case 2:
                    k = 126;
                    break;
                case 3:
                    k = 61;
                    break;
                default:
                    k = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String (chars).intern ();
    }

    /**
     * An array of string labels used for printing and error messages.
     */
    private static final String labels[];

    static {
        // labels are stored XOR-encoded and decoded when the class loads
        String encoded[] = { "", "", "", "", "", "", "" };
        // The decoded table holds seven entries, and every index used in decode, encode and print
        // must stay below that count.
        String ls[] = new String[7];
        for (int i = 0; i < ls.length; i++) {
            ls[i] = decodeLabel (encoded[i]);
        }
        labels = ls;
        setKey(KeyHolder.DecodeKey);
    }

}

/*
 * Holds a SEQUENCE of three required INTEGERs, k1, k2 and k3, and converts it to and from BER
 * through the runtime's Asn1Type hooks. decode resets all three to null with init, then reads them
 * strictly in order inside a context bounded by the content length, and fails with
 * Asn1MissingRequiredException at the first one that is absent. encode writes k3, k2 and k1 into a
 * buffer filled from its end, so the output reads k1, k2, k3, then prepends the SEQUENCE header
 * when explicit. print lists each non-null field one level deeper, between a header line and a
 * closing brace. Labels come from a static table built once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Pentanomial
 *
 */
@SuppressWarnings({ "all" })
public class Pentanomial extends Asn1Type {
    private static final long serialVersionUID = 55L;


    /**
     * INTEGER
     * required
     */
    public Asn1Integer k1;

    /**
     * INTEGER
     * required
     */
    public Asn1Integer k2;

    /**
     * INTEGER
     * required
     */
    public Asn1Integer k3;


    /**
     * Creates an empty Pentanomial.
     */
    public Pentanomial() {
        // All three fields start null, so encode on a fresh object throws
        // Asn1MissingRequiredException until each one is set.
        init();
    }

    public Pentanomial(Asn1Integer k1_, Asn1Integer k2_, Asn1Integer k3_) {
        // The references are stored as given, with no null check; a null here only shows up when
        // encode runs.
        k1 = k1_;
        k2 = k2_;
        k3 = k3_;
    }

    public Pentanomial(long k1_, long k2_, long k3_) {
        // Each long is wrapped in its own Asn1Integer; this class enforces no range or ordering
        // among the three values.
        k1 = new Asn1Integer(k1_);
        k2 = new Asn1Integer(k2_);
        k3 = new Asn1Integer(k3_);
    }


    /**
     * Resets the state of this object
     */
    public void init ()
    {
        k1 = null;
        k2 = null;
        k3 = null;
    }

    /**
     * Decode Pentanomial
     */
    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implLength) throws Asn1Exception, IOException {
        // flag is read once, so the same setting applies to all three fields during one call.
        boolean flag = _algorithmsValues.controlFlag;
        int dataLength = 0;
        Asn1BerDecodeContext context;
        IntHolder lenHolder = new IntHolder ();
        if (explicit) {
            try {
                // Explicit tagging consumes the SEQUENCE tag and uses its length, while the
                // implicit form relies on implLength from the caller.
                dataLength = matchTag(buffer, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception e) {
                throw e;
            }
        } else {
            dataLength = implLength;
        }
        // Because the fields are reset first, a failed decode leaves set only the fields read
        // before the failure and the rest null.
        init ();
        // The context stops element matching at dataLength bytes, so a SEQUENCE holding only two
        // INTEGERs fails on k3 rather than reading the next structure.
        context = new Asn1BerDecodeContext(buffer, dataLength);
        do {
            try {
                // All three fields share tag 2 (universal, primitive INTEGER), so position alone
                // decides which field an INTEGER fills, and the first one becomes k1.
                if (context.matchElemTag((short) 0x0, (short) 0x0, 0x2, lenHolder, false)) {
                    this.k1 = new Asn1Integer();
                    this.k1.decode(buffer, true, lenHolder.value);
                    if (flag)
                        throw new Asn1MissingRequiredException(buffer, labels[8]);
                }
                else
                    throw new Asn1MissingRequiredException(buffer, labels[8]);
            } catch (Asn1Exception e) {
                throw e;
            }
            try {
                // The second INTEGER becomes k2; when the content ends after k1, this raises
                // Asn1MissingRequiredException.
                if (context.matchElemTag((short) 0x0, (short) 0x0, 0x2, lenHolder, false)) {
                    this.k2 = new Asn1Integer();
                    this.k2.decode(buffer, true, lenHolder.value);
                    if (flag)
                        throw new Asn1MissingRequiredException(buffer, labels[9]);
                }
                else
                    throw new Asn1MissingRequiredException(buffer, labels[9]);
            } catch (Asn1Exception e) {
                throw e;
            }
            try {
                // The third INTEGER fills k3.
                if (context.matchElemTag((short) 0x0, (short) 0x0, 0x2, lenHolder, false)) {
                    this.k3 = new Asn1Integer();
                    this.k3.decode(buffer, true, lenHolder.value);
                    if (flag)
                        throw new Asn1MissingRequiredException(buffer, labels[7]);
                }
                else
                    throw new Asn1MissingRequiredException(buffer, labels[7]);
            } catch (Asn1Exception e) {
                throw e;
            }
        } while (false);
        // A fourth INTEGER after k3 counts as out of order and raises Asn1SeqOrderException;
        // content with any other tag is left unread and the method returns.
        if (!context.expired()) {
            Asn1Tag ptag = buffer.peekTag();
            try {
                if (ptag.equals((short) 0x0, (short) 0x0, 0x2) == false)
                    return;
                else
                    throw new Asn1SeqOrderException();
            } catch (Asn1Exception e) {
                throw e;
            }
        }
    }

    /**
     * Encode Pentanomial
     */
    @Override
    public int encode
        (Asn1BerEncodeBuffer buffer,
         boolean explicit)
        throws Asn1Exception
    {
        boolean flag = _algorithmsValues.controlFlag;
        int cumulativeLen = 0;



        /* encode k3
         * INTEGER
         * required
         */
        if (k3 != null) {
            // k3 is encoded first because the buffer grows from its end, so the three fields
            // appear as k1, k2, k3 in the output.
            cumulativeLen += k3.encode (buffer, true);
            if (flag) {
                throw new Asn1MissingRequiredException (labels[1]);
            }
        } else {
            // Each required field is checked only when it is reached, so with k3 present and k2
            // null, k3 is already in the buffer when the exception is thrown.
            throw new Asn1MissingRequiredException (labels[1]);
        }


        /* encode k2
         * INTEGER
         * required
         */
        if (k2 != null) {
            cumulativeLen += k2.encode (buffer, true);
            if (flag) {
                throw new Asn1MissingRequiredException (labels[2]);
            }
        } else {
            throw new Asn1MissingRequiredException (labels[2]);
        }


        /* encode k1
         * INTEGER
         * required
         */
        if (k1 != null) {
            // cumulativeLen ends as the sum of the three INTEGER encodings; for k1=2, k2=3 and
            // k3=5 each takes 3 bytes, giving 9.
            cumulativeLen += k1.encode (buffer, true);
            if (flag) {
                throw new Asn1MissingRequiredException (labels[0]);
            }
        } else {
            throw new Asn1MissingRequiredException (labels[0]);
        }


        if (explicit) {
            // With the header added, the example returns 11: two header bytes over 9 content
            // bytes.
            cumulativeLen += buffer.encodeTagAndLength
                (Asn1Tag.SEQUENCE, cumulativeLen);
        }

        return cumulativeLen;

    } // end of encode ()

    /**
     * Print Pentanomial
     */
    @Override
    public void print
        (PrintStream _out,
         String _varName,
         int _level)
    {
        indent (_out, _level);
        // Fields print at _level + 1 in the order k1, k2, k3, any null ones are skipped, and the
        // closing brace goes back to _level.
        _out.println (_varName + labels[6]);


        /* print k1
         * INTEGER
         * required
         */
        try {
            if (k1 != null) {
                k1.print (_out, labels[5], _level + 1);
            }
        } catch (Asn1MissingRequiredException ae) {
            throw ae;
        }


        /* print k2
         * INTEGER
         * required
         */
        try {
            if (k2 != null) {
                k2.print (_out, labels[3], _level + 1);
            }
        } catch (Asn1MissingRequiredException ae) {
            throw ae;
        }


        /* print k3
         * INTEGER
         * required
         */
        try {
            if (k3 != null) {
                k3.print (_out, labels[4], _level + 1);
            }
        } catch (Asn1MissingRequiredException ae) {
            throw ae;
        }


        indent (_out, _level);
        _out.println ("}");
    }

    /**
     * Reverses the XOR encoding of a stored label.
     */
    private static String decodeLabel (String s)
    {
        // Each character is XORed with a key picked by its index modulo 5, and the result is
        // interned.
        char[] chars = s.toCharArray ();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 7;
                    break;
                case 1:
                    k = 54;
                    break;
                case 2:
                    k = 16;
                    break;
                case 3:
                    k = 30;
                    break;
                default:
                    k = 63;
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
        String encoded[] = { "", "", "", "", "", "", "", "", "", "" };
        // The table holds ten entries, and every index used by decode, encode and print must stay
        // below that count.
        String ls[] = new String[10];
        for (int i = 0; i < ls.length; i++) {
            ls[i] = decodeLabel (encoded[i]);
        }
        labels = ls;
        setKey(KeyHolder.DecodeKey);
    }
}

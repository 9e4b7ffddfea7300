/*
 * Represents a time-stamp accuracy as an ASN.1 SEQUENCE of three optional members: an untagged
 * INTEGER for seconds and context-tagged [0] and [1] INTEGERs for millis and micros, each of the
 * latter limited to 1 through 999. decode resets all members with init and fills only those
 * present, in that fixed order, checking ranges and the length each tagged member declared. encode
 * writes present members last-first into the back-filled buffer and applies the same range checks.
 * A null member means absent in both directions, and print walks the same members for display.
 * Labels for print and the range errors come from lookupStrings, filled by the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class Accuracy extends Asn1Type {
    private static final long serialVersionUID = 0x37L;

    /**
     * All three members are optional: null means absent, and encode and print skip it.
     */
    public Asn1Integer seconds;
    /**
     *  MIN : 1
     *  MAX : 999
     */
    public Asn1Integer millis;
    /**
     *  MIN : 1
     *  MAX : 999
     */
    public Asn1Integer micros;


    public Accuracy() {
        init();
    }

    public Accuracy(Asn1Integer seconds_, Asn1Integer millis_, Asn1Integer micros_) {
        seconds = seconds_;
        millis = millis_;
        micros = micros_;
    }

    /**
     * Wraps the longs with no range check, so a millis or micros outside 1 to 999 is caught only
     * when encode runs; all three members end up present.
     */
    public Accuracy(long seconds_, long millis_, long micros_) {
        seconds = new Asn1Integer(seconds_);

        millis = new Asn1Integer(millis_);

        micros = new Asn1Integer(micros_);
    }

    public void init() {
        seconds = null;
        millis = null;
        micros = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decBuf,
            boolean elemDef, int explicitLength) throws Asn1Exception,
            IOException {

        int emdl = 0;
        // With elemDef true the SEQUENCE tag is read and its length taken from the buffer;
        // otherwise explicitLength, supplied by a caller that consumed the tag, bounds the
        // content.
        if (elemDef) {
            try {
                emdl = this.matchTag(decBuf, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception ex) {
                throw ex;
            }
        } else {
            emdl = explicitLength;
        }

        // Resetting first keeps members absent from this encoding null instead of holding values
        // from an earlier decode.
        init();

        Asn1BerDecodeContext dcontext = new Asn1BerDecodeContext(decBuf, emdl);

        boolean flag;
        IntHolder elmLen = new IntHolder();
        try {
            // seconds is an untagged INTEGER; when the first element is not one, seconds stays
            // null and matching goes on with the same element.
            flag = dcontext.matchElemTag((short) 0, (short) 0, 2, elmLen, false);
            if (flag) {
                seconds = new Asn1Integer();
                seconds.decode(decBuf, true, elmLen.value);
            }
        } catch (Asn1Exception ex) {
            throw ex;
        }
        try {
            // Class 128 (context-specific) tag 0 marks millis; its contents are decoded with the
            // explicit flag false because the [0] tag stands in place of the INTEGER tag.
            flag = dcontext.matchElemTag((short) 128, (short) 0, 0, elmLen, true);
            if (flag) {
                // The byte count before decoding lets the bytes actually consumed be compared with
                // the length the tag declared.
                int ebuflen = decBuf.getByteCount();
                try {
                    millis = new Asn1Integer();
                    millis.decode(decBuf, false, elmLen.value);
                    // Example: a decoded 0 or 1000 throws a constraint violation carrying the
                    // value, while 1 and 999 pass.
                    if (millis.value < 1L || millis.value > 999L) {
                        throw new Asn1ConsVioException(lookupStrings[6], millis.value);
                    }
                } catch (Asn1Exception ex) {
                    throw ex;
                }
                int length = decBuf.getByteCount() - ebuflen;
                // A mismatch means the declared length and the integer's own encoding disagree;
                // the check is skipped when elmLen holds -9999.
                if (length != elmLen.value && elmLen.value != -9999) {
                    throw new Asn1InvalidLengthException();
                }
            }
        } catch (Asn1Exception ex) {
            throw ex;
        }
        try {
            // Same steps for micros under tag [1]; each member is tried once, so [1] arriving
            // before [0] sets micros, leaves millis null, and then trips the trailing check.
            flag = dcontext.matchElemTag((short) 128, (short) 0, 1, elmLen, true);
            if (flag) {
                int ebuflen = decBuf.getByteCount();
                try {
                    micros = new Asn1Integer();
                    micros.decode(decBuf, false, elmLen.value);
                    if (micros.value < 1L || micros.value > 999L) {
                        throw new Asn1ConsVioException(lookupStrings[7], micros.value);
                    }
                } catch (Asn1Exception ex) {
                    throw ex;
                }
                int length = decBuf.getByteCount() - ebuflen;
                if (length != elmLen.value && elmLen.value != -9999) {
                    throw new Asn1InvalidLengthException();
                }
            }
        } catch (Asn1Exception ex) {
            throw ex;
        }

        // Anything left that carries one of the three member tags is out of order or repeated and
        // raises an order error; other trailing tags pass unchecked.
        if (!dcontext.expired()) {
            Asn1Tag next = decBuf.peekTag();
            try {
                if (next.equals((short) 0, (short) 0, 2)
                        || next.equals((short) 128, (short) 0, 0)
                        || next.equals((short) 128, (short) 0, 1)) {
                    throw new Asn1SeqOrderException();
                }
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }

    }

    @Override
    public int encode(Asn1BerEncodeBuffer encBuf, boolean xEncode) throws Asn1Exception {
        int __l = 0;

        // micros is written first because the buffer fills from its end, so the output reads
        // seconds, millis, micros.
        if (micros != null) {
            if (micros.value < 1L || micros.value > 999L) {
                throw new Asn1ConsVioException(lookupStrings[1], micros.value);
            }

            // Contents go in without their own tag, then the [1] tag and length are added around
            // them; for micros 500 the contents take 2 bytes and the tag and length 2 more, so
            // ___l is 4.
            int ___l = micros.encode(encBuf, false);
            ___l += encBuf.encodeTagAndLength((short) 128, (short) 0, 1, ___l);
            __l += ___l;
        }
        if (millis != null) {
            if (millis.value < 1L || millis.value > 999L) {
                throw new Asn1ConsVioException(lookupStrings[0], millis.value);
            }

            int ___l = millis.encode(encBuf, false);
            ___l += encBuf.encodeTagAndLength((short) 128, (short) 0, 0, ___l);
            __l += ___l;
        }
        // seconds keeps its universal INTEGER tag, matching the untagged match in decode.
        if (seconds != null) {
            __l += seconds.encode(encBuf, true);
        }

        // xEncode adds the SEQUENCE tag and total content length; passing false yields only the
        // member bytes for a caller that supplies its own tag.
        if (xEncode) {
            __l += encBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, __l);
        }

        return __l;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        try {
            indent(_out, _level);
            // Prints a header line, then each present member one level deeper, then an indented
            // closing line.
            _out.println(_varName + lookupStrings[3]);
            if (seconds != null) {
                seconds.print(_out, lookupStrings[5], _level + 1);
            }
        } catch (Asn1ConsVioException ex) {
            throw ex;
        }

        try {
            if (millis != null) {
                millis.print(_out, lookupStrings[4], _level + 1);
            }
        } catch (Asn1ConsVioException ex) {
            throw ex;
        }

        try {
            if (micros != null) {
                micros.print(_out, lookupStrings[2], _level + 1);
            }
        } catch (Asn1ConsVioException ex) {
            throw ex;
        }

        indent(_out, _level);
        _out.println("");
    }

    /**
     * Eight labels: slots 0 and 1 serve the encode range errors, 2 to 5 serve print, and 6 and 7
     * serve the decode range errors.
     */
    private static final String[] lookupStrings;

    // Decodes the string table, then hands the runtime its key
    static {
        // Each pass XORs value's characters with a mask chosen by position mod 5, interns the
        // result, stores it at index, then advances step and index; step starts at -1 so the
        // default case fills slot 0, and the pass with step 6 fills slot 7 and ends the loop.
        String[] strings = new String[8];
        int index = 0;
        String value = "";
        int step = -1;
        do {
            int current = step;
            char[] chars = value.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (pos < length) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 26;
                        break;

                    case 1:
                        mask = 10;
                        break;

                    case 2:
                        mask = 102;
                        break;

                    case 3:
                        mask = 109;
                        break;

                    default:
                        mask = 89;
                        break;
                }

                chars[pos] = (char) (chars[pos] ^ mask);
                pos++;
            }
            value = new String(chars).intern();
            switch (current) {
                default:
                    strings[index] = value;
                    index = 1;
                    value = "";
                    step = 0;
                    break;

                case 0:
                    strings[index] = value;
                    index = 2;
                    value = "";
                    step = 1;
                    break;

                case 1:
                    strings[index] = value;
                    index = 3;
                    value = "";
                    step = 2;
                    break;

                case 2:
                    strings[index] = value;
                    index = 4;
                    value = "";
                    step = 3;
                    break;

                case 3:
                    strings[index] = value;
                    index = 5;
                    value = "";
                    step = 4;
                    break;

                case 4:
                    strings[index] = value;
                    index = 6;
                    value = "";
                    step = 5;
                    break;

                case 5:
                    strings[index] = value;
                    index = 7;
                    value = "";
                    step = 6;
                    break;

                case 6:
                    strings[index] = value;
                    break;
            }
            if (current == 6) {
                break;
            }
        } while (true);
        lookupStrings = strings;
        // Runs after lookupStrings is assigned, passing KeyHolder.DecodeKey to the static
        // Asn1Type.setKey whenever this class initializes.
        Asn1Type.setKey(KeyHolder.DecodeKey);
    }
}

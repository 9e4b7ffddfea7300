/*
 * Holds a SEQUENCE of a currency choice, an integer amount and an integer exponent, and converts
 * it to and from BER. decode reads the SEQUENCE header when asked, clears the fields, then
 * requires the three components in that order. It hands the currency to Iso4217CurrencyCode, whose
 * decode also updates the static parseCount declared here. encode writes the components back to
 * front and adds the header last, and print dumps each field that is set. The fields are public
 * and may be null, and encode refuses any null one.
 */
package tr.gov.norverix.uekae.esya.asn.etsiqc;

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

@SuppressWarnings({"unused", "unchecked"})

public class MonetaryValue extends Asn1Type {
    private final static long serialVersionUID = 55L;

    public Iso4217CurrencyCode currency;
    public Asn1Integer amount;
    public Asn1Integer exponent;
    // Shared across all instances; only Iso4217CurrencyCode.decode increments it, and only while
    // BaseASNWrapper.parseFlag is true. Nothing here resets it.
    public static int parseCount;

    public MonetaryValue() {
        init();
    }

    // Stores the given objects as passed; nulls are accepted here but make encode throw.
    public MonetaryValue(Iso4217CurrencyCode currency_, Asn1Integer amount_, Asn1Integer exponent_) {
        currency = currency_;
        amount = amount_;
        exponent = exponent_;
    }

    // Wraps the two longs in new Asn1Integer objects, e.g. amount 12345 with exponent -2.
    public MonetaryValue(Iso4217CurrencyCode currency_, long amount_, long exponent_) {
        currency = currency_;
        amount = new Asn1Integer(amount_);
        exponent = new Asn1Integer(exponent_);
    }

    // decode calls this first, so a reused object never mixes old and new fields when a later
    // component turns out to be missing.
    public void init() {
        currency = null;
        amount = null;
        exponent = null;
    }

    // Decodes the BER-encoded SEQUENCE of currency, amount and exponent
    public void decode(Asn1BerDecodeBuffer _b,
                       boolean explicitTag, int implicitLen)
            throws Asn1Exception, IOException {
        int l;

        try {
            // With explicitTag, the SEQUENCE tag must come next and its length is read; otherwise
            // the caller has already consumed the header and passes the content length.
            if (explicitTag) {
                l = matchTag(_b, Asn1Tag.SEQUENCE);
            } else {
                l = implicitLen;
            }
        } catch (Asn1Exception e) {
            throw e;
        }

        init();
        // Bounds the component reads to l bytes; expired() becomes true once they are used up, so
        // an empty SEQUENCE ends in the missing-required error at the bottom.
        Asn1BerDecodeContext _context =
                new Asn1BerDecodeContext(_b, l);
        IntHolder elemLen = new IntHolder();
        Asn1Tag tagId;

        try {
            if (!_context.expired()) {
                tagId = _b.peekTag();
                // The currency is recognised by peeking for an INTEGER or PrintableString tag
                // without consuming it, because the choice decodes its own header; elemLen has not
                // been filled yet, and the choice ignores it.
                if (tagId.equals((short) 0, (short) 0, _NUMERIC_TAG_ID)
                        || tagId.equals((short) 0, (short) 0, _ALPHABETIC_TAG_ID)) {
                    currency = new Iso4217CurrencyCode();
                    currency.decode(_b, true, elemLen.value);
                } else {
                    throw new Asn1MissingRequiredException(_b, messages[4]);
                }

                // The next element must carry the INTEGER tag; otherwise the amount is reported
                // missing.
                if (_context.matchElemTag((short) 0,
                        (short) 0, _AMOUNT_TAG_ID,
                        elemLen, false)) {
                    amount = new Asn1Integer();
                    amount.decode(_b, true, elemLen.value);
                } else {
                    throw new Asn1MissingRequiredException(_b, messages[6]);
                }

                // The exponent shares tag 2 with the amount, so the two are told apart only by
                // position.
                if (_context.matchElemTag((short) 0,
                        (short) 0, _EXPONENT_TAG_ID,
                        elemLen, false)) {
                    exponent = new Asn1Integer();
                    exponent.decode(_b, true, elemLen.value);
                } else {
                    throw new Asn1MissingRequiredException(_b, messages[5]);
                }

                // If bytes remain, another INTEGER would be an extra component and is rejected as
                // out of order; other leftover tags are not checked here.
                if (!_context.expired()) {
                    tagId = _b.peekTag();
                    try {
                        if (tagId.equals((short) 0, (short) 0, _EXPONENT_TAG_ID)) {
                            throw new Asn1SeqOrderException();
                        }
                    } catch (Asn1Exception ex) {
                        throw ex;
                    }

                }
            } else {
                throw new Asn1MissingRequiredException(_b, messages[7]);
            }
        } catch (Asn1Exception e) {
            throw e;
        }

    }

    // Encodes the components in reverse order and returns the encoded length
    public int encode(Asn1BerEncodeBuffer _b, boolean explicitTag)
            throws Asn1Exception {
        int _total = 0;

        // Components are written last first, matching the reverse-filling encode buffer, so the
        // output reads currency, amount, exponent. Any null component throws before the header is
        // written.
        if (exponent != null) {
            _total += exponent.encode(_b, true);
        } else {
            throw new Asn1MissingRequiredException(messages[10]);
        }

        if (amount != null) {
            _total += amount.encode(_b, true);
        } else {
            throw new Asn1MissingRequiredException(messages[8]);
        }

        if (currency != null) {
            _total += currency.encode(_b, true);
        } else {
            throw new Asn1MissingRequiredException(messages[9]);
        }

        // The header follows the content so its length is the summed total; for example, 12
        // content bytes give tag 0x30, length 12 and a return value of 14.
        if (explicitTag) {
            _total += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _total);
        }

        return _total;
    }

    // Prints each component that is set, one level deeper under its own label; null components are
    // skipped without error.
    public void print(PrintStream _out, String _varName, int _level) {
        try {
            indent(_out, _level);
            _out.println(_varName + messages[0]);
            if (currency != null) {
                currency.print(_out, messages[1], _level + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }

        try {
            if (amount != null) {
                amount.print(_out, messages[3], _level + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }

        try {
            if (exponent != null) {
                exponent.print(_out, messages[2], _level + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }

        indent(_out, _level);
        _out.println("");
    }

    // These are universal tag numbers: 2 is INTEGER for the amount, the exponent and the numeric
    // currency, and 19 is PrintableString.
    private final static int _AMOUNT_TAG_ID = 2;
    private final static int _ALPHABETIC_TAG_ID = 19;
    private final static int _EXPONENT_TAG_ID = 2;
    private final static int _NUMERIC_TAG_ID = 2;

    private final static String[] messages;

    static {
        // Text table built once at class load; it has eleven slots, and the highest index used
        // above is 10.
        String[] temp = new String[11];

        for (int indx = 0; indx < temp.length; indx++) {
            String cya = "";
            char ch[] = cya.toCharArray();
            int i_ = 0;
            int __ = ch.length;

            // each character is XOR-ed with a repeating five-value key
            while (__ > i_) {
                int val = ch[i_];
                switch (i_ % 5) {
                    case 0:
                        val ^= 0x21;
                        break;
                    case 1:
                        val ^= 0x47;
                        break;
                    case 2:
                        val ^= 0x6c;
                        break;
                    case 3:
                        val ^= 0x53;
                        break;
                    default:
                        val ^= 0x3c;
                }

                ch[i_++] = (char) val;
            }

            cya = new String(ch);
            cya = cya.intern();
            temp[indx] = cya;
        }
        messages = temp;
        setKey(KeyHolder.DecodeKey);
    }


}

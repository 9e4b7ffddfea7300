/*
 * Encodes and decodes, in BER, a choice between an INTEGER limited to 1..999 and a PrintableString
 * of exactly three characters. decode peeks at the next tag to pick the alternative, then rewinds
 * so that type re-reads its own header, checks the constraint, and stores it with setElement.
 * encode checks the same constraints before writing, and print dumps the chosen element. Each
 * successful decode also updates the static counter MonetaryValue.parseCount when
 * BaseASNWrapper.parseFlag is set.
 */
package tr.gov.norverix.uekae.esya.asn.etsiqc;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

@SuppressWarnings({"unused", "unchecked"})

public class Iso4217CurrencyCode extends Asn1Choice {
    private final static long serialVersionUID = 55L;

    // Choice identifiers kept in choiceID by setElement; encode, decode and getElemName all switch
    // on them.
    public final static byte _NUMERIC = (byte) 1;
    public final static byte _ALPHABETIC = (byte) 2;

    public Iso4217CurrencyCode() {
    }

    // The id must match the element type, because encode casts getElement() by id, so a mismatched
    // pair fails there with a ClassCastException.
    public Iso4217CurrencyCode(byte choiceId_, Asn1Type element_) {
        setElement(choiceId_, element_);
    }

    // Maps the current choice id to a label from messages for print; any id other than 1 or 2 gets
    // the fallback entry.
    public String getElemName() {

        try {
            switch (choiceID) {
                case _NUMERIC:
                    return messages[2];
                case _ALPHABETIC:
                    return messages[0];
            }
        } catch (Asn1ConsVioException e) {
            throw e;
        }
        return messages[1];
    }

    public void set_numeric(Asn1Integer val) {
        setElement(_NUMERIC, val);
    }

    public void set_alphabetic(Asn1PrintableString val) {
        setElement(_ALPHABETIC, val);
    }

    // Decodes the BER-encoded choice and checks the consumed length
    public void decode(Asn1BerDecodeBuffer _b,
                       boolean explicitTag, int implicitLen)
            throws Asn1Exception, IOException {
        int l;
        Asn1Tag tagId = new Asn1Tag();
        // The mark lets the header be peeked: the tag decides the alternative, then reset rewinds
        // and the chosen type reads its tag and length again. The explicitTag and implicitLen
        // arguments are not used.
        _b.mark(8);
        l = _b.decodeTagAndLength(tagId);

        int __a = _b.getByteCount();

        // Universal tag 2 is INTEGER and 0x13 (19) is PrintableString; no other tag is accepted.
        if (tagId.equals((short) 0, (short) 0, 0x2)) {
            // component _numeric
            try {
                _b.reset();
                Asn1Integer v = new Asn1Integer();
                v.decode(_b, true, l);
                try {
                    // The range 1..999 is inclusive: 840 passes, while 0 or 1000 throws a
                    // constraint violation carrying the decoded value, and nothing is stored.
                    if ((v.value < 1) || (v.value > 999)) {
                        throw new Asn1ConsVioException(messages[6], v.value);
                    }
                    setElement(_NUMERIC, v);
                } catch (Asn1Exception ex) {
                    throw ex;
                }
            } catch (Asn1Exception e) {
                throw e;
            }

        } else if (tagId.equals((short) 0, (short) 0, 0x13)) {
            // component _alphabetic
            try {
                _b.reset();
                Asn1PrintableString v = new Asn1PrintableString();
                v.decode(_b, true, l);
                try {
                    // Exactly three characters are required, so a four-character string is
                    // rejected and reported with its length 4.
                    if ((v.getLength() != 3)) {
                        throw new Asn1ConsVioException(messages[7], v.getLength());
                    }
                    setElement(_ALPHABETIC, v);
                } catch (Asn1Exception ex) {
                    throw ex;
                }
            } catch (Asn1Exception e) {
                throw e;
            }

        } else {
            try {
                // Any other tag, for example OCTET STRING (4), is reported as an invalid choice
                // option along with the offending tag.
                throw new Asn1InvalidChoiceOptionException(_b, tagId);
            } catch (Asn1Exception e) {
                throw e;
            }

        }
        // Turns the saved count into the number of bytes consumed since the header was first read,
        // so it can be compared with the declared length.
        __a = _b.getByteCount() - __a;

        try {

            // -9999 marks an indefinite length
            if (l != -9999 && l != __a) {
                throw new Asn1InvalidLengthException();
            }
            // While the shared flag is set, each successful decode adds one to the static counter
            // on MonetaryValue.
            if (BaseASNWrapper.parseFlag) {
                MonetaryValue.parseCount += 1;
            }
            return;
        } catch (Asn1Exception e) {
            throw e;
        }

    }

    // Encodes the selected alternative and returns the encoded length
    public int encode(Asn1BerEncodeBuffer _b, boolean explicitTag)
            throws Asn1Exception {
        int _total = 0;

        // Values set through set_numeric or set_alphabetic are not checked when they are set, so a
        // value outside the constraints fails here before any bytes are written.
        switch (choiceID) {
            case _NUMERIC:
                Asn1Integer v1 = (Asn1Integer) getElement();
                try {
                    if ((v1.value < 1) || (v1.value > 999)) {
                        throw new Asn1ConsVioException(messages[5], v1.value);
                    }
                    _total += v1.encode(_b, true);
                    return _total;
                } catch (Asn1Exception ex) {
                    throw ex;
                }

            case _ALPHABETIC:
                Asn1PrintableString v2 = (Asn1PrintableString) getElement();
                try {
                    if ((v2.getLength() != 3)) {
                        throw new Asn1ConsVioException(messages[4], v2.getLength());
                    }
                    _total += v2.encode(_b, true);
                    return _total;
                } catch (Asn1Exception ex) {
                    throw ex;
                }

        }
        try {
            // Reached when choiceID is neither alternative, so nothing is written.
            throw new Asn1InvalidChoiceOptionException();
        } catch (Asn1Exception ex) {
            throw ex;
        }

    }

    // Prints the variable name with a label, then the element one level deeper under its
    // alternative's name; with no element, only the header and the closing blank line appear.
    public void print(PrintStream _out, String _varName, int _level) {
        try {
            indent(_out, _level);
            _out.println(_varName + messages[3]);
            if (element != null) {
                element.print(_out, getElemName(), _level + 1);
            }
        } catch (Asn1ConsVioException e) {
            throw e;
        }

        indent(_out, _level);
        _out.println("");
    }

    private final static String[] messages;

    static {
        // Builds the label and error-text table once at class load; it has eight slots, and
        // indices 0 to 7 are the only ones read above.
        String[] temp = new String[8];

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
                        val ^= 0x4c;
                        break;
                    case 1:
                        val ^= 0x29;
                        break;
                    case 2:
                        val ^= 0x10;
                        break;
                    case 3:
                        val ^= 0x46;
                        break;
                    default:
                        val ^= 0x11;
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

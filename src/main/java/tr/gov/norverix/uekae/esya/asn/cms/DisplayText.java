/*
 * Models an ASN.1 CHOICE among UTF8String, VisibleString and BMPString values, and both decode and
 * encode reject any value whose length is outside 1 to 200. decode reads the next tag to pick the
 * alternative, rewinds, lets the matching string type read the whole element, checks its length
 * and only then stores it through setElement. encode takes the stored element back out by
 * choiceID, checks the same limits and writes it with its own tag. Element names and error
 * messages come from the TEXTS table, which the static initializer fills once at class load
 * through decodeText, before any instance method can run.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BMPString;
import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.Asn1VisibleString;

import java.io.IOException;
import java.io.PrintStream;

public class DisplayText extends Asn1Choice
{
    private static final long serialVersionUID = 55L;

    /**
     * Creates new DisplayText instance
     */
    public DisplayText()
    {
        super();
    }

    /**
     * Creates new DisplayText instance
     * choiceId - oneof the _(SetChoices) variables of this class
     * set - an instance of the type corresponding to choiceId
     */
    public DisplayText(byte choiceId_, Asn1Type set)
    {
        // Precondition: set must be the type that matches choiceId_, because encode casts
        // getElement() to a type picked by choiceID alone.
        setElement(choiceId_, set);
    }

    /**
     * Choice identifiers
     */
    public static final byte _UTF8STRING = 1;
    /**
     * These are the only choiceID values handled; any other value falls to the default branches of
     * getElemName and encode.
     */
    public static final byte _VISIBLESTRING = 2;
    public static final byte _BMPSTRING = 3;

    /**
     * Returns the choice element name corresponding to choiceID
     */
    @Override
    public String getElemName()
    {
        // Each alternative maps to its own TEXTS entry (9, 10 or 8); an unset or unknown choice
        // maps to entry 7.
        switch (choiceID)
        {
            case _UTF8STRING:
                return TEXTS[9];
            case _VISIBLESTRING:
                return TEXTS[10];
            case _BMPSTRING:
                return TEXTS[8];
            default:
                return TEXTS[7];
        }
    }


    /**
     * Set utf8String value
     * @param value The new value to be set
     */
    public void set_utf8String(Asn1UTF8String value)
    {
        // Each setter replaces whatever alternative was stored before, so only one value is ever
        // held.
        setElement(_UTF8STRING, value);
    }
    /**
     * Set visibleString value
     * @param value The new value to be set
     */
    public void set_visibleString(Asn1VisibleString value)
    {
        setElement(_VISIBLESTRING, value);
    }
    /**
     * Set bmpString value
     * @param value The new value to be set
     */
    public void set_bmpString(Asn1BMPString value)
    {
        setElement(_BMPSTRING, value);
    }

    /**
     * Decode from BER
     * @param  b the input buffer of type Asn1BerDecodeBuffer
     * @exception  Asn1Exception
     * @exception  IOException
     */
    @Override
    public void decode(Asn1BerDecodeBuffer b, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        int explicitLen = 0;
        Asn1Tag tag = new Asn1Tag();
        // The mark records the position before the tag, so reset can return there and the chosen
        // string type can read its own tag and length.
        b.mark(8);
        int len = b.decodeTagAndLength(tag);
        // The header length is kept for the check at the end of the method.
        explicitLen=len;
        int start = b.getByteCount();


        // Universal class, primitive form, tag number 12 is the UTF8String tag defined by X.680;
        // 26 and 30 below are VisibleString and BMPString.
        if (tag.equals((short) 0, (short) 0, 12)) {
            b.reset();
            Asn1UTF8String val = new Asn1UTF8String();
            try {
                val.decode(b, true, len);
                // The size rule is inclusive: a length of 0 or 201 throws, while 1 and 200 are
                // accepted.
                if (val.getLength() < 1) {
                    throw new Asn1ConsVioException(TEXTS[4], val.getLength());
                }
                if ( val.getLength() > 200) {
                    throw new Asn1ConsVioException(TEXTS[4], val.getLength());
                }
            } catch (Asn1Exception ae) {
                throw ae;
            }
            try {
                // setElement runs only after both limits pass, so a rejected value leaves the
                // previously stored alternative in place.
                setElement(_UTF8STRING, val);
            } catch (Asn1Exception ae) {
                throw ae;
            }
        }
        else if (tag.equals((short) 0, (short) 0, 26)) {
            // Same steps as the UTF8String branch, with VisibleString and its own error message.
            b.reset();
            Asn1VisibleString val = new Asn1VisibleString();
            try {
                val.decode(b, true, len);
                if (val.getLength() < 1) {
                    throw new Asn1ConsVioException(TEXTS[6], val.getLength());
                }
                if ( val.getLength() > 200) {
                    throw new Asn1ConsVioException(TEXTS[6], val.getLength());
                }
            } catch (Asn1Exception ae) {
                throw ae;
            }
            try {
                setElement(_VISIBLESTRING, val);
            } catch (Asn1Exception ae) {
                throw ae;
            }
        }
        else if (tag.equals((short) 0, (short) 0, 30)) {
            // Same steps again for BMPString; the limits apply to the length that getLength
            // reports.
            b.reset();
            Asn1BMPString val = new Asn1BMPString();
            try {
                val.decode(b, true, len);
                if (val.getLength() < 1) {
                    throw new Asn1ConsVioException(TEXTS[5], val.getLength());
                }
                if ( val.getLength() > 200) {
                    throw new Asn1ConsVioException(TEXTS[5], val.getLength());
                }
            } catch (Asn1Exception ae) {
                throw ae;
            }
            try {
                setElement(_BMPSTRING, val);
            } catch (Asn1Exception ae) {
                throw ae;
            }
        }
        else {
            // Any tag other than the three above fails here, before anything is read past the
            // header.
            throw new Asn1InvalidChoiceOptionException(b, tag);
        }

        try {
            // When len is -9999 the check is skipped; otherwise the bytes counted since start must
            // equal the header length, or the element is rejected.
            if (explicitLen != -9999 && explicitLen != b.getByteCount() - start) {
                throw new Asn1InvalidLengthException();
            }
        } catch (Asn1Exception ae) {
            throw ae;
        }
        return;
    }


    /**
     * Encode to BER
     * @param  b the output buffer of type Asn1BerEncodeBuffer
     * @exception  Asn1Exception
     * @return  the actual length of the encoded data.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer b, boolean explicit)
        throws Asn1Exception
    {
        // Accumulates the byte count returned by the element's own encode, which becomes this
        // method's result.
        int codeLen = 0;
        switch (choiceID)
        {
            case _UTF8STRING:
            {
                // The cast relies on the value stored with choiceID matching that type, as
                // setElement and the setters arrange.
                Asn1UTF8String val = (Asn1UTF8String)getElement();
                try {
                    if (val.getLength() < 1) {
                        throw new Asn1ConsVioException(TEXTS[2], val.getLength());
                    }
                    if ( val.getLength() > 200) {
                        throw new Asn1ConsVioException(TEXTS[2], val.getLength());
                    }
                } catch (Asn1Exception ae) {
                    throw ae;
                }

                // Passing true makes the string write its own universal tag and length, which is
                // what decode later uses to pick the alternative.
                codeLen += val.encode(b, true);
            }
            break;
            case _VISIBLESTRING:
            {
                Asn1VisibleString val = (Asn1VisibleString)getElement();
                try {
                    if (val.getLength() < 1) {
                        throw new Asn1ConsVioException(TEXTS[3], val.getLength());
                    }
                    if ( val.getLength() > 200) {
                        throw new Asn1ConsVioException(TEXTS[3], val.getLength());
                    }
                } catch (Asn1Exception ae) {
                    throw ae;
                }

                codeLen += val.encode(b, true);
            }
            break;
            case _BMPSTRING:
            {
                Asn1BMPString val = (Asn1BMPString)getElement();
                try {
                    if (val.getLength() < 1) {
                        throw new Asn1ConsVioException(TEXTS[1], val.getLength());
                    }
                    if ( val.getLength() > 200) {
                        throw new Asn1ConsVioException(TEXTS[1], val.getLength());
                    }
                } catch (Asn1Exception ae) {
                    throw ae;
                }

                codeLen += val.encode(b, true);
            }
            break;
            default:
                try {
                    // Reached when no alternative has been set or choiceID is outside 1 to 3, so
                    // nothing is written to the buffer.
                    throw new Asn1InvalidChoiceOptionException();
                } catch (Asn1Exception ae) {
                    throw ae;
                }
        }


        return codeLen;
    }


    /**
     * Print to the given output stream with a variable name
     * @param _out the output stream
     * @param _varName a context variable name for printing
     * @param _level the indentation level
     */
    @Override
    public void print(java.io.PrintStream _out,
                      String _varName,
                      int _level)
    {
        indent(_out, _level);
        // Prints a header line for the variable, then the held element one level deeper under its
        // choice name, then a blank line at the original indent.
        _out.println(_varName + TEXTS[0]);
        // A null element is skipped, so an empty choice prints only the header and the blank line.
        if (element != null)
        {
            element.print(_out, getElemName(), _level+1);
        }
        indent(_out, _level);
        _out.println("");
    }


    /**
     * Index use in this class: 0 is the print suffix, 1 to 3 are encode errors for BMP, Visible
     * and UTF8, 4 to 6 are decode errors for UTF8, BMP and Visible, and 7 to 10 are element names.
     */
    private static final String[] TEXTS;

    static
    {
        // Encoded element names and error messages, decoded once at class load
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        // Entries are decoded into a separate array and TEXTS is assigned only once every entry is
        // done, so the loop fills each slot before the table is used.
        String[] texts = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            texts[i] = decodeText(encoded[i]);
        }
        TEXTS = texts;
        setKey(KeyHolder.DecodeKey);
    }

    /**
     * XORs each character with a repeating five-value sequence.
     */
    private static String decodeText(String encoded)
    {
        // toCharArray works on a copy, so the argument string itself is left unchanged.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask depends only on the position modulo 5: indexes 0, 5 and 10 use 83, and
            // index 7 gives 7 % 5 = 2 and so uses 101.
            switch (i % 5) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 36;
                    break;
                default:
                    mask = 96;
                    break;
            }
            // XOR with the same mask is its own inverse, so running the same positions through
            // again restores the input; an empty input returns an empty string.
            chars[i] = (char) (chars[i] ^ mask);
        }
        // The result is interned, so equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}

/*
 * Holds a locality name as one of five ASN.1 string alternatives, each limited to 1 to 128
 * characters, and converts it to and from BER. A value is chosen through the two-argument
 * constructor, a set_ method or decode, all of which record choiceID and element through
 * setElement. encode and getElemName then switch on that choiceID, and encode casts element to the
 * class that matches it. The static initializer fills choiceElemNames, which supplies exception
 * messages and printed names, when the class is initialized and so before any instance exists.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BMPString;
import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1T61String;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.Asn1UniversalString;

import java.io.IOException;
import java.io.PrintStream;

/**
 * ASN.1 CHOICE - X520LocalityName type.
 **/

public class X520LocalityName extends Asn1Choice 
{	
	private static final long serialVersionUID = 55L;
	
	/**
	 * Choice IDs stored in choiceID by setElement; encode and getElemName recognise only 1 to 5,
	 * and any other value reaches their fallback paths.
	 */
	public static final byte _UTF8STRING = (byte)1;
	public static final byte _PRINTABLESTRING = (byte)2;
	public static final byte _TELETEXSTRING = (byte)3;
	public static final byte _UNIVERSALSTRING = (byte)4;
	public static final byte _BMPSTRING = (byte)5;
	

	/**
	 * Filled by the static block at indices 0 to 16: 0 to 4 label encode errors, 5 to 9 label
	 * decode errors, 10 to 15 are returned by getElemName and 16 is the suffix printed by print.
	 */
	private static final String choiceElemNames[] = new String[17];


	public X520LocalityName () {
		super ();
	}

	/**
	 * tag must be one of the constants above and startElem of the matching class, because encode
	 * casts element according to choiceID and a mismatch fails there with a ClassCastException.
	 */
	public X520LocalityName (byte tag, Asn1Type startElem) {
		setElement(tag, startElem);
	}

	@Override
	public String getElemName ()
    {
	    
        try {
            // Maps the selected alternative to its table entry; for example _BMPSTRING (5) returns
            // index 11, not 14, so the indices do not follow the ID order.
            switch (choiceID)
            {
                case _UTF8STRING :
                    return X520LocalityName.choiceElemNames[10];
                case _PRINTABLESTRING :
                    return X520LocalityName.choiceElemNames[12];
                case _TELETEXSTRING :
                    return X520LocalityName.choiceElemNames[13];
                case _UNIVERSALSTRING :
                    return X520LocalityName.choiceElemNames[14];
                case _BMPSTRING :
                    return X520LocalityName.choiceElemNames[11];
                
	        }
	        // Reached for any choiceID outside 1 to 5.
	        return X520LocalityName.choiceElemNames[15];

        }
        catch (Asn1ConsVioException e)
        {
            throw e;
        }
	
    }

    /**
     * Each setter replaces whatever alternative was selected before; the 1 to 128 length limit is
     * not checked here, only in encode and decode.
     */
    public void set_utf8String(Asn1UTF8String val)
    {
        setElement(_UTF8STRING, val);
    }

    public void set_printableString(Asn1PrintableString val)
    {
        setElement(_PRINTABLESTRING, val);
    }

    public void set_teletexString(Asn1T61String val)
    {
        setElement(_TELETEXSTRING, val);
    }

    public void set_universalString(Asn1UniversalString val)
    {
        setElement(_UNIVERSALSTRING, val);
    }

    public void set_bmpString(Asn1BMPString val)
    {
        setElement(_BMPSTRING, val);
    }

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException
	{
        boolean lv_tagmatched = false;
        Asn1Tag lv_tag = new Asn1Tag();

        // The mark lets each branch rewind with reset, so the chosen element decodes its own tag
        // and length again with explicit set to true.
        buffer.mark(8);

        // Returns the content length from the header; it is passed to the element as
        // implicitLength and later compared with the bytes actually consumed.
        int lv_sublen = buffer.decodeTagAndLength(lv_tag);

        int lv_startCount = buffer.getByteCount();

        // Class 0, form 0, number 12 is the universal UTF8String tag; the later checks test 19
        // (PrintableString), 20 (TeletexString/T61), 28 (UniversalString) and 30 (BMPString).
        if ((lv_tag.equals((short)0,(short)0,12))) {
            lv_tagmatched = true;
            buffer.reset();

            Asn1UTF8String elem = new Asn1UTF8String();

            elem.decode(buffer, true, lv_sublen);

            // Values of 0 or 129 characters are rejected, while 1 and 128 are accepted; this bound
            // is the same in every branch of decode and encode.
            if ((elem.getLength() < 1L) ||
                (elem.getLength() > 128L)) {
                throw new Asn1ConsVioException(X520LocalityName.choiceElemNames[9], elem.getLength());
            }

            setElement(_UTF8STRING, elem);
        }

        // These are separate ifs rather than else-ifs, but a tag has one number, so at most one
        // branch sets the element.
        if ((lv_tag.equals((short)0,(short)0,19))) {
            lv_tagmatched = true;
            buffer.reset();

            Asn1PrintableString elem = new Asn1PrintableString();

            elem.decode(buffer, true, lv_sublen);

            if ((elem.getLength() < 1L) ||
                (elem.getLength() > 128L)) {
                throw new Asn1ConsVioException(X520LocalityName.choiceElemNames[6], elem.getLength());
            }

            setElement(_PRINTABLESTRING, elem);
        }

        if ((lv_tag.equals((short)0,(short)0,20))) {
            lv_tagmatched = true;
            buffer.reset();

            Asn1T61String elem = new Asn1T61String();

            elem.decode(buffer, true, lv_sublen);

            if ((elem.getLength() < 1L) ||
                (elem.getLength() > 128L)) {
                throw new Asn1ConsVioException(X520LocalityName.choiceElemNames[5], elem.getLength());
            }

            setElement(_TELETEXSTRING, elem);
        }

        if ((lv_tag.equals((short)0,(short)0,28))) {
            lv_tagmatched = true;
            buffer.reset();

            Asn1UniversalString elem = new Asn1UniversalString();

            elem.decode(buffer, true, lv_sublen);

            if ((elem.getLength() < 1L) ||
                (elem.getLength() > 128L)) {
                throw new Asn1ConsVioException(X520LocalityName.choiceElemNames[7], elem.getLength());
            }

            setElement(_UNIVERSALSTRING, elem);
        }

        if ((lv_tag.equals((short)0,(short)0,30))) {
            lv_tagmatched = true;
            buffer.reset();

            Asn1BMPString elem = new Asn1BMPString();

            elem.decode(buffer, true, lv_sublen);

            if ((elem.getLength() < 1L) ||
                (elem.getLength() > 128L)) {
                throw new Asn1ConsVioException(X520LocalityName.choiceElemNames[8], elem.getLength());
            }

            setElement(_BMPSTRING, elem);
        }

        // If none of the five universal tags matched, the exception reports the buffer and the tag
        // that was read.
        if (!lv_tagmatched)
        {
            try {
                throw new Asn1InvalidChoiceOptionException(buffer, lv_tag);
            }
            catch (Asn1Exception ex)
            {
                throw ex;
            }
        }

        // Bytes consumed since lv_startCount are compared with the header's declared length, so a
        // disagreement surfaces as an invalid-length error instead of a silent misread.
        int lv_endcount = buffer.getByteCount();
        int lv_sublen2 = lv_endcount - lv_startCount;
        try {
            // The comparison is skipped when lv_sublen is -9999.
            if (lv_sublen != -9999 &&
                lv_sublen != lv_sublen2) {

                throw new Asn1InvalidLengthException();
            }
        }
        catch (Asn1Exception ex)
        {
            throw ex;
        }
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception
	{
        // Accumulates the byte count returned by the element's encode and is returned as the total
        // length written.
        int lv_ret = 0;

        // The explicit argument is not used: every alternative is written with its own universal
        // tag by passing true, which matches decode rewinding to read that tag.
        switch(choiceID) {
            case _UTF8STRING:

                Asn1UTF8String elem0 = (Asn1UTF8String)element;

                if ((elem0.getLength() < 1L) ||
                    (elem0.getLength() > 128L)) {
                    // Encode errors use table indices 0 to 4, separate from the 5 to 9 used by
                    // decode.
                    throw new Asn1ConsVioException(X520LocalityName.choiceElemNames[4], elem0.getLength());
                }

                lv_ret += elem0.encode(buffer, true);
                break;

            case _PRINTABLESTRING:

                Asn1PrintableString elem1 = (Asn1PrintableString)element;

                if ((elem1.getLength() < 1L) ||
                    (elem1.getLength() > 128L)) {
                    throw new Asn1ConsVioException(X520LocalityName.choiceElemNames[1], elem1.getLength());
                }

                lv_ret += elem1.encode(buffer, true);
                break;

            case _TELETEXSTRING:

                Asn1T61String elem2 = (Asn1T61String)element;

                if ((elem2.getLength() < 1L) ||
                    (elem2.getLength() > 128L)) {
                    throw new Asn1ConsVioException(X520LocalityName.choiceElemNames[0], elem2.getLength());
                }

                lv_ret += elem2.encode(buffer, true);
                break;

            case _UNIVERSALSTRING:

                Asn1UniversalString elem3 = (Asn1UniversalString)element;

                if ((elem3.getLength() < 1L) ||
                    (elem3.getLength() > 128L)) {
                    throw new Asn1ConsVioException(X520LocalityName.choiceElemNames[3], elem3.getLength());
                }

                lv_ret += elem3.encode(buffer, true);
                break;

            case _BMPSTRING:

                Asn1BMPString elem4 = (Asn1BMPString)element;

                if ((elem4.getLength() < 1L) ||
                    (elem4.getLength() > 128L)) {
                    throw new Asn1ConsVioException(X520LocalityName.choiceElemNames[2], elem4.getLength());
                }

                lv_ret += elem4.encode(buffer, true);
                break;

            // Reached when no valid alternative has been selected, for example a choiceID that is
            // not 1 to 5.
            default:
                try {
                    throw new Asn1InvalidChoiceOptionException();
                }
                catch (Asn1Exception ex)
                {
                    throw ex;
                }
        }
		return lv_ret;
	}

	@Override
	public void print(PrintStream out, String elemName, int indentLevel)
	{
		try {
            indent(out, indentLevel);
            // Prints the caller's element name followed by table entry 16 at the current indent.
            out.println(elemName + X520LocalityName.choiceElemNames[16]);

	        // With no element selected, only the header line and the closing line are printed;
	        // otherwise the element is printed one level deeper, named by getElemName.
	        if (element != null) {
                element.print(out, getElemName(), indentLevel + 1);
            }

        }
        catch (Asn1ConsVioException e)
        {
            throw e;
        }

		// The closing line is printed even when element is null.
		indent(out, indentLevel);
        out.println("");
	}

    // Element names are stored XOR-masked with a repeating five-value pattern.
    private static String decodeName(String enc)
    {
        // The mask depends only on the position modulo 5: position 7 gives 7 % 5 = 2 and mask 36,
        // so XORing twice with the same masks restores the input.
        char[] chars = enc.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }
    
    /**
     * Runs once at class initialization; hangi steps from -1 through 15, each case filling index
     * hangi + 1, then case 16 ends the loop, so all 17 entries are assigned in order before setKey
     * is called.
     */
    static
    {
        String enc = "";
        int hangi = -1;
        int keyIndex;
        loop:
        do {
            switch(hangi) {
              case -1:
                  enc = "";
                  keyIndex = 0;
                  // intern returns the canonical String instance for each entry.
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 0;
                  enc = ""; break;
              case 0:
                  enc = "";
                  keyIndex = 1;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 1;
                  enc = ""; break;
              case 1:
                  enc = "";
                  keyIndex = 2;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 2;
                  enc = ""; break;
              case 2:
                  enc = "";
                  keyIndex = 3;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 3;
                  enc = ""; break;
              case 3:
                  enc = "";
                  keyIndex = 4;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 4;
                  enc = ""; break;
              case 4:
                  enc = "";
                  keyIndex = 5;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 5;
                  enc = ""; break;
              case 5:
                  enc = "";
                  keyIndex = 6;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 6;
                  enc = ""; break;
              case 6:
                  enc = "";
                  keyIndex = 7;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 7;
                  enc = ""; break;
              case 7:
                  enc = "";
                  keyIndex = 8;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 8;
                  enc = ""; break;
              case 8:
                  enc = "";
                  keyIndex = 9;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 9;
                  enc = ""; break;
              case 9:
                  enc = "";
                  keyIndex = 10;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 10;
                  enc = ""; break;
              case 10:
                  enc = "";
                  keyIndex = 11;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 11;
                  enc = ""; break;
              case 11:
                  enc = "";
                  keyIndex = 12;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 12;
                  enc = ""; break;
              case 12:
                  enc = "";
                  keyIndex = 13;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 13;
                  enc = ""; break;
              case 13:
                  enc = "";
                  keyIndex = 14;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 14;
                  enc = ""; break;
              case 14:
                  enc = "";
                  keyIndex = 15;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 15;
                  enc = ""; break;
              case 15:
                  enc = "";
                  keyIndex = 16;
                  choiceElemNames[keyIndex] = decodeName(enc).intern();
                  hangi = 16;
                  enc = ""; break;
              case 16:
                  // Called only after every table entry has been assigned, and its break leaves
                  // the otherwise endless loop.
                  setKey(KeyHolder.DecodeKey);
                  break loop;
          }
        }
        while (true);
    }
}

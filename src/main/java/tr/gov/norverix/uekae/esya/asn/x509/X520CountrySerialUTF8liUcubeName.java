/*
 * Models an ASN.1 CHOICE whose value is one of five universal string types, each limited to a
 * length of 1 to 128 by both decode and encode. The setters and the two-argument constructor
 * record a choice id and its value through setElement. decode reads the next tag, rewinds, and
 * lets the matching string type decode the whole element, while encode dispatches on the stored
 * choice id. Both read the shared static AlgorithmIdentifier.decodeFlag, which decides whether a
 * matched alternative ends the method. Element names and messages come from the static strings
 * table, which the static initializer fills when the class loads.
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

public class X520CountrySerialUTF8liUcubeName extends Asn1Choice {

	private static final long serialVersionUID = 55L;

	/**
	 * Choice ids for the five alternatives; decode stores them with setElement, and getElemName
	 * and encode switch on them, so any other id, such as 0 or 6, reaches their default branches.
	 */
	public final static byte _UTF8STRING = 1;
	public final static byte _PRINTABLESTRING = 2;
	public final static byte _TELETEXSTRING = 3;
	public final static byte _UNIVERSALSTRING = 4;
	public final static byte _BMPSTRING = 5;

    /**
     * Default constructor.
     */
    public X520CountrySerialUTF8liUcubeName () {
	}

    /**
     * Initialization constructor.
     */
    public X520CountrySerialUTF8liUcubeName (byte id, Asn1Type data) {
        // The id is not checked against the value's type here; encode later casts getElement() to
        // the type that the id names.
        setElement (id, data);
    }

    @Override
    public String getElemName () {
        // Each id picks a fixed slot in strings, so the table order must stay as it is; for
        // example _TELETEXSTRING returns strings[1], and a choiceID matching no constant returns
        // strings[3].
        switch (choiceID) {
            case _UTF8STRING:
                return strings[6];
            case _PRINTABLESTRING:
                return strings[5];
            case _TELETEXSTRING:
                return strings[1];
            case _UNIVERSALSTRING:
                return strings[4];
            case _BMPSTRING:
                return strings[2];
            default:
                return strings[3];
        }
    }

    /**
     * Each setter pairs its alternative's id with a value of the matching type, so encode's cast
     * for that id succeeds.
     */
    public void set_utf8String (Asn1UTF8String data) { setElement (_UTF8STRING, data); }
    public void set_printableString (Asn1PrintableString data) { setElement (_PRINTABLESTRING, data); }
    public void set_teletexString (Asn1T61String data) { setElement (_TELETEXSTRING, data); }
    public void set_universalString (Asn1UniversalString data) { setElement (_UNIVERSALSTRING, data); }
    public void set_bmpString (Asn1BMPString data) { setElement (_BMPSTRING, data); }

    /**
     * Decodes the ASN.1 data from a buffer.
     *
     * @param     buffer      The buffer to decode from.
     * @param     explicit    Whether this has explicit tag or not.
     * @param     implicitLen The implicit Length
     */
    @Override
    public void decode (Asn1BerDecodeBuffer buffer,
			boolean explicit,
			int implicitLen) throws Asn1Exception,
						IOException
    {
        // A local copy, so every branch below sees one value even if the shared static changes
        // during decoding.
        int decodeFlag = AlgorithmIdentifier.decodeFlag;

        Asn1Tag tmpTag = new Asn1Tag ();
        // The mark lets reset() return to the start of the tag, so the chosen string type can
        // decode its own tag and length with explicit set to true.
        buffer.mark (8);
        int bytesDecoded, len = implicitLen;
        bytesDecoded = buffer.decodeTagAndLength (tmpTag);
        // The value returned by decodeTagAndLength replaces implicitLen and is what the final
        // length check compares against.
        len = bytesDecoded;

        // Byte count after the tag and length were read, the base from which the bytes consumed by
        // the alternative are measured at the end.
        int lenBytesUsed = buffer.getByteCount ();
        // a non-zero flag keeps checking the following alternatives after a match
        chosen:
        {
        // universal primitive tags: 12 UTF8String, 19 PrintableString,
        // 20 TeletexString, 28 UniversalString, 30 BMPString
        if (tmpTag.equals (Asn1Tag.UNIV, Asn1Tag.PRIM, 12))
        {
            buffer.reset ();
            Asn1UTF8String data = new Asn1UTF8String ();
                data.decode (buffer, true, len);
            try
            {
                    // The range is 1 to 128 inclusive: a decoded length of 0 or 129 throws
                    // Asn1ConsVioException carrying that length, and setElement is not reached.
                    if ((data.getLength() < 1) || (data.getLength() > 128))
                            throw new Asn1ConsVioException(strings[12],
                                data.getLength());
                setElement (_UTF8STRING, data);
            }
            catch (Asn1Exception ex)
            {
                    throw ex;
            }
            if (decodeFlag==0)
            {
				break chosen;
            }
        }
        // Each following test compares against a different tag number, so after one match with a
        // non-zero flag none of them matches and control reaches the invalid-option throw.
        if (tmpTag.equals (Asn1Tag.UNIV, Asn1Tag.PRIM, 19))
        {
            buffer.reset ();
            Asn1PrintableString data = new Asn1PrintableString ();
                data.decode (buffer, true, len);
            try
            {
                    if ((data.getLength() < 1) || (data.getLength() > 128))
                            throw new Asn1ConsVioException(strings[14],
                                data.getLength());
                setElement (_PRINTABLESTRING, data);
            }
            catch (Asn1Exception ex)
            {
                    throw ex;
            }
            if (decodeFlag==0)
            {
				break chosen;
            }
        }
        if (tmpTag.equals (Asn1Tag.UNIV, Asn1Tag.PRIM, 20))
        {
            buffer.reset ();
            Asn1T61String data = new Asn1T61String ();
                data.decode (buffer, true, len);
            try
            {
                    if ((data.getLength() < 1) || (data.getLength() > 128))
                            throw new Asn1ConsVioException(strings[15],
                                data.getLength());
                setElement (_TELETEXSTRING, data);
            }
            catch (Asn1Exception ex)
            {
                    throw ex;
            }
            if (decodeFlag==0)
            {
				break chosen;
            }
        }
        if (tmpTag.equals (Asn1Tag.UNIV, Asn1Tag.PRIM, 28))
        {
            buffer.reset ();
            Asn1UniversalString data = new Asn1UniversalString ();
                data.decode (buffer, true, len);
            try
            {
                    if ((data.getLength() < 1) || (data.getLength() > 128))
                            throw new Asn1ConsVioException(strings[16],
                                data.getLength());
                setElement (_UNIVERSALSTRING, data);
            }
            catch (Asn1Exception ex)
            {
                    throw ex;
            }
            if (decodeFlag==0)
            {
				break chosen;
            }
        }
        if (tmpTag.equals (Asn1Tag.UNIV, Asn1Tag.PRIM, 30))
        {
            buffer.reset ();
            Asn1BMPString data = new Asn1BMPString ();
                data.decode (buffer, true, len);
            try
            {
                    if ((data.getLength() < 1) || (data.getLength() > 128))
                            throw new Asn1ConsVioException(strings[13],
                                data.getLength());
                setElement (_BMPSTRING, data);
            }
            catch (Asn1Exception ex)
            {
                    throw ex;
            }
            if (decodeFlag==0)
            {
				break chosen;
            }
        }
        // Reached when no tag matched, or when decodeFlag is non-zero, because no labeled break
        // then leaves the block; the exception carries the buffer and the unmatched tag.
        try
        {
                throw new Asn1InvalidChoiceOptionException(buffer,
                        tmpTag);
        }
        catch (Asn1Exception ex)
        {
                throw ex;
        }
        }

        // Bytes consumed since the base was taken; with a definite length, any difference from len
        // throws Asn1InvalidLengthException.
        int lenBytes = buffer.getByteCount () - lenBytesUsed;
        try
        {
            // -9999 stands for an indefinite length
            if ((len != -9999)&&(len != lenBytes))
                throw new Asn1InvalidLengthException ();
        }
        catch (Asn1Exception ex)
        {
                throw ex;
        }
    }

	/**
	 * Encodes the current ASN data into the buffer.
	 *
	 * @param     buffer      The buffer to hold the ASN data.
	 * @param     explicit    Whether this is an explicit type or not.
	 * @return                The exact number of bytes encoded.
	 */
	@Override
	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
				throws Asn1Exception
	{
        // A local copy of the shared flag, read once for the whole switch.
        int decodeFlag = AlgorithmIdentifier.decodeFlag;

        int codeLength = 0;
        // a non-zero flag falls through to the following alternatives
        switch (choiceID)
        {
        case _UTF8STRING:
        {
            Asn1UTF8String data = (Asn1UTF8String)getElement ();
            try
            {
                    // Same 1 to 128 limit as decode, checked before encoding, so a value of length
                    // 0 throws before this alternative writes to the buffer.
                    if ((data.getLength() < 1) || (data.getLength() > 128))
                            throw new Asn1ConsVioException(strings[8],
                                data.getLength());
                // With explicit set to true the string writes its own universal tag and length;
                // the returned byte count is added to codeLength.
                codeLength += data.encode (buffer, true);
                // With the flag zero the method returns here; otherwise, since the case has no
                // break, control enters the next case, which casts the same element to a different
                // string type.
                if (decodeFlag==0)
                {return codeLength;}
            }
            catch (Asn1Exception ex)
            {
                    throw ex;
            }
        }
        case _PRINTABLESTRING:
        {
            Asn1PrintableString data = (Asn1PrintableString)getElement ();
            try
            {
                    if ((data.getLength() < 1) || (data.getLength() > 128))
                            throw new Asn1ConsVioException(strings[9],
                                data.getLength());
                codeLength += data.encode (buffer, true);
                if (decodeFlag==0)
                {return codeLength;}
            }
            catch (Asn1Exception ex)
            {
                    throw ex;
            }
        }
        case _TELETEXSTRING:
        {
            Asn1T61String data = (Asn1T61String)getElement ();
            try
            {
                    if ((data.getLength() < 1) || (data.getLength() > 128))
                            throw new Asn1ConsVioException(strings[7],
                                data.getLength());
                codeLength += data.encode (buffer, true);
                if (decodeFlag==0)
                {return codeLength;}
            }
            catch (Asn1Exception ex)
            {
                    throw ex;
            }
        }
        case _UNIVERSALSTRING:
        {
            Asn1UniversalString data = (Asn1UniversalString)getElement ();
            try
            {
                    if ((data.getLength() < 1) || (data.getLength() > 128))
                            throw new Asn1ConsVioException(strings[11],
                                data.getLength());
                codeLength += data.encode (buffer, true);
                if (decodeFlag==0)
                {return codeLength;}
            }
            catch (Asn1Exception ex)
            {
                    throw ex;
            }
        }
        case _BMPSTRING:
        {
            Asn1BMPString data = (Asn1BMPString)getElement ();
            try
            {
                    if ((data.getLength() < 1) || (data.getLength() > 128))
                            throw new Asn1ConsVioException(strings[10],
                                data.getLength());
                codeLength += data.encode (buffer, true);
                if (decodeFlag==0)
                {return codeLength;}
            }
            catch (Asn1Exception ex)
            {
                    throw ex;
            }
        }
        // Reached for a choiceID matching no constant, such as 0 or 6, and throws
        // Asn1InvalidChoiceOptionException.
        default:
            try
            {
                    throw new Asn1InvalidChoiceOptionException ();
            }
            catch (Asn1Exception ex)
            {
                    throw ex;
            }
        }

    }

	@Override
	public void print (java.io.PrintStream ps, String varName, int indent)
	{
        indent (ps, indent);
        // The header is varName followed by strings[0]; the element, if any, is printed one level
        // deeper under its alternative name, and an indented empty line closes the block.
        ps.println (varName + strings[0]);
        // With no element set, only the header and the closing line are printed.
        if (element != null)
            element.print (ps, getElemName (), indent + 1);
        indent (ps, indent);
        ps.println ("");
	}

	/**
	 * Seventeen entries indexed 0 to 16, used for element names, constraint messages and the print
	 * header, and filled once in the static block below.
	 */
	private static final String[] strings;

	static
	{
		String[] am = new String[17];
		String k = "";
		int i = -1;
		char[] charsArray;
		String decoded;
		int j, count, asci, xorKey;
		// Each pass turns the chars of k into a new string by XOR with a key chosen by position j
		// % 5, so positions 0, 5 and 10 use 124 and position 3 uses 40; the result is interned.
		decode_loop: while (true) {
			charsArray = k.toCharArray();
			for (j = 0, count = charsArray.length; j < count; j++) {
				asci = (int)charsArray[j];
				switch (j % 5) {
					case 0 : xorKey = 124; break;
					case 1 : xorKey = 100; break;
					case 2 : xorKey = 71; break;
					case 3 : xorKey = 40; break;
					default    : xorKey = 36;
				}
				charsArray[j] = (char)(asci^xorKey);
			}
			decoded = (new String(charsArray)).intern();
			charsArray = null;
			// i starts at -1, so the first pass takes the default branch and fills am[0]; each
			// later pass stores into am[i+1] and advances i, and the pass with i equal to 15 fills
			// am[16] and leaves the loop, making 17 passes in all.
			switch (i) {
				case 0:	am[1] = decoded; k = ""; i = 1; continue decode_loop;
				case 1:	am[2] = decoded; k = ""; i = 2; continue decode_loop;
				case 2:	am[3] = decoded; k = ""; i = 3; continue decode_loop;
				case 3:	am[4] = decoded; k = ""; i = 4; continue decode_loop;
				case 4:	am[5] = decoded; k = ""; i = 5; continue decode_loop;
				case 5:	am[6] = decoded; k = ""; i = 6; continue decode_loop;
				case 6:	am[7] = decoded; k = ""; i = 7; continue decode_loop;
				case 7:	am[8] = decoded; k = ""; i = 8; continue decode_loop;
				case 8:	am[9] = decoded; k = ""; i = 9; continue decode_loop;
				case 9:	am[10] = decoded; k = ""; i = 10; continue decode_loop;
				case 10:	am[11] = decoded; k = ""; i = 11; continue decode_loop;
				case 11:	am[12] = decoded; k = ""; i = 12; continue decode_loop;
				case 12:	am[13] = decoded; k = ""; i = 13; continue decode_loop;
				case 13:	am[14] = decoded; k = ""; i = 14; continue decode_loop;
				case 14:	am[15] = decoded; k = ""; i = 15; continue decode_loop;
				case 15:	am[16] = decoded; break decode_loop;
				default:	am[0] = decoded; k = ""; i = 0; continue decode_loop;
			}
		}
		// The table is published only after all 17 slots are set; setKey then runs with
		// KeyHolder.DecodeKey as the last step of class initialization.
		strings = am;
		setKey (KeyHolder.DecodeKey);
	}

}

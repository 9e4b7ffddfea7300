/*
 * Holds a PrintableString restricted to exactly two characters, with the length checked after each
 * BER decode and before each encode. Tag, length and character handling are left to
 * Asn1PrintableString; this class adds only the length rule. Its messages are unmasked once at
 * class load, and decode uses message 1 while encode uses message 0.
 */
package tr.gov.norverix.uekae.esya.asn.PKIXqualified;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1PrintableString;

import java.io.IOException;

public class CountryOfResidence extends Asn1PrintableString{
	
	public CountryOfResidence()
	{
		super();
	}
	
	/**
	 * The value is not length-checked here, because the two-character rule applies only in decode
	 * and encode; a three-letter value constructs fine but fails when encoded.
	 */
	public CountryOfResidence(String value){
		super(value);
	}

	    @Override
	    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean b, int i)
	        throws Asn1Exception, IOException
	    {
	        // Reads the whole string first, so a wrong length is found only after the bytes are
	        // consumed.
	        super.decode(asn1BerDecodeBuffer, b, i);
	        if(getLength() != 2)
	        {
	            throw new Asn1ConsVioException(lengthViolationMessages[1], getLength());
	        } else
	        {
	            return;
	        }
	    }

	    @Override
	    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean b)
	        throws Asn1Exception
	    {
	        // A wrong length throws before super.encode runs, so nothing is written to the buffer.
	        if(getLength() != 2)
	        {
	            throw new Asn1ConsVioException(lengthViolationMessages[0], getLength());
	        } else
	        {
	            return super.encode(asn1BerEncodeBuffer, b);
	        }
	    }

	    private static final long serialVersionUID = 55L;
	    /**
	     * Assigned in the static block below, which has finished before decode or encode can use
	     * it to throw.
	     */
	    private static final String lengthViolationMessages[];

	    // the messages are stored masked and unmasked once at class load
	    static 
	    {
	        // Each char is XORed with 62, 22, 32, 58 or 114 by position mod 5, so position 5 wraps
	        // back to 62.
	        String[] masked = { "", "" };
	        String[] messages = new String[masked.length];
	        for (int n = 0; n < masked.length; n++)
	        {
	            char[] chars = masked[n].toCharArray();
	            for (int k = 0; k < chars.length; k++)
	            {
	                int mask;
	                switch (k % 5)
	                {
	                case 0:
	                    mask = 62;
	                    break;
	                case 1:
	                    mask = 22;
	                    break;
	                case 2:
	                    mask = 32;
	                    break;
	                case 3:
	                    mask = 58;
	                    break;
	                default:
	                    mask = 114;
	                    break;
	                }
	                chars[k] = (char) (chars[k] ^ mask);
	            }
	            messages[n] = new String(chars).intern();
	        }
	        lengthViolationMessages = messages;
	        setKey(KeyHolder.DecodeKey);
	    }
}

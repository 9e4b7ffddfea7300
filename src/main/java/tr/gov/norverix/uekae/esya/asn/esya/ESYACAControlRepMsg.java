/*
 * Holds a response message as an ASN.1 SEQUENCE of a required enumerated code, an optional
 * enumerated type, two optional UTF8Strings and two optional nested SEQUENCEs, all kept in public
 * fields. decode reads these members in that order from a BER buffer, encode writes them back in
 * reverse into a buffer that grows toward its start, and print writes an indented dump. The static
 * fieldLabels array is shared by the error paths and print.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ESYACAControlRepMsg extends Asn1Type{

	private static final long serialVersionUID = 55L;

	/**
	 * Required member: encode throws when it is null and decode throws when its tag is absent.
	 */
	public ESYACAControlRepMsg_donuskodu donuskodu = null;
	public ESYACAControlRepMsg_cevapislemtipi cevapislemtipi = null;
	/**
	 * message and errorStr share tag 12, so decode fills them by position: a lone UTF8String
	 * always lands in message, even if it was encoded from errorStr.
	 */
	public Asn1UTF8String	message; // optional
	public Asn1UTF8String	errorStr; // optional

	/**
	 * status and params are both constructed SEQUENCEs (tag 16), so they are likewise assigned by
	 * position, status first.
	 */
	public ESYACAStatus	status; // optional

	public ESYAParametreleri	params; // optional

	
	public ESYACAControlRepMsg () {
		init();
	}
	
	public ESYACAControlRepMsg ( 
			ESYACAControlRepMsg_donuskodu donuskodu_,
			ESYACAControlRepMsg_cevapislemtipi cevapislemtipi_,
			Asn1UTF8String message_,
			Asn1UTF8String errorStr_,
			ESYACAStatus status_,
			ESYAParametreleri params_
	) {
		donuskodu = donuskodu_;
		cevapislemtipi = cevapislemtipi_;
		message = message_;
		errorStr = errorStr_;
		status = status_;
		params = params_;
	} 
	
	
	/**
	 * Only the required member is set; the rest stay null, so encode omits them.
	 */
	public ESYACAControlRepMsg ( ESYACAControlRepMsg_donuskodu donuskodu_)
	{
		donuskodu = donuskodu_;
	}
	
	
	/**
	 * Both strings are wrapped in new Asn1UTF8String objects, so message and errorStr are non-null
	 * here and encode always writes them.
	 */
	public ESYACAControlRepMsg ( 
			ESYACAControlRepMsg_donuskodu donuskodu_,
			ESYACAControlRepMsg_cevapislemtipi cevapislemtipi_,
			String message_,
			String errorStr_,
			ESYACAStatus status_,
			ESYAParametreleri params_
	) {
		donuskodu = donuskodu_;
		cevapislemtipi = cevapislemtipi_;
		message = new Asn1UTF8String(message_);
		errorStr = new Asn1UTF8String(errorStr_);
		status = status_;
		params = params_;
	} 
	
	/**
	 * decode calls this first so that an optional member absent from the input does not keep a
	 * value from an earlier decode.
	 */
	public void init() {
		donuskodu = null;
		cevapislemtipi = null;
		message = null;
		errorStr = null;
		status = null;
		params = null;
	}

	/**
	 * Decode method. 
	 */
	@Override
	public void decode (Asn1BerDecodeBuffer _decBuf,
			boolean explicit,
			int _implLength)
		throws Asn1Exception, IOException
	{
		// With explicit set, matchTag consumes the outer SEQUENCE tag and returns its content
		// length; otherwise the caller's _implLength bounds the contents.
		int decodedLength = _implLength;

		if (explicit)
		decodedLength = matchTag(_decBuf, Asn1Tag.SEQUENCE);

		init();
		// The context limits tag matching to decodedLength bytes, which is what lets expired()
		// report when the sequence is used up.
		Asn1BerDecodeContext decBuf = new Asn1BerDecodeContext (_decBuf, decodedLength);
		IntHolder lenHolder = new IntHolder();

		// ENUMERATED
		if (decBuf.matchElemTag ((short)0, (short)0, 10, lenHolder, false))
		{
			donuskodu = ESYACAControlRepMsg_donuskodu.valueOf(_decBuf.decodeEnumValue(ESYACAControlRepMsg_donuskodu.TAG, true, lenHolder.value));
			if (_esyaValues.disabled)
			{
			throw new Asn1MissingRequiredException(_decBuf, fieldLabels[1]);
			}
		}
		else
		{
		// A sequence that does not start with an ENUMERATED tag fails here with the label at index
		// 1.
		throw new Asn1MissingRequiredException(_decBuf, fieldLabels[1]);
		}

		// Optional: when the next tag is not ENUMERATED this member stays null and decoding moves
		// on to the strings.
		if (decBuf.matchElemTag ((short)0, (short)0, 10, lenHolder, false))
		{
			cevapislemtipi = ESYACAControlRepMsg_cevapislemtipi.valueOf(_decBuf.decodeEnumValue(ESYACAControlRepMsg_cevapislemtipi.TAG, true, lenHolder.value));
		}
		else
		{
		}
		
		// UTF8String
		try
		{
		if (decBuf.matchElemTag ((short)0, (short)0, 12, lenHolder, false))
		{
			message = new Asn1UTF8String();
				message.decode(_decBuf, true, lenHolder.value);
		}
		else
		{
		}
		}
		catch (Asn1Exception ex)
		{
		 throw ex;
		}
		
		try
		{
		if (decBuf.matchElemTag ((short)0, (short)0, 12, lenHolder, false))
		{
			errorStr = new Asn1UTF8String();
				errorStr.decode(_decBuf, true, lenHolder.value);
		}
		else
		{
		}
		}
		catch (Asn1Exception ex)
		{
		 throw ex;
		}
		
		// constructed SEQUENCE
		try
		{
		if (decBuf.matchElemTag ((short)0, (short)32, 16, lenHolder, false))
		{
			
			status = new ESYACAStatus();
				status.decode(_decBuf, true, lenHolder.value);
		}
		else
		{
		}
		}
		catch (Asn1Exception ex)
		{
			 
		 throw ex;
		
		}
		
		
		try
		{
		if (decBuf.matchElemTag ((short)0, (short)32, 16, lenHolder, false))
		{
			
			params = new ESYAParametreleri();
				params.decode(_decBuf, true, lenHolder.value);
		}
		else
		{
		}
		}
		catch (Asn1Exception ex)
		{
			 
		 throw ex;
		
		}
		
		// Bytes left after the last member are checked: a tag belonging to any member means a
		// repeated or out-of-order element and raises Asn1SeqOrderException, while other tags are
		// left unread.
		if (!decBuf.expired())
		{
			try
			{
				Asn1Tag nextTag = _decBuf.peekTag();
			
				if ((nextTag.equals((short)0, (short)0, 10)) ||
					(nextTag.equals((short)0, (short)0, 12)) ||
					(nextTag.equals((short)0, (short)32, 16)))
				 {
					throw new Asn1SeqOrderException();
				}
			}
			catch (Asn1Exception ex)
			{
				throw ex;
			}
		}
	}

	@Override
	public int encode (Asn1BerEncodeBuffer _b, boolean _explicit)
	throws Asn1Exception
	{
		// Members are encoded from last to first because the BER buffer is filled backward, so the
		// bytes end up in decode order; each encode call returns the bytes it wrote, summed here.
		int _totalLen = 0;

		if (params != null)
		{
			_totalLen += params.encode(_b, true);
		}
		

		if (status != null)
		{
			_totalLen += status.encode(_b, true);
		}
		
		if (errorStr != null)
		{
			_totalLen += errorStr.encode(_b, true);
		}
		
		if (message != null)
		{
			_totalLen += message.encode(_b, true);
		}
	
		if (cevapislemtipi != null)
		{
			_totalLen +=  cevapislemtipi.encode(_b, true);
		}
		
		
		// required element
		if (donuskodu != null)
		{
			_totalLen +=  donuskodu.encode(_b, true);
			if (_esyaValues.disabled)
			{
			throw new Asn1MissingRequiredException(fieldLabels[0]);
			}
		}
		else
		{
		throw new Asn1MissingRequiredException(fieldLabels[0]);
		}
 
		// The header goes in front of the content length already summed, e.g. 8 content bytes plus
		// a 2-byte short-form tag and length return 10.
		if (_explicit)
		_totalLen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _totalLen);

		return _totalLen;
	}


	// Element labels, stored encoded
	private static final String[] fieldLabels = (new String[] { decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel("")}); 

	static {
		// Static initializers run in textual order, so fieldLabels is already built when this
		// runs.
		setKey(KeyHolder.DecodeKey);
	}

	/**
	 * Each char is XORed with a mask picked by its position mod 5, cycling through 85, 30, 13, 23
	 * and 94; for example, index 6 uses 6 % 5 = 1, so mask 30. Applying it twice returns the
	 * input, and interning makes equal results share one String.
	 */
	private static String decodeLabel(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 23;
					break;
				default:
					mask = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/*
	 * Print method.
	 */
	@Override
	public void print (java.io.PrintStream _out, String _varName, int _level)
	{
		// Prints the variable name with label 8 at the current indent, then every non-null member
		// one level deeper in decode order, skipping null ones, and ends with an indented empty
		// line.
		indent(_out, _level);
		_out.println(_varName + fieldLabels[8] );
		try
		{
		if (donuskodu != null)
		{
			donuskodu.print(_out, fieldLabels[3], _level+1);
		}
		else
		{
		}
		}
		catch (Asn1MissingRequiredException ex )
		{
			throw ex;
		}
		try
		{
		if (cevapislemtipi != null)
		{
			cevapislemtipi.print(_out, fieldLabels[5], _level+1);
		}
		else
		{
		}
		}
		catch (Asn1MissingRequiredException ex )
		{
			throw ex;
		}
		try
		{
		if (message != null)
		{
			message.print(_out, fieldLabels[4], _level+1);
		}
		else
		{
		}
		}
		catch (Asn1MissingRequiredException ex )
		{
			throw ex;
		}
		try
		{
		if (errorStr != null)
		{
			errorStr.print(_out, fieldLabels[2], _level+1);
		}
		else
		{
		}
		}
		catch (Asn1MissingRequiredException ex )
		{
			throw ex;
		}
		
		
		
	try
		{
		if (status != null)
		{
			status.print(_out, fieldLabels[6], _level+1);
		}
		else
		{
		}
		}
		catch (Asn1MissingRequiredException ex )
		{
			throw ex;
		}
		

		try {
			if (params != null) {
				params.print(_out, fieldLabels[7], _level + 1);
			} else {
			}
		} catch (Asn1MissingRequiredException ex) {
			throw ex;
		}

		indent(_out, _level);
		_out.println("");
	}

}

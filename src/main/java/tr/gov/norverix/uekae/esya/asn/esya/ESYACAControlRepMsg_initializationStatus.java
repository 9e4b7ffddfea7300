package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class ESYACAControlRepMsg_initializationStatus extends Asn1Enumerated
{
	public static final int _NOTINITIALIZED = 0;
   
	public static final int _INITIALIZED = 1;
   
	protected static ESYACAControlRepMsg_initializationStatus _notinitialized;
   
	protected static ESYACAControlRepMsg_initializationStatus _initialized;
 
	/**
	 * Decoder for instances of this type.
	 */
	public static final Decoder DECODER = new Decoder();

	private static final String[] labels = unmask(new String[] {
		"",
		"",
		"",
		""
	}, new int[] { 93, 92, 127, 91, 39 });

	/**
	 * XORs every character of the masked strings with the repeating key.
	 */
	private static String[] unmask (String[] masked, int[] key)
	{
		String[] result = new String[masked.length];
		for (int i = 0; i < masked.length; i++) {
			char[] chars = masked[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}

	protected ESYACAControlRepMsg_initializationStatus (int value_)
	{
		super(value_);
	}

	public static ESYACAControlRepMsg_initializationStatus notinitialized ()
	{
		if (_notinitialized == null) {
			_notinitialized = new ESYACAControlRepMsg_initializationStatus (_NOTINITIALIZED);
		}
		return _notinitialized;
	}

	public static ESYACAControlRepMsg_initializationStatus initialized ()
	{
		if (_initialized == null) {
			_initialized = new ESYACAControlRepMsg_initializationStatus (_INITIALIZED);
		}
		return _initialized;
	}

	public static ESYACAControlRepMsg_initializationStatus valueOf (int _value)
		throws Asn1InvalidEnumException
	{
		switch (_value) {
		case _NOTINITIALIZED:
			return notinitialized ();
		case _INITIALIZED:
			return initialized ();
		default:
			throw new Asn1InvalidEnumException (_value);
		}
	}

	public int encode (Asn1BerEncodeBuffer _b, boolean explicit)
		throws Asn1Exception
	{
		switch (value) {
		case _NOTINITIALIZED:
			break;
		case _INITIALIZED:
			break;
		default:
			throw new Asn1InvalidEnumException (value);
		}

		return super.encode(_b, explicit);
	}

	/**
	 * Returns the string label for the named number in this
	 * enumerated type corresponding to the data value of this
	 * instance.
	 */
	public String toString ()
	{
		switch (value) {
		case _NOTINITIALIZED:
			return labels[2];
		case _INITIALIZED:
			return labels[1];
		default:
			return labels[3];
		}
	}

	public void print (PrintStream _out, String _varName, int _level)
	{
		indent (_out, _level);
		_out.println (_varName + labels[0] + toString ());
	}

	/**
	 * Used to decode an instance of {@link ESYACAControlRepMsg_initializationStatus}
	 * using a decode buffer.
	 */
	public static class Decoder implements Asn1BerDecoder
	{
		/**
		 * Decodes an instance of the ESYACAControlRepMsg_initializationStatus type
		 * from the specified Basic Encoding Rules (BER) decode
		 * buffer.
		 */
		public Asn1Type decode (Asn1BerDecodeBuffer _b, boolean explicit, int _tlen)
			throws Asn1Exception, IOException
		{
			return (valueOf(_b.decodeEnumValue(explicit, _tlen)));
		}
	}
}

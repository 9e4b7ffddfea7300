/*
 * Models a BER-encoded ASN.1 ENUMERATED with three named numbers: 0, 1 and 2. The static block
 * creates one shared instance per number, and the accessors and valueOf hand those out. valueOf
 * turns any other number into an Asn1InvalidEnumException. The nested Decoder reads the integer
 * from a buffer and passes it through valueOf. encode checks the same three numbers before calling
 * the superclass encoder, while toString and print pick a label from the labels array by value.
 */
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

public class ESYACAControlRepMsg_donuskodu extends Asn1Enumerated
{
	private static final long serialVersionUID = 55;

	public static final int _SUCCESS = 0;
   
	public static final int _FAILURE = 1;
   
	public static final int _NEEDMOREINFO = 2;
   
	/**
	 * Shared instances returned by the accessors and valueOf, so decoding the same number twice
	 * yields the same object; they are assigned only in the static block.
	 */
	protected static final ESYACAControlRepMsg_donuskodu _success;
   
	protected static final ESYACAControlRepMsg_donuskodu _failure;
   
	protected static final ESYACAControlRepMsg_donuskodu _needmoreinfo;
   
	/**
	 * Decoder for instances of this type.
	 */
	public static final Decoder DECODER = new Decoder();

	/**
	 * Built once at class load; print uses index 0 as the text between name and label, toString
	 * uses index 1 for unknown values and indices 2 to 4 for the named ones.
	 */
	private static final String[] labels = unmask(new String[] {
		"",
		"",
		"",
		"",
		""
	}, new int[] { 65, 92, 84, 9, 41 });

	static
	{
		setKey(KeyHolder.DecodeKey);
		// Created eagerly, so success(), failure() and needmoreinfo() never return null.
		_success = new ESYACAControlRepMsg_donuskodu(_SUCCESS);
		_failure = new ESYACAControlRepMsg_donuskodu(_FAILURE);
		_needmoreinfo = new ESYACAControlRepMsg_donuskodu(_NEEDMOREINFO);
	}

	/**
	 * XORs every character of the masked strings with the repeating key.
	 */
	private static String[] unmask (String[] masked, int[] key)
	{
		String[] result = new String[masked.length];
		for (int i = 0; i < masked.length; i++) {
			char[] chars = masked[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// The key index wraps with j % key.length, so with this five-entry key character 7
				// uses key[2]; an empty string skips the loop and stays empty.
				chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}

	protected ESYACAControlRepMsg_donuskodu (int value_)
	{
		super(value_);
	}

	public static ESYACAControlRepMsg_donuskodu success ()
	{
		return _success;
	}

	public static ESYACAControlRepMsg_donuskodu failure ()
	{
		return _failure;
	}

	public static ESYACAControlRepMsg_donuskodu needmoreinfo ()
	{
		return _needmoreinfo;
	}

	/**
	 * For example, valueOf(2) returns the needmoreinfo() instance, while valueOf(3) throws.
	 */
	public static ESYACAControlRepMsg_donuskodu valueOf (int _value)
		throws Asn1InvalidEnumException
	{
		switch (_value) {
		case _SUCCESS:
			return success ();
		case _FAILURE:
			return failure ();
		case _NEEDMOREINFO:
			return needmoreinfo ();
		default:
			throw new Asn1InvalidEnumException (_value);
		}
	}

	public int encode (Asn1BerEncodeBuffer _b, boolean explicit)
		throws Asn1Exception
	{
		// The switch only validates: the three named values fall through to super.encode, and any
		// other value throws before anything is written.
		switch (value) {
		case _SUCCESS:
			break;
		case _FAILURE:
			break;
		case _NEEDMOREINFO:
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
		case _SUCCESS:
			return labels[4];
		case _FAILURE:
			return labels[2];
		case _NEEDMOREINFO:
			return labels[3];
		default:
			// Reached for any value outside 0..2, for example 5.
			return labels[1];
		}
	}

	public void print (PrintStream _out, String _varName, int _level)
	{
		indent (_out, _level);
		_out.println (_varName + labels[0] + toString ());
	}

	/**
	 * Used to decode an instance of {@link ESYACAControlRepMsg_donuskodu}
	 * using a decode buffer.
	 */
	public static class Decoder implements Asn1BerDecoder
	{
		/**
		 * Decodes an instance of the ESYACAControlRepMsg_donuskodu type
		 * from the specified Basic Encoding Rules (BER) decode
		 * buffer.
		 */
		public Asn1Type decode (Asn1BerDecodeBuffer _b, boolean explicit, int _tlen)
			throws Asn1Exception, IOException
		{
			// An unknown enum number fails here through valueOf rather than producing an instance.
			return (valueOf(_b.decodeEnumValue(explicit, _tlen)));
		}
	}
}

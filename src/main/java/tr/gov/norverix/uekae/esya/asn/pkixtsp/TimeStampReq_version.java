/*
 * An ASN.1 INTEGER that holds the request version, with v1 as its only named value and a print
 * method that writes the name, a separator and the number on one indented line.
 */
package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class TimeStampReq_version extends Asn1Integer
{
	private static final long serialVersionUID = 0x37L;

	public static final int v1 = 1;

	private static final String separator;

	static
	{
		char[] chars = "".toCharArray();
		int i = 0;
		// each character is XORed with a key that repeats every five positions
		while (i < chars.length)
		{
			char key;
			switch (i % 5)
			{
			case 0:
				key = 0x60;
				break;
			case 1:
				key = 0x52;
				break;
			case 2:
				key = 0x78;
				break;
			case 3:
				key = 0x76;
				break;
			default:
				key = 0x23;
			}
			chars[i] ^= key;
			i++;
		}
		separator = new String(chars).intern();

		setKey(KeyHolder.DecodeKey);

	}

	public TimeStampReq_version()
	{
		super();
	}

	/**
	 * Stores val as the integer value; nothing limits it to v1, so any long is accepted and
	 * encoded.
	 */
	public TimeStampReq_version(long val)
	{
		super(val);
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		indent(_out, _level);
		_out.println(_varName + separator + toString());
	}
}

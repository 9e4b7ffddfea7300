/*
 * INTEGER holding an evidence record's version, built on Asn1Integer, with a named constant and a
 * debug print that writes the caller's name, a fixed label and the value's text at the given
 * indent.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class EvidenceRecord_version
extends Asn1Integer
{
	/**
	 * Names the value 1; no code in this class limits decoded values to it.
	 */
	static final public int v1 = 1;

	public EvidenceRecord_version ()
	{
	}

	public EvidenceRecord_version (long value)
	{
		super (value);
	}

	/**
	* The label is stored masked and unmasked when the class is loaded.
	**/
	private static final String printLabel = unmask("");

	static
	{
		setKey (KeyHolder.DecodeKey);
	}

	/**
	 * XORs each character with one of five values picked by its index modulo 5, so the key repeats
	 * every five characters, then interns the result.
	 */
	private static String unmask (String masked)
	{
		char[] chars = masked.toCharArray ();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 6;
					break;
				default:
					mask = 77;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String (chars).intern ();
	}




	public void print (PrintStream _out, String _varName, int level)
	{
		indent (_out, level);
		_out.println (_varName + printLabel + toString());
	}

	private static final long serialVersionUID = 55L;
}

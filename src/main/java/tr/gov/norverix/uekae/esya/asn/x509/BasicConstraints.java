/*
 * Holds an X.509 basic constraints value, a CA flag and an optional path length, and converts it
 * to and from BER. decode resets to defaults with init, reads an optional universal BOOLEAN and
 * then an optional universal INTEGER, and rejects a negative path length. encode writes them back
 * in reverse, leaves out a false CA flag, and can wrap them in a SEQUENCE header. equals, hashCode
 * and print work on the same two fields.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class BasicConstraints extends Asn1Type
{
	private static final long serialVersionUID = 55L;

	/**
	 * cA starts as false through init; a null pathLenConstraint means the INTEGER element is left
	 * out.
	 */
	public Asn1Boolean cA;
	public Asn1Integer pathLenConstraint;

	public BasicConstraints()
	{
		init();
	}

	/**
	 * Both references are kept as given, and init is not called, so a null cA stays null.
	 */
	public BasicConstraints(Asn1Boolean cA, Asn1Integer pathLenConstraint)
	{
		this.cA = cA;
		this.pathLenConstraint = pathLenConstraint;
	}

	/**
	 * Both fields are always set here, so the encoding includes the path length, which must be 0
	 * or more or encode throws.
	 */
	public BasicConstraints(boolean cA, long pathLenConstraint)
	{
		this.cA = new Asn1Boolean(cA);
		this.pathLenConstraint = new Asn1Integer(pathLenConstraint);
	}

	public void init()
	{
		// False matches the value encode leaves out, so input without the BOOLEAN decodes to the
		// same state as the no-argument constructor.
		cA = new Asn1Boolean(false);
		pathLenConstraint = null;
	}

	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject) return true;
		if (!(pObject instanceof BasicConstraints)) return false;

		final BasicConstraints other = (BasicConstraints) pObject;

		// A field matches only if both are null or the non-null side's equals accepts the other.
		if (cA == null)
		{
			if (other.cA != null) return false;
		}
		else if (!cA.equals(other.cA)) return false;

		if (pathLenConstraint == null)
		{
			if (other.pathLenConstraint != null) return false;
		}
		else if (!pathLenConstraint.equals(other.pathLenConstraint)) return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Null fields are skipped; with only cA set the result is 31 + cA.hashCode().
		if (cA != null)
			result = prime * result + cA.hashCode();
		if (pathLenConstraint != null)
			result = prime * result + pathLenConstraint.hashCode();

		return result;
	}

	public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int tlvByteCount)
		throws Asn1Exception, IOException
	{
		int implLen;
		// With explicit true the SEQUENCE tag is read here; otherwise the caller passes the
		// content length.
		if (explicit)
			implLen = matchTag(__b, Asn1Tag.SEQUENCE);
		else
			implLen = tlvByteCount;
		// Defaults are restored first so a missing BOOLEAN or INTEGER does not keep an earlier
		// value.
		init();
		Asn1BerDecodeContext __bc = new Asn1BerDecodeContext(__b, implLen);
		IntHolder lenHolder = new IntHolder();

		// decode cA
		if (__bc.matchElemTag(Asn1Tag.UNIV, (short) 0, 1, lenHolder, false))
		{
			// These elements keep their own universal tags, so they are decoded with explicit
			// true.
			cA = new Asn1Boolean();
			cA.decode(__b, true, lenHolder.value);
		}

		// decode pathLenConstraint
		if (__bc.matchElemTag(Asn1Tag.UNIV, (short) 0, 2, lenHolder, false))
		{
			pathLenConstraint = new Asn1Integer();
			pathLenConstraint.decode(__b, true, lenHolder.value);
			// A negative path length such as -1 fails with a constraint violation; 0 is accepted.
			if (!(pathLenConstraint.value >= 0))
				throw new Asn1ConsVioException(printLabels[4], pathLenConstraint.value); // value must be equal or larger than 0
		}

		// Only BOOLEAN then INTEGER is accepted, so a leftover BOOLEAN or INTEGER, such as a
		// BOOLEAN after the INTEGER, counts as out of order.
		if (!__bc.expired())
		{
			Asn1Tag tag = __b.peekTag();
			if (tag.equals(Asn1Tag.UNIV, (short) 0, 1) || tag.equals(Asn1Tag.UNIV, (short) 0, 2))
				throw new Asn1SeqOrderException();
		}
	}

	public int encode(Asn1BerEncodeBuffer __b, boolean explicit)
		throws Asn1Exception
	{
		// The buffer fills from the end, so the INTEGER is written before the BOOLEAN and the
		// output still reads BOOLEAN, INTEGER.
		int encLen = 0;

		// encode pathLenConstraint
		if (pathLenConstraint != null)
		{
			// The same rule of 0 or more used by decode is checked before anything is written.
			if (!(pathLenConstraint.value >= 0))
				throw new Asn1ConsVioException(printLabels[0], pathLenConstraint.value); // value must be equal or larger than 0
			encLen += pathLenConstraint.encode(__b, true);
		}

		// encode cA
		if (cA != null)
		{
			// A false flag is not written at all, so only cA true adds a BOOLEAN element.
			if (!cA.equals(false))
				encLen += cA.encode(__b, true);
		}

		// The SEQUENCE header wraps the total content length only when explicit is true.
		if (explicit)
		{
			int explicitLen = __b.encodeTagAndLength(Asn1Tag.SEQUENCE, encLen);
			encLen += explicitLen;
		}

		return encLen;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		int indent = _level;
		indent(_out, indent);
		// The header line comes first, then the CA flag and the path length one level deeper, each
		// only if non-null.
		_out.println(_varName + printLabels[3]); /* constructed */
		if (cA != null)
			cA.print(_out, printLabels[2], indent + 1); /* simple */

		if (pathLenConstraint != null)
			pathLenConstraint.print(_out, printLabels[1], indent + 1);
		indent(_out, indent);
		_out.println("");
	}

	static private final String[] printLabels = new String[] { decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel("") };

	static
	{
		setKey(KeyHolder.DecodeKey);
	}

	// XORs each character with a repeating five-value mask
	private static String decodeLabel(String encoded)
	{
		// Position 9 takes the mask for 9 % 5 = 4, the default case, which is 15.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 42;
					break;
				default:
					mask = 15;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}

/*
 * Converts a personal name of up to four T61 strings to and from BER as an ASN.1 SET whose members
 * carry context-specific primitive tags [0] to [3]. The surname under [0] is required, and the
 * given name, initials and generation qualifier are optional. Each has a length range that both
 * encode and decode check. A static table built at class load supplies every exception message and
 * print label, so it must exist before any method runs.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1NotInSetException;
import com.objsys.asn1j.runtime.Asn1SetDuplicateException;
import com.objsys.asn1j.runtime.Asn1T61String;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class TeletexPersonalName extends Asn1Type
{

	/**
	 * Required member under tag [0], which must hold 1 to 40 characters; null means absent, and
	 * encode then throws.
	 */
	public Asn1T61String surname;

	/**
	 * Optional member under tag [1], limited to 1 to 16 characters; null leaves it out of the
	 * encoding.
	 */
	public Asn1T61String given_name;

	/**
	 * Optional member under tag [2], limited to 1 to 5 characters.
	 */
	public Asn1T61String initials;

	/**
	 * Optional member under tag [3], limited to 1 to 3 characters.
	 */
	public Asn1T61String generation_qualifier;

	/**
	 * Runs once at class load and fills the strings table that decode, print and encode index
	 * into.
	 */
	static 
	{
		// Encoded string table, decoded below with a repeating five-value XOR mask
		String encoded[] = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", ""
		};
		String as[] = new String[14];
		for(int n = 0; n < encoded.length; n++)
		{
			char ac[] = encoded[n].toCharArray();
			for(int l = 0; l < ac.length; l++)
			{
				int mask;
				// The mask cycles with the character position, so position 7 uses the case-2 mask
				// because 7 % 5 is 2.
				switch(l % 5)
				{
				case 0:
					mask = 8;
					break;

				case 1:
					mask = 92;
					break;

				case 2:
					mask = 3;
					break;

				case 3:
					mask = 39;
					break;

				default:
					mask = 65;
					break;
				}
				ac[l] = (char)(ac[l] ^ mask);
			}
			as[n] = new String(ac).intern();
		}
		strings = as;
		setKey(KeyHolder.DecodeKey);
	}

	public TeletexPersonalName()
	{
		// Starts the object with every member absent, the same state decode begins from.
		init();
	}

	public TeletexPersonalName(Asn1T61String surname_, Asn1T61String given_name_, Asn1T61String initials_, Asn1T61String generation_qualifier_)
	{
		surname = surname_;
		given_name = given_name_;
		initials = initials_;
		generation_qualifier = generation_qualifier_;
	}

	public TeletexPersonalName(Asn1T61String surname_)
	{
		surname = surname_;
	}

	/**
	 * Every argument is wrapped, so all four members are present and each must fall within its
	 * length range when encoded.
	 */
	public TeletexPersonalName(String surname_, String given_name_, String initials_, String generation_qualifier_)
	{
		surname = new Asn1T61String(surname_);
		given_name = new Asn1T61String(given_name_);
		initials = new Asn1T61String(initials_);
		generation_qualifier = new Asn1T61String(generation_qualifier_);
	}

	public TeletexPersonalName(String surname_)
	{
		surname = new Asn1T61String(surname_);
	}

	public void init()
	{
		surname = null;
		given_name = null;
		initials = null;
		generation_qualifier = null;
	}

	/**
	 * Two members that are both null count as equal, and present members are compared with
	 * Asn1T61String.equals.
	 */
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(!(obj instanceof TeletexPersonalName))
			return false;
		TeletexPersonalName other = (TeletexPersonalName)obj;
		if(surname == null)
		{
			if(other.surname != null)
				return false;
		} else
		if(!surname.equals(other.surname))
			return false;
		if(given_name == null)
		{
			if(other.given_name != null)
				return false;
		} else
		if(!given_name.equals(other.given_name))
			return false;
		if(initials == null)
		{
			if(other.initials != null)
				return false;
		} else
		if(!initials.equals(other.initials))
			return false;
		if(generation_qualifier == null)
			return other.generation_qualifier == null;
		return generation_qualifier.equals(other.generation_qualifier);
	}

	public int hashCode()
	{
		// Absent members are skipped rather than hashed as zero, which keeps the hash consistent
		// with equals; with only a surname the result is 31 + surname.hashCode().
		int hash = 1;
		if(surname != null)
			hash = 31 * hash + surname.hashCode();
		if(given_name != null)
			hash = 31 * hash + given_name.hashCode();
		if(initials != null)
			hash = 31 * hash + initials.hashCode();
		if(generation_qualifier != null)
			hash = 31 * hash + generation_qualifier.hashCode();
		return hash;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException
	{
		// When the flag is non-zero, the loop body runs at most once.
		boolean stopAfterFirst = AlgorithmIdentifier.decodeFlag != 0;
		// With explicit tagging the outer SET tag is consumed here and its length bounds the
		// members; otherwise the caller's implicitLength does.
		if(explicit)
			implicitLength = matchTag(buffer, Asn1Tag.SET);
		// Clears earlier values so a reused object cannot keep members that this input lacks.
		init();
		// The context tracks how much of the SET length has been consumed and which member tags
		// have already appeared.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLength);
		Asn1Tag tag = new Asn1Tag();
		do
		{
			if(context.expired())
				break;
			buffer.mark(8);
			int length = buffer.decodeTagAndLength(tag);
			// Class 128 is context-specific and form 0 is primitive, so this matches [0]; set
			// members may arrive in any order.
			if(tag.equals((short)128, (short)0, 0))
			{
				// A repeated member tag is rejected instead of overwriting the earlier value.
				if(context.hasDecoded(tag))
					throw new Asn1SetDuplicateException(buffer, tag);
				context.addTag(tag);
				surname = new Asn1T61String();
				surname.decode(buffer, false, length);
				if(surname.getLength() < 1 || surname.getLength() > 40)
					throw new Asn1ConsVioException(strings[13], surname.getLength());
			} else
			if(tag.equals((short)128, (short)0, 1))
			{
				if(context.hasDecoded(tag))
					throw new Asn1SetDuplicateException(buffer, tag);
				context.addTag(tag);
				given_name = new Asn1T61String();
				given_name.decode(buffer, false, length);
				if(given_name.getLength() < 1 || given_name.getLength() > 16)
					throw new Asn1ConsVioException(strings[10], given_name.getLength());
			} else
			if(tag.equals((short)128, (short)0, 2))
			{
				if(context.hasDecoded(tag))
					throw new Asn1SetDuplicateException(buffer, tag);
				context.addTag(tag);
				initials = new Asn1T61String();
				initials.decode(buffer, false, length);
				if(initials.getLength() < 1 || initials.getLength() > 5)
					throw new Asn1ConsVioException(strings[11], initials.getLength());
			} else
			if(tag.equals((short)128, (short)0, 3))
			{
				if(context.hasDecoded(tag))
					throw new Asn1SetDuplicateException(buffer, tag);
				context.addTag(tag);
				generation_qualifier = new Asn1T61String();
				generation_qualifier.decode(buffer, false, length);
				if(generation_qualifier.getLength() < 1 || generation_qualifier.getLength() > 3)
					throw new Asn1ConsVioException(strings[12], generation_qualifier.getLength());
			} else
			{
				// Any tag other than [0] to [3] ends decoding with an error.
				throw new Asn1NotInSetException(buffer, tag);
			}
		} while(!stopAfterFirst);
		// The required surname is checked only after the loop, because a SET may deliver it last.
		if(null == surname)
			throw new Asn1MissingRequiredException(buffer);
		else
			return;
	}

	public void print(PrintStream _out, String _varName, int _level)
	{
		indent(_out, _level);
		// Prints a header line for the variable, then each present member one level deeper.
		_out.println((new StringBuilder()).append(_varName).append(strings[9]).toString());
		if(surname != null)
			surname.print(_out, strings[6], _level + 1);
		if(given_name != null)
			given_name.print(_out, strings[8], _level + 1);
		if(initials != null)
			initials.print(_out, strings[7], _level + 1);
		if(generation_qualifier != null)
			generation_qualifier.print(_out, strings[5], _level + 1);
		indent(_out, _level);
		_out.println("");
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int i = 0;
		// Each member's content is written before its tag and length, so the buffer fills back to
		// front; encoding [3] first therefore leaves [0] first in the output.
		if(generation_qualifier != null)
		{
			if(generation_qualifier.getLength() < 1 || generation_qualifier.getLength() > 3)
				throw new Asn1ConsVioException(strings[4], generation_qualifier.getLength());
			int len = generation_qualifier.encode(buffer, false);
			// The running total adds the content plus its header, so 3 content bytes with a
			// one-byte tag and one-byte length add 5.
			i += len + buffer.encodeTagAndLength((short)128, (short)0, 3, len);
		}
		if(initials != null)
		{
			if(initials.getLength() < 1 || initials.getLength() > 5)
				throw new Asn1ConsVioException(strings[1], initials.getLength());
			int len = initials.encode(buffer, false);
			i += len + buffer.encodeTagAndLength((short)128, (short)0, 2, len);
		}
		if(given_name != null)
		{
			if(given_name.getLength() < 1 || given_name.getLength() > 16)
				throw new Asn1ConsVioException(strings[3], given_name.getLength());
			int len = given_name.encode(buffer, false);
			i += len + buffer.encodeTagAndLength((short)128, (short)0, 1, len);
		}
		if(surname != null)
		{
			if(surname.getLength() < 1 || surname.getLength() > 40)
				throw new Asn1ConsVioException(strings[2], surname.getLength());
			int len = surname.encode(buffer, false);
			i += len + buffer.encodeTagAndLength((short)128, (short)0, 0, len);
		} else
		{
			// A missing surname fails before any outer SET tag is written.
			throw new Asn1MissingRequiredException(strings[0]);
		}
		if(AlgorithmIdentifier.decodeFlag != 0)
			throw new Asn1MissingRequiredException(strings[0]);
		if(explicit)
			i += buffer.encodeTagAndLength(Asn1Tag.SET, i);
		return i;
	}

	private static final long serialVersionUID = 55L;
	private static final String strings[];

}

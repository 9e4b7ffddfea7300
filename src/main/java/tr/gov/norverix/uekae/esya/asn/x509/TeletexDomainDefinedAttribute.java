/*
 * Holds one ASN.1 SEQUENCE of two T61String components, a type of 1 to 8 characters and a value of
 * 1 to 128, and converts it to and from BER with those size bounds checked both ways. Decoding
 * reads the type and then the value. Encoding writes the value first, then the type, then the
 * optional SEQUENCE header, because each write lands in front of what was written before. equals
 * and hashCode both treat a null field as matching only another null field.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1T61String;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class TeletexDomainDefinedAttribute extends Asn1Type
{
	/**
	 * Error and print labels built once in the static block: decode uses indexes 0 to 3, encode 4
	 * to 7, print 8 to 10.
	 */
	private final static String[] messages;
	public Asn1T61String type;
	public Asn1T61String value;

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof TeletexDomainDefinedAttribute))
			return false;
		TeletexDomainDefinedAttribute other = (TeletexDomainDefinedAttribute)
			obj;
		if (this.type == null)
		{
			if (other.type != null)
				return false;
		}
		else
		{
			if (!this.type.equals(other.type))
				return false;
		}
		if (this.value == null)
		{
			if (other.value != null)
				return false;
		}
		else
		{
			if (!this.value.equals(other.value))
				return false;
		}
		return true;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException
	{
		// When explicit, the outer SEQUENCE tag is consumed here and its length replaces
		// implicitLength; otherwise the caller has already read the tag.
		if (explicit)
			implicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);

		// Clears both fields first so components from an earlier decode cannot survive into this
		// one.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer,
			implicitLength);
		IntHolder holder = new IntHolder();
		// both components are universal T61String (tag 20)
		if (!context.matchElemTag((short)0, (short)0, 20, holder,
			false))
			throw new Asn1MissingRequiredException(buffer, messages[1]);
		this.type = new Asn1T61String();
		this.type.decode(buffer, true, holder.value);
		// Size rule for type: a 9-character type throws Asn1ConsVioException carrying the actual
		// length 9.
		if ((this.type.getLength() < 1) || (this.type.getLength() > 8))
			throw new Asn1ConsVioException(messages[0], this.type.getLength());
		if (!context.matchElemTag((short)0, (short)0, 20, holder,
			false))
			throw new Asn1MissingRequiredException(buffer, messages[2]);
		this.value = new Asn1T61String();
		this.value.decode(buffer, true, holder.value);
		if ((this.value.getLength() < 1) || (this.value.getLength() > 128))
			throw new Asn1ConsVioException(messages[3], this.value.getLength());
		// Only another T61String left in the content is rejected as out of order; other trailing
		// elements pass without error.
		if (!context.expired())
		{
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0, (short)0, 20))
				throw new Asn1SeqOrderException();
		}
	}

	public TeletexDomainDefinedAttribute(Asn1T61String type_,
		Asn1T61String value_)
	{
		this.type = type_;
		this.value = value_;
	}

	/**
	 * Wraps plain strings with no length check; the 1 to 8 and 1 to 128 bounds are enforced only
	 * at encode time.
	 */
	public TeletexDomainDefinedAttribute(String type_, String value_)
	{
		this.type = new Asn1T61String(type_);
		this.value = new Asn1T61String(value_);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		// Accumulates the bytes written. For example, type "ab" gives 4 bytes with tag and length
		// and value "x" gives 3, so i is 7; an explicit header adds 2 more, and 9 is returned.
		int i = 0;
		if (this.value == null)
			throw new Asn1MissingRequiredException(messages[6]);
		if ((this.value.getLength() < 1) || (this.value.getLength() > 128))
			throw new Asn1ConsVioException(messages[5], this.value.getLength());
		i += this.value.encode(buffer, true);
		if (this.type == null)
			throw new Asn1MissingRequiredException(messages[4]);
		if ((this.type.getLength() < 1) || (this.type.getLength() > 8))
			throw new Asn1ConsVioException(messages[7], this.type.getLength());
		i += this.type.encode(buffer, true);
		// Only explicit encoding adds the SEQUENCE header; an implicit caller supplies its own tag
		// around these bytes.
		if (explicit)
			i += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
		return i;
	}

	public void init()
	{
		this.type = null;
		this.value = null;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		indent(_out, _level);
		// The header line uses the given name, children print one level deeper, and null fields
		// are skipped.
		_out.println(_varName + messages[9]);
		if (this.type != null)
			this.type.print(_out, messages[10], _level + 1);
		if (this.value != null)
			this.value.print(_out, messages[8], _level + 1);
		indent(_out, _level);
		_out.println("");
	}

	@Override
	public int hashCode()
	{
		// Uses the same null handling as equals, so equal objects get equal hashes.
		int i = 1;
		if (this.type != null)
			i = 31 * i + this.type.hashCode();
		if (this.value != null)
			i = 31 * i + this.value.hashCode();
		return i;
	}

	public TeletexDomainDefinedAttribute()
	{
		init();
	}

	private static final long serialVersionUID = 55L;

	static
	{
		// Runs once per class load, filling messages before any decode, encode or print can use
		// it.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			decoded[i] = decode(encoded[i]);
		messages = decoded;
		setKey(KeyHolder.DecodeKey);
	}

	// XORs each character with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 28;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 57;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		// Interned, so identical texts share one instance.
		return new String(chars).intern();
	}
}

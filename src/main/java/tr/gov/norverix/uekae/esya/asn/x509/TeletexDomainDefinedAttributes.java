/*
 * Holds an ASN.1 SEQUENCE OF between 1 and 4 TeletexDomainDefinedAttribute entries in the public
 * elements array. Decoding reads attributes until the enclosing length is used up and checks the
 * count afterward. Encoding checks the count first, then writes the entries from last to first and
 * adds the header last. equals compares the arrays slot by slot, and hashCode skips null slots.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class TeletexDomainDefinedAttributes extends Asn1Type
{
	private static final String[] messages;
	/**
	 * May be null after the no-argument constructor or hold null slots after the sized one; encode
	 * and getLength need it set, and encode also needs every slot filled.
	 */
	public TeletexDomainDefinedAttribute[] elements;

	@Override
	public boolean equals(Object obj)
	{
		TeletexDomainDefinedAttribute[] oElements;
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof TeletexDomainDefinedAttributes))
		{
			return false;
		}
		TeletexDomainDefinedAttributes teletexDomainDefinedAttributes = (TeletexDomainDefinedAttributes)obj;
		oElements = teletexDomainDefinedAttributes.elements;
		// A null array equals only a null array. After that the lengths must match, and then each
		// slot is compared in turn, with two null slots counted as equal.
		if (this.elements == null && oElements != null)
		{
			return false;
		}
		if (this.elements != null && oElements == null)
		{
			return false;
		}
		if (this.elements == null && oElements == null)
		{
			return true;
		}
		if (this.elements.length != oElements.length)
		{
			return false;
		}
		for (int i = 0; i < this.elements.length; i++)
		{
			if (this.elements[i] == null && oElements[i] != null)
				return false;
			if (oElements[i] == null && this.elements[i] != null)
				return false;
			if (oElements[i] == null && this.elements[i] == null)
				continue;
			if (!this.elements[i].equals(oElements[i]))
				return false;
		}
		return true;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException
	{
		if (explicit)
			implicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);

		LinkedList list = new LinkedList();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer,
			implicitLength);
		// Each attribute is decoded with explicit true, so it reads its own SEQUENCE tag and
		// length, and the 0 passed here is overwritten.
		while (!context.expired())
		{
			TeletexDomainDefinedAttribute attribute = new TeletexDomainDefinedAttribute();
			attribute.decode(buffer, true, 0);

			list.add(attribute);
		}

		this.elements = new TeletexDomainDefinedAttribute[list.size()];
		list.toArray(this.elements);
		// The count is checked only after everything is decoded, so 5 attributes are all read
		// before the exception reports 5, and empty content fails with 0.
		if ((this.elements.length < 1) || (this.elements.length > 4))
			throw new Asn1ConsVioException(messages[1], this.elements.length);
	}

	public TeletexDomainDefinedAttributes()
	{
		this.elements = null;
	}

	public TeletexDomainDefinedAttributes(int numRecords)
	{
		// Every slot starts null until the caller fills it.
		this.elements = new TeletexDomainDefinedAttribute[numRecords];
	}

	public TeletexDomainDefinedAttributes(TeletexDomainDefinedAttribute[] elements_)
	{
		// Shares the caller's array, so later changes to that array show through here.
		this.elements = elements_;
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int i = 0;
		// Checked before any write, so a rejected array leaves the buffer unchanged.
		if ((this.elements.length < 1) || (this.elements.length > 4))
			throw new Asn1ConsVioException(messages[0], this.elements.length);
		// Walking backward, with j going 2, 1, 0 for three entries, leaves element 0 first in the
		// finished output because each write lands in front of the last.
		for (int j = this.elements.length - 1; j >= 0; j--) {
			i += this.elements[j].encode(buffer, true);
		}
		if (explicit)
			i += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
		return i;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		if (this.elements != null)
			for (int i = 0; i < this.elements.length; i++)
			{
				// Each element gets a label made from _varName and its index and is printed at the
				// caller's level.
				String str = _varName + "" + i + "";
				this.elements[i].print(_out, str, _level);
			}
	}

	@Override
	public int hashCode()
	{
		int i = 1;
		if (this.elements != null)
			for (int j = 0; j < this.elements.length; j++)
			{
				// Null slots leave the hash unchanged.
				if (this.elements[j] != null)
					i = 31 * i + this.elements[j].hashCode();
			}
		return i;
	}

	@Override
	public int getLength()
	{
		// Returns the number of entries, not a byte length.
		return this.elements.length;
	}

	private static final long serialVersionUID = 55L;

	static
	{
		// Index 0 is the encode size error and index 1 the decode size error.
		String[] encoded = { "", "" };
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
				key = 67;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 29;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

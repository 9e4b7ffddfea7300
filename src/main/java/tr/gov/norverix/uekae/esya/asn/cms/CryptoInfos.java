/*
 * Represents a SEQUENCE OF Attribute that must hold at least one element, kept in the public
 * elements array. decode collects Attribute values until the enclosing length is used up, copies
 * them into the array and rejects an empty result. encode rejects an empty array, writes the
 * elements last to first and then adds the SEQUENCE header. elements must be non-null before
 * getLength or encode is called, since both read its length.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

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

import tr.gov.norverix.uekae.esya.asn.x509.Attribute;

public class CryptoInfos extends Asn1Type
{
	private static final String[] stringTable;

	public Attribute elements[];
	private static final long serialVersionUID = 55L;

	public CryptoInfos()
	{
		elements = null;
	}

	/**
	 * Creates size empty slots; each slot must be filled before encode, which calls encode on
	 * every slot.
	 */
	public CryptoInfos(int size)
	{
		elements = new Attribute[size];
	}

	public CryptoInfos(Attribute elements_[])
	{
		elements = elements_;
	}

	@Override
	public int getLength()
	{
		return elements.length;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int tlvByteCount)
		throws Asn1Exception, IOException
	{
		int implicitLen;
		try {
			if (explicit) {
				implicitLen = matchTag(buffer, Asn1Tag.SEQUENCE);
			}
			else {
				implicitLen = tlvByteCount;
			}
		}
		catch (Asn1Exception exc) {
			throw exc;
		}

		// Elements are collected in a list because their count is unknown until the content ends.
		LinkedList seqElements = new LinkedList();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLen);

		while(! context.expired()) {
			Attribute elem = new Attribute();
			// Passing explicit as true makes each Attribute read its own tag and length.
			elem.decode(buffer, true, 0);
			seqElements.add(elem);
		}
		try {
			elements = new Attribute[seqElements.size()];
			seqElements.toArray(elements);

			// A SEQUENCE with zero elements is below the minimum size of one and is rejected once
			// decoding finishes.
			if (getLength() < 1) {
				throw new Asn1ConsVioException(stringTable[0], getLength());
			}
		}					
		catch (Asn1Exception exc) {
			throw exc;
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int totalLen = 0;
		try {
			if (getLength() < 1) {
				throw new Asn1ConsVioException(stringTable[1], getLength());
			}
		}
		catch (Asn1Exception exc) {
			throw exc;
		}

		// Reverse order because the buffer fills from its end: with three elements, index 2 is
		// written first and index 0 last, so they read back as 0, 1, 2.
		for (int i = elements.length - 1; i >= 0; i--) {
			int contentLen = elements[i].encode(buffer, true);
			totalLen += contentLen;
		}

		if (explicit) {
			totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		}

		return totalLen;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				// Each element is printed at the same level under the name followed by its index,
				// so the name x gives x0, x1 and so on.
				String varName = _varName + "" + i + "";
				elements[i].print(_out, varName, _level);
			}
		}
	}

	static {
		String[] table = new String[2];
		passOne(table);
		stringTable = table;

		passTwo();
	}

	private static void passOne(String[] table)
	{
		table[0] = unmask("");
		table[1] = unmask("");
	}

	private static void passTwo()
	{
		setKey(KeyHolder.DecodeKey);
	}

	// Reverses the XOR masking applied to the string constants
	private static String unmask(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 26;
					break;
				default:
					mask = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}

/*
 * Holds a postal address as an array of one to six DirectoryString values and converts it to and
 * from a BER SEQUENCE OF. decode gathers elements until the decode context runs out, copies them
 * into the array and then checks the count. encode checks the same bound before writing anything,
 * and print labels each element with the variable name and its index.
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

import tr.gov.norverix.uekae.esya.asn.x509.DirectoryString;

public class PostalAddress extends Asn1Type
{
	private static final long serialVersionUID = 0x37L;
	/**
	 * Null after the no-argument constructor; getLength and encode dereference it, so it must be
	 * set first.
	 */
	public DirectoryString elements[];
	
	public PostalAddress()
	{
		elements = null;
	}
	
	/**
	 * The slots start out null; encode needs every slot filled.
	 */
	public PostalAddress(int size)
	{
		elements = new DirectoryString[size];
	}
	
	public PostalAddress(DirectoryString elements_[])
	{
		elements = elements_;
	}
	
	public int getLength()
	{
		return elements.length;
	}
	
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int explen)
		throws Asn1Exception, IOException
	{
		/* Implicit tagged SEQUENCE OF */
		try {
			if (explicit) {
				explen = matchTag(buffer, Asn1Tag.SEQUENCE);
			}
			
			// Elements are gathered in a list because their count is known only once the enclosing
			// content is consumed.
			LinkedList list = new LinkedList();
			Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, explen);
			
			while (!context.expired()) {
				DirectoryString element = new DirectoryString();
				element.decode(buffer, true, 0);
				list.add(element);
			}
			
			elements = new DirectoryString[list.size()];
			list.toArray(elements);
			
			// The bound is checked after all elements are read, so seven elements fail only once
			// all seven are decoded; an empty sequence fails too.
			if ((1 > elements.length) || (elements.length > 6)) {
				throw new Asn1ConsVioException(strings[0], elements.length);
			}
			if (explicit && explen == -9999) matchTag(buffer, Asn1Tag.EOC);
		}
		catch (Asn1Exception ae) {
			throw ae;
		}
	}
	
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int len = 0;
		
		/* Encode components in reverse order */
		if ((1 > elements.length) || (elements.length > 6)) {
			throw new Asn1ConsVioException(strings[1], elements.length);
		}
		// Going last to first into a buffer that fills from the end leaves the elements in array
		// order in the output.
		for (int i = elements.length-1; i >= 0; i--) {
			len += elements[i].encode(buffer, true);
		}
		
		if (explicit) {
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		
		return len;
	}
	
	public void print(PrintStream _out, String _varName, int _level)
	{
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				// The label joins _varName with the index i; elements print at the caller's level
				// with no header line.
				String element_idx_name = _varName + "" + i + "";
				elements[i].print(_out, element_idx_name, _level);
			}
		}
	}
	
	private static final String[] strings;
	
	static {
		String encryptedStrings[] = { "", "" };
		String decryptedStrings[] = new String[2];
		
		for (int i = 0; i < encryptedStrings.length; i++) {
			char chars[] = encryptedStrings[i].toCharArray();
			int k = 0;
			/* XOR every character with a repeating five-character key */
			while (k < chars.length) {
				char baseChar;
				switch (k % 5) {
					case 0 : baseChar = '['; break;
					case 1 : baseChar = '#'; break;
					case 2 : baseChar = '^'; break;
					case 3 : baseChar = 'B'; break;
					default : baseChar = '"'; break;
				}
				chars[k] = (char) (chars[k] ^ baseChar);
				k++;
			}
			decryptedStrings[i] = new String(chars).intern();
		}
		
		strings = decryptedStrings;
		setKey(KeyHolder.DecodeKey);
	}
}

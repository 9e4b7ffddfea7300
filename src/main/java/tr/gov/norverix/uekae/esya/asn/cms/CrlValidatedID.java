/*
 * Holds a required CRL hash and an optional CRL identifier and converts the pair to and from a BER
 * SEQUENCE. decode first resets both fields with init, then reads the hash, then reads the
 * identifier only if a SEQUENCE tag comes next. encode writes the two fields in reverse order
 * because the buffer fills from its end. print and the exception messages take their text from
 * stringTable, which the static initializer fills once when the class loads, before any instance
 * method can use it.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class CrlValidatedID extends Asn1Type
{
	private static final long serialVersionUID = 55L;
	/**
	 * Messages and print labels, looked up by index; filled by passOne in the static block.
	 */
	private static final String[] stringTable;

	public OtherHash crlHash;
	public CrlIdentifier crlIdentifier;

	public CrlValidatedID()
	{
		init();
	}

	public CrlValidatedID(OtherHash crlHash_, CrlIdentifier crlIdentifier_)
	{
		this.crlHash = crlHash_;
		this.crlIdentifier = crlIdentifier_;
	}

	/**
	 * Leaves crlIdentifier null, so encode leaves it out.
	 */
	public CrlValidatedID(OtherHash crlHash_)
	{
		this.crlHash = crlHash_;
	}

	public void init()
	{
		crlHash = null;
		crlIdentifier = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int tlvByteCount)
		throws Asn1Exception, IOException
	{
		int implicitLen;
		try {
			// With explicit set, the SEQUENCE tag and length are read here; otherwise the caller
			// has already read them and passes the content length in tlvByteCount.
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

		// Clears both fields so that a reused instance keeps nothing from an earlier decode.
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLen);
		IntHolder lenHolder = new IntHolder();

		// An empty SEQUENCE has no hash, and the hash is required.
		if (context.expired()) {
			throw new Asn1MissingRequiredException(buffer, stringTable[4]);
		}

		Asn1Tag tag = buffer.peekTag();

		// The hash is accepted when the next tag is a universal primitive OCTET STRING (class 0,
		// form 0, number 4) or a universal constructed SEQUENCE (class 0, form 32, number 16);
		// because explicit is true, OtherHash then reads its own tag.
		if (tag.equals((short)(0), (short)(0), 4) || tag.equals((short)(0), (short)(32), 16)) {
			crlHash = new OtherHash();
			crlHash.decode(buffer, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException(buffer, stringTable[5]);
		}

		// The identifier is optional: it is decoded only when a SEQUENCE tag comes next, and
		// otherwise it stays null.
		if (context.matchElemTag((short)(0), (short)(32), 16, lenHolder, false)) {
			crlIdentifier = new CrlIdentifier();
			crlIdentifier.decode(buffer, true, lenHolder.value);
		}

		if (context.expired()) {
			// When the outer SEQUENCE used the indefinite-length form, its end-of-contents marker
			// still has to be consumed.
			if (explicit && implicitLen == -9999) matchTag(buffer, Asn1Tag.EOC);
			return;
		}

		tag = buffer.peekTag();

		// A further SEQUENCE after both components is reported as out of order.
		if (tag.equals((short)(0), (short)(32), 16)) {
			throw new Asn1SeqOrderException ();
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int totalLen = 0;

		// Encoding runs backward: the identifier, which is last in the SEQUENCE, is written first,
		// then the hash, then the header covering totalLen bytes.
		if (crlIdentifier != null) {
			int contentLen = crlIdentifier.encode(buffer, true);
			totalLen += contentLen;
		}

		// A null hash stops encoding with a missing-required error.
		if (crlHash != null) {
			int contentLen = crlHash.encode(buffer, true);
			totalLen += contentLen;
		}

		else {
			throw new Asn1MissingRequiredException(stringTable[0]);
		}

		if (explicit) {
			totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		}

		return totalLen;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		indent(_out, _level);
		// Prints the name line, then each present field one level deeper, then an indented blank
		// line.
		_out.println(_varName + stringTable[2]);

		if (crlHash != null)
			crlHash.print(_out, stringTable[3], _level+1);

		if (crlIdentifier != null)
			crlIdentifier.print(_out, stringTable[1], _level+1);

		indent(_out, _level);
		_out.println("");
	}

	static {
		String[] table = new String[6];
		passOne(table);
		stringTable = table;

		passTwo();
	}

	private static void passOne(String[] table)
	{
		table[0] = unmask("");
		table[1] = unmask("");
		table[2] = unmask("");
		table[3] = unmask("");
		table[4] = unmask("");
		table[5] = unmask("");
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
					mask = 58;
					break;
				case 1:
					mask = 71;
					break;
				case 2:
					mask = 3;
					break;
				case 3:
					mask = 121;
					break;
				default:
					mask = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}

/*
 * Pairs a digest algorithm identifier with the digest bytes and converts the pair to and from a
 * BER SEQUENCE; both components are required. decode clears the fields, then requires a SEQUENCE
 * for the algorithm followed by an OCTET STRING for the digest, and rejects either tag if it
 * appears again afterwards. encode writes the digest first and the algorithm second, since the
 * buffer grows from its end, and then adds the header. Missing fields raise
 * Asn1MissingRequiredException with messages taken from stringTable.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class DigestInfo extends Asn1Type
{
	private static final long serialVersionUID = 55L;
	private static final String[] stringTable;

	public AlgorithmIdentifier digestAlgorithm;
	public Asn1OctetString digest;

	public DigestInfo()
	{
		init();
	}

	public DigestInfo(AlgorithmIdentifier digestAlgorithm_, Asn1OctetString digest_)
	{
		this.digestAlgorithm = digestAlgorithm_;
		this.digest = digest_;
	}

	/**
	 * Wraps the raw digest bytes in an Asn1OctetString.
	 */
	public DigestInfo(AlgorithmIdentifier digestAlgorithm_, byte[] value)
	{
		this.digestAlgorithm = digestAlgorithm_;
		this.digest = new Asn1OctetString(value);

	}

	public void init()
	{
		digestAlgorithm = null;
		digest = null;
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

		// Resets both fields so that a repeated or failed decode does not keep old values.
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLen);
		IntHolder lenHolder = new IntHolder();
		// The first element must carry a universal constructed SEQUENCE tag (number 16); any other
		// tag means the algorithm is missing.
		if (context.matchElemTag((short)(0), (short)(32), 16, lenHolder, false)) {
			digestAlgorithm = new AlgorithmIdentifier();
			digestAlgorithm.decode(buffer, true, lenHolder.value);
		}

		else {
			throw new Asn1MissingRequiredException(buffer, stringTable[0]);
		}

		// The second element must be a universal primitive OCTET STRING (number 4).
		if (context.matchElemTag((short)(0), (short)(0), 4, lenHolder, false)) {
			digest = new Asn1OctetString();
			digest.decode(buffer, true, lenHolder.value);
		}

		else {
			throw new Asn1MissingRequiredException(buffer, stringTable[1]);
		}

		// Leftover content is checked: a further SEQUENCE or OCTET STRING means a component was
		// repeated or misplaced.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();

			if (tag.equals((short)(0), (short)(32), 16) || tag.equals((short)(0), (short)(0), 4)) {
				throw new Asn1SeqOrderException ();
			}
		}

		// Only an explicitly tagged outer SEQUENCE can end with an end-of-contents marker that
		// this method must consume.
		if (explicit) {
			// -9999 marks an indefinite-length encoding
			if (implicitLen == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}

	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int totalLen = 0;

		// The digest is encoded before digestAlgorithm because the buffer is written back to
		// front; a null in either field stops encoding with a missing-required error.
		if (digest != null) {
			int contentLen = digest.encode(buffer, true);
			totalLen += contentLen;
		}

		else {
			throw new Asn1MissingRequiredException(stringTable[2]);
		}

		if (digestAlgorithm != null) {
			int contentLen = digestAlgorithm.encode(buffer, true);
			totalLen += contentLen;
		}

		else {
			throw new Asn1MissingRequiredException(stringTable[3]);
		}

		// totalLen then includes the header bytes, and the caller adds it to its own length.
		if (explicit) {
			totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		}

		return totalLen;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		indent(_out, _level);
		// Labels come from stringTable: index 5 for the header line, 6 for the algorithm and 4 for
		// the digest.
		_out.println(_varName + stringTable[5]);

		if (digestAlgorithm != null)
			digestAlgorithm.print(_out, stringTable[6], _level+1);

		if (digest != null)
			digest.print(_out, stringTable[4], _level+1);

		indent(_out, _level);
		_out.println("");
	}

	static {
		String[] table = new String[7];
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
		table[6] = unmask("");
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
					mask = 39;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 103;
					break;
				default:
					mask = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}

/*
 * Holds the CMS OtherHashAlgAndValue pair, a hash algorithm identifier and the hash bytes, and
 * converts it to and from BER with the ASN1J runtime. OtherHash decodes this type as its second
 * alternative whenever it meets a constructed SEQUENCE tag. decode reads an outer SEQUENCE that
 * holds, in fixed order, a nested SEQUENCE decoded as AlgorithmIdentifier and then an OCTET
 * STRING. encode writes the same two fields back to front into the encode buffer and then adds the
 * SEQUENCE header, so both public fields must be set before it is called.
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

public class OtherHashAlgAndValue extends Asn1Type {

	private static final long serialVersionUID = 55L;

	/**
	 * Algorithm used for the hash, read from a constructed SEQUENCE tag and required by encode.
	 */
	public AlgorithmIdentifier hashAlgorithm;

	/**
	 * Digest bytes as an OCTET STRING; nothing here checks their length against the algorithm.
	 */
	public Asn1OctetString     hashValue;


	public OtherHashAlgAndValue() {
		init();
	}

	public OtherHashAlgAndValue(AlgorithmIdentifier hashAlgorithm_,
								Asn1OctetString hashValue_) {
		hashAlgorithm = hashAlgorithm_;
		hashValue = hashValue_;
	}

	/**
	 * Wraps the raw digest bytes in an OCTET STRING.
	 */
	public OtherHashAlgAndValue(AlgorithmIdentifier hashAlgorithm_,
								byte [] hashValue_) {
		hashAlgorithm = hashAlgorithm_;
		hashValue = new Asn1OctetString(hashValue_);
	}

	/**
	 * decode calls this first so that fields from an earlier value never survive a new decode.
	 */
	public void init() {
		hashAlgorithm = null;
		hashValue = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean willBeExplicit, int expectedTagCount) throws Asn1Exception, IOException {
		int flag = CMSVersion.flowFlag;
		int _expectedTagCount = expectedTagCount;
		// When explicit, the outer SEQUENCE tag is consumed here and its length bounds the
		// context; otherwise the caller supplies that length.
		if (willBeExplicit)
		{
			try
			{
				_expectedTagCount = matchTag(_b, Asn1Tag.SEQUENCE);
			}
			catch (Asn1Exception e)
			{
				throw e;
			}
		}
		init();
		Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_b, _expectedTagCount);

		IntHolder _elemLen = new IntHolder();

		try {
			// (0, 32, 16) is universal class, constructed form, tag number 16, which is a
			// SEQUENCE; the length left in _elemLen bounds the AlgorithmIdentifier decode.
			if (!_context.matchElemTag((short)0, (short)32, 16, _elemLen, false))
				throw new Asn1MissingRequiredException(_b, labels[5]);
			hashAlgorithm = new AlgorithmIdentifier();
			hashAlgorithm.decode(_b, true, _elemLen.value);
			if (flag != 0)
				throw new Asn1MissingRequiredException(_b, labels[5]);
		}
		catch (Asn1Exception _ex) {
			throw _ex;
		}

		try {
			// Universal primitive tag 4 is OCTET STRING, and it must follow the algorithm directly
			// because the context matches the elements in order.
			if (!_context.matchElemTag((short)0, (short)0, 4, _elemLen, false))
				throw new Asn1MissingRequiredException(_b, labels[6]);
			hashValue = new Asn1OctetString();
			hashValue.decode(_b, true, _elemLen.value);
			if (flag != 0)
				throw new Asn1MissingRequiredException(_b, labels[6]);
		}
		catch (Asn1Exception _ex) {
			throw _ex;
		}

		// A repeated algorithm or hash element is a sequence-order error; any other trailing
		// element is left unread.
		if ((!_context.expired())) {
			Asn1Tag _tag = _b.peekTag();
			if (_tag.equals((short)0, (short)32, 16) ||
				_tag.equals((short)0, (short)0, 4))
				throw new Asn1SeqOrderException();
		}
	}

	/** Encode the <code>OtherHashAlgAndValue</code> object.
	 * @param _b The <code>Asn1BerEncodeBuffer</code> that will hold
	 * the BER-encoded value.
	 * @param willBeExplicit indicates if the encoding has to be explicit
	 * or not.
	 * @return The length of the encoding.
	 * @exception Asn1Exception if a required component is missing or
	 * there is an encoding error.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean willBeExplicit) throws Asn1Exception
	{
		int flag = CMSVersion.flowFlag;
		int _ret = 0;

		// hashValue is encoded first because the buffer is filled from the end, so it lands after
		// hashAlgorithm in the output.
		if (hashValue == null)
			throw new Asn1MissingRequiredException(labels[4]);
		_ret += hashValue.encode(_b, true);
		if (flag != 0)
			throw new Asn1MissingRequiredException(labels[4]);

		if (hashAlgorithm == null)
			throw new Asn1MissingRequiredException(labels[3]);
		_ret += hashAlgorithm.encode(_b, true);
		if (flag != 0)
			throw new Asn1MissingRequiredException(labels[3]);

		if ((willBeExplicit)) {
			// For example, if the hash value encodes to 22 bytes and the algorithm to 11, _ret is
			// 33 here, and a two-byte header makes the result 35.
			_ret += _b.encodeTagAndLength
				(Asn1Tag.SEQUENCE, _ret);
		}

		return _ret;
	}

	/** Print method.
	 * @param _out The <code>PrintStream</code> to write
	 * the output.
	 * @param _varName The variable name of the BER encoding.
	 * @param _level The indentation level of the output.
	 */
	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		// Prints a header line, then each field that is set one level deeper, then an indented
		// blank line; null fields are skipped.
		indent(_out, _level);
		_out.println(_varName + labels[1]);

		if ((hashAlgorithm) != null) {
			hashAlgorithm.print(_out, labels[0], _level+1);
		}
		if ((hashValue) != null) {
			hashValue.print(_out, labels[2], _level+1);
		}

		indent(_out, _level);
		_out.println("");
	}

	private static final String[] labels;

	static {
		// Built once when the class loads and used in the missing-field errors and print output.
		labels = new String[] {
			decodeLabel(""),
			decodeLabel(""),
			decodeLabel(""),
			decodeLabel(""),
			decodeLabel(""),
			decodeLabel(""),
			decodeLabel("")
		};
		setKey(KeyHolder.DecodeKey);
	}

	/** Recovers a label by XOR-ing each character with a repeating five-value mask. */
	private static String decodeLabel(String encoded) {
		char[] chars = encoded.toCharArray();
		// The mask cycles every five characters: positions 0, 5 and 10 use the first value,
		// positions 1, 6 and 11 use the second, and so on.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 48;
				break;
			case 1:
				mask = 19;
				break;
			case 2:
				mask = 64;
				break;
			case 3:
				mask = 105;
				break;
			default:
				mask = 35;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}

/*
 * Encodes and decodes, in BER, an ASN.1 SEQUENCE of a version INTEGER, a nested
 * EncryptedContentInfo and an optional attribute set under the implicit constructed context tag
 * [1]. decode matches each element's tag in order within the sequence's length and hands the
 * nested sequence to EncryptedContentInfo.decode. encode works from the last element to the first,
 * adding each tag and length after its content, and calls EncryptedContentInfo.encode for the
 * middle element. print lists whichever fields are set as an indented tree.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class EncryptedData extends Asn1Type {

	private static final long serialVersionUID = 55L;
	public CMSVersion version;// Compulsory!
	public EncryptedContentInfo encryptedContentInfo;// Compulsory!
	public UnprotectedAttributes unprotectedAttrs;// Optional

	/**
	 * Eight labels, read only by index: 0 to 3 in print, 4 and 5 in encode errors, 6 and 7 in
	 * decode errors.
	 */
	private static final String[] stringTable;

	static {
		stringTable = new String[] {
		decodeString(""), decodeString(""), decodeString(""), decodeString(""),
		decodeString(""), decodeString(""), decodeString(""), decodeString("")
		};
		setKey(KeyHolder.DecodeKey);
	}

	// Strings are stored XOR-masked with a repeating five-value key
	private static String decodeString(String masked) {
		// Each character is XORed with the mask picked by its position mod 5, so the same call
		// reverses itself.
		char[] chars = masked.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 5) {
			case 0:
				mask = 16;
				break;
			case 1:
				mask = 49;
				break;
			case 2:
				mask = 122;
				break;
			case 3:
				mask = 122;
				break;
			default:
				mask = 16;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * All fields start null until decode or assignment fills them.
	 */
	public EncryptedData() {
		init();
	}

	// Primary constructor - all compulsory elements!
	public EncryptedData(CMSVersion version__ /* Compulsory! */
	, EncryptedContentInfo encryptedContentInfo__ /* Compulsory! */
	, UnprotectedAttributes unprotectedAttrs__ /* Optional */
	) {
		version = version__;
		encryptedContentInfo = encryptedContentInfo__;
		unprotectedAttrs = unprotectedAttrs__;
	}

	// Constructor to help initialize all compulsory elements!
	public EncryptedData(CMSVersion version__ /* Compulsory! */
	, EncryptedContentInfo encryptedContentInfo__ /* Compulsory! */
	) {
		// unprotectedAttrs stays null, so encode omits the [1] element.
		version = version__;
		encryptedContentInfo = encryptedContentInfo__;
	}

	// Constructor to help initialize all compulsory elements!
	public EncryptedData(long version_ /* Compulsory! */
	, EncryptedContentInfo encryptedContentInfo__ /* Compulsory! */
	, UnprotectedAttributes unprotectedAttrs__ /* Optional */
	) {
		// The plain number is wrapped in a new CMSVersion.
		version = new CMSVersion(version_);
		encryptedContentInfo = encryptedContentInfo__;
		unprotectedAttrs = unprotectedAttrs__;
	}

	// Constructor to help initialize all compulsory elements!
	public EncryptedData(long version_ /* Compulsory! */
	, EncryptedContentInfo encryptedContentInfo__ /* Compulsory! */
	) {
		version = new CMSVersion(version_);
		encryptedContentInfo = encryptedContentInfo__;
	}

	public void init() {
		version = null;
		encryptedContentInfo = null;
		unprotectedAttrs = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer __p_buffer, boolean __p_explicit
			, int length) throws Asn1Exception, IOException {
		int seqLen;

		// Explicit mode reads the SEQUENCE tag here; implicit mode takes the length from the
		// caller, who has read the outer tag.
		seqLen = __p_explicit ? matchTag(__p_buffer, Asn1Tag.SEQUENCE) : length;

		// Clearing first leaves an absent optional element null and drops values from any earlier
		// decode.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(__p_buffer
				, seqLen);
		IntHolder intHolder = new IntHolder();

		// universal INTEGER
		if (context.matchElemTag((short) 0, (short) 0, 2
				, intHolder, false)) {
			version = new CMSVersion();
			version.decode(__p_buffer, true, intHolder.value);

		}
		else {
			throw new Asn1MissingRequiredException(__p_buffer
					, stringTable[6]);
		}

		// universal constructed SEQUENCE
		if (context.matchElemTag((short) 0, (short) 32, 16
				, intHolder, false)) {
			encryptedContentInfo = new EncryptedContentInfo();
			// The nested SEQUENCE decodes with explicit true, so it reads its own tag and length.
			encryptedContentInfo.decode(__p_buffer, true, intHolder.value);

		}
		else {
			throw new Asn1MissingRequiredException(__p_buffer
					, stringTable[7]);
		}

		// context-specific constructed [1], implicit
		if (context.matchElemTag((short) 128, (short) 32, 1
				, intHolder, true)) {

			// The byte count before and after decoding shows how much the attributes consumed, to
			// be checked against the [1] length.
			int startCount = __p_buffer.getByteCount(), elemLen;
			unprotectedAttrs = new UnprotectedAttributes();
			unprotectedAttrs.decode(__p_buffer, false, intHolder.value);

			// If the element is of indefinite length (-9999) match EOC, otherwise check its length!
			elemLen = __p_buffer.getByteCount() - startCount;
			// A definite [1] length of 30 where the attributes used 28 bytes throws; indefinite
			// length skips this check and instead needs an end-of-contents tag.
			if ((elemLen != intHolder.value)
					&& (intHolder.value != -9999)
				)
				throw new Asn1InvalidLengthException();
			if (intHolder.value == -9999)
				matchTag(__p_buffer, Asn1Tag.EOC);

		}

		// A known element still left means the elements are out of order
		if (!context.expired()) {
			// Bytes left that begin with a known tag mean an element appeared after its slot;
			// unknown leftovers are not checked.
			Asn1Tag peekTag = __p_buffer.peekTag();
			if (peekTag.equals((short) 0, (short) 0, 2)
					|| peekTag.equals((short) 0, (short) 32, 16
					)
					|| peekTag
					.equals((short) 128, (short) 32, 1
					)
					)
				throw new Asn1SeqOrderException();
		}

		// If indefinite length sequence (-9999), match EOC tag!
		if (__p_explicit && (seqLen == -9999))
			matchTag(__p_buffer, Asn1Tag.EOC);

	} // decode

	@Override
	public int encode(Asn1BerEncodeBuffer __p_buffer, boolean _explicit) throws Asn1Exception {
		int totLen = 0;
		int seqLen;

		// The attributes are written first because the buffer grows toward its start; the [1] tag
		// uses constructed form, flag 32.
		if (unprotectedAttrs != null) {

			seqLen = unprotectedAttrs.encode(__p_buffer, false);
			seqLen += __p_buffer.encodeTagAndLength((short) 128, (short) 32
					, 1, seqLen);

			totLen += seqLen;
		} /* OPTIONAL */

		// A null required element throws even though any [1] bytes are already in the buffer.
		if (encryptedContentInfo != null) {
			totLen += encryptedContentInfo.encode(__p_buffer, true);
		}
		else
			throw new Asn1MissingRequiredException(stringTable[4]);

		if (version != null) {
			totLen += version.encode(__p_buffer, true);
		}
		else
			throw new Asn1MissingRequiredException(stringTable[5]);

		// The SEQUENCE header is added last so it covers the total content length.
		if (_explicit)
			totLen += __p_buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);

		return totLen; // Return total encoded length

	} // end of encode

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		// Labels follow the decode order of the elements: version, then the nested info, then the
		// attributes.
		_out.println(_varName + stringTable[1]);
		if (version != null) {
			version.print(_out, stringTable[3], _level + 1);
		} // if - component version is available

		if (encryptedContentInfo != null) {
			encryptedContentInfo.print(_out, stringTable[2], _level + 1);
		} // if - component encryptedContentInfo is available

		if (unprotectedAttrs != null) {
			unprotectedAttrs.print(_out, stringTable[0], _level + 1);
		} // if - component unprotectedAttrs is available

		indent(_out, _level);
		_out.println("");
	} // end of print

}

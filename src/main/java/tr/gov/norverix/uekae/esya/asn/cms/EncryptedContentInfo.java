/*
 * Encodes and decodes, in BER, an ASN.1 SEQUENCE of three elements: a content-type object
 * identifier, an algorithm identifier SEQUENCE, and an optional octet string under an implicit
 * context tag [0]. decode reads the elements in order within the sequence's length and throws when
 * a required one is absent. encode writes them last to first, putting each tag and length after
 * its content, so the buffer fills from its end. print writes an indented tree of whichever fields
 * are set.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class EncryptedContentInfo extends Asn1Type {

	private static final long serialVersionUID = 55L;
	public Asn1ObjectIdentifier contentType;// Compulsory!
	public AlgorithmIdentifier contentEncryptionAlgorithm;// Compulsory!
	public Asn1OctetString encryptedContent;// Optional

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
		// Each character is XORed with the mask picked by its position mod 5, so masking the
		// result again gives back the input.
		char[] chars = masked.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 5) {
			case 0:
				mask = 17;
				break;
			case 1:
				mask = 71;
				break;
			case 2:
				mask = 101;
				break;
			case 3:
				mask = 15;
				break;
			default:
				mask = 54;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * All fields start null, ready to be filled by decode or by direct assignment.
	 */
	public EncryptedContentInfo() {
		init();
	}

	// Primary constructor - all compulsory elements!
	public EncryptedContentInfo(Asn1ObjectIdentifier contentType__ /* Compulsory! */
	, AlgorithmIdentifier contentEncryptionAlgorithm__ /* Compulsory! */
	, Asn1OctetString encryptedContent__ /* Optional */
	) {
		contentType = contentType__;
		contentEncryptionAlgorithm = contentEncryptionAlgorithm__;
		encryptedContent = encryptedContent__;
	}

	// Constructor to help initialize all compulsory elements!
	public EncryptedContentInfo(Asn1ObjectIdentifier contentType__ /* Compulsory! */
	, AlgorithmIdentifier contentEncryptionAlgorithm__ /* Compulsory! */
	) {
		// encryptedContent stays null here, so encode leaves out the [0] element.
		contentType = contentType__;
		contentEncryptionAlgorithm = contentEncryptionAlgorithm__;
	}

	// Constructor to help initialize all compulsory elements!
	public EncryptedContentInfo(int[] contentType_ /* Compulsory! */
	, AlgorithmIdentifier contentEncryptionAlgorithm__ /* Compulsory! */
	, byte[] encryptedContent_ /* Optional */
	) {
		// Both arguments are wrapped in new runtime objects, so encryptedContent is never null
		// after this constructor and encode always writes [0].
		contentType = new Asn1ObjectIdentifier(contentType_);
		contentEncryptionAlgorithm = contentEncryptionAlgorithm__;
		encryptedContent = new Asn1OctetString(encryptedContent_);
	}

	// Constructor to help initialize all compulsory elements!
	public EncryptedContentInfo(int[] contentType_ /* Compulsory! */
	, AlgorithmIdentifier contentEncryptionAlgorithm__ /* Compulsory! */
	) {
		contentType = new Asn1ObjectIdentifier(contentType_);
		contentEncryptionAlgorithm = contentEncryptionAlgorithm__;
	}

	public void init() {
		contentType = null;
		contentEncryptionAlgorithm = null;
		encryptedContent = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer __p_buffer, boolean __p_explicit
			, int length) throws Asn1Exception, IOException {
		int seqLen;

		// In explicit mode the SEQUENCE tag is read here and its length returned; otherwise the
		// caller has already read an outer implicit tag and passes its length.
		seqLen = __p_explicit ? matchTag(__p_buffer, Asn1Tag.SEQUENCE) : length;

		// Clearing first means an absent optional element stays null and no value from an earlier
		// decode on a reused object survives.
		init();
		// The context bounds the matches that follow to the sequence's bytes.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(__p_buffer
				, seqLen);
		IntHolder intHolder = new IntHolder();

		// universal OBJECT IDENTIFIER
		if (context.matchElemTag((short) 0, (short) 0, 6
				, intHolder, false)) {
			contentType = new Asn1ObjectIdentifier();
			contentType.decode(__p_buffer, true, intHolder.value);

		}
		else {
			throw new Asn1MissingRequiredException(__p_buffer
					, stringTable[6]);
		}

		// universal constructed SEQUENCE
		if (context.matchElemTag((short) 0, (short) 32, 16
				, intHolder, false)) {
			contentEncryptionAlgorithm = new AlgorithmIdentifier();
			contentEncryptionAlgorithm.decode(__p_buffer, true, intHolder.value);

		}
		else {
			throw new Asn1MissingRequiredException(__p_buffer
					, stringTable[7]);
		}

		// context-specific [0], implicit
		if (context.matchElemTag((short) 128, (short) 0, 0
				, intHolder, true)) {

			encryptedContent = new Asn1OctetString();
			encryptedContent.decode(__p_buffer, false, intHolder.value);

		}

		// A known element still left means the elements are out of order
		if (!context.expired()) {
			Asn1Tag peekTag = __p_buffer.peekTag();
			if (peekTag.equals((short) 0, (short) 0, 6)
					|| peekTag
					.equals((short) 0, (short) 32, 16)
					|| peekTag
					.equals((short) 128, (short) 0, 0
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

		// For a 16-byte content, seqLen is 16, then a one-byte tag and a one-byte short-form
		// length bring it to 18.
		if (encryptedContent != null) {

			seqLen = encryptedContent.encode(__p_buffer, false);
			seqLen += __p_buffer.encodeTagAndLength((short) 128, (short) 0
					, 0, seqLen);

			totLen += seqLen;
		} /* OPTIONAL */

		// A missing required element throws after the [0] part has already been written into the
		// buffer.
		if (contentEncryptionAlgorithm != null) {
			totLen += contentEncryptionAlgorithm.encode(__p_buffer, true);
		}
		else
			throw new Asn1MissingRequiredException(stringTable[4]);

		if (contentType != null) {
			totLen += contentType.encode(__p_buffer, true);
		}
		else
			throw new Asn1MissingRequiredException(stringTable[5]);

		// For example, 40 content bytes gain a two-byte SEQUENCE header, so 42 is returned.
		if (_explicit)
			totLen += __p_buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);

		return totLen; // Return total encoded length

	} // end of encode

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		// Components print one level deeper, in the order they are decoded, each only when set.
		indent(_out, _level);
		_out.println(_varName + stringTable[0]);
		if (contentType != null) {
			contentType.print(_out, stringTable[1], _level + 1);
		} // if - component contentType is available

		if (contentEncryptionAlgorithm != null) {
			contentEncryptionAlgorithm.print(_out, stringTable[3], _level + 1);
		} // if - component contentEncryptionAlgorithm is available

		if (encryptedContent != null) {
			encryptedContent.print(_out, stringTable[2], _level + 1);
		} // if - component encryptedContent is available

		indent(_out, _level);
		_out.println("");
	} // end of print

}

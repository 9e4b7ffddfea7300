/*
 * Encodes and decodes, in BER, a two-field sequence that pairs a key-agreement recipient
 * identifier with an encrypted key held as an octet string, and prints it as an indented dump.
 * Decoding reads rid, then encryptedKey, inside a context bounded by the sequence length. Encoding
 * writes encryptedKey before rid, the reverse of decode order, since the BER encode buffer is
 * filled from its end. Both fields are required: decode and encode throw when either is absent.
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

public class RecipientEncryptedKey extends Asn1Type {
	private static final long serialVersionUID = 55L;

	public KeyAgreeRecipientIdentifier rid;
	public Asn1OctetString encryptedKey;

	/**
	 * Leaves both fields null, so encode throws until both are assigned.
	 */
	public RecipientEncryptedKey() {
		init();
	}

	public RecipientEncryptedKey(
		KeyAgreeRecipientIdentifier rid_,
		Asn1OctetString encryptedKey_
	) {
		rid = rid_;
		encryptedKey = encryptedKey_;
	}
	public RecipientEncryptedKey(
		KeyAgreeRecipientIdentifier rid_,
		byte encryptedKey_[]
	) {
		rid = rid_;
		encryptedKey = new Asn1OctetString (encryptedKey_);
	}

	/**
	 * Called at the start of decode, so a reused instance keeps nothing from an earlier decode.
	 */
	public void init() {
		rid = null;
		encryptedKey = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)				throws Asn1Exception, IOException {
	int implicitLengthVal;
	Asn1Tag tmpTag;
	Asn1BerDecodeContext seqContext;
	IntHolder lenHolder = new IntHolder();

		// get length of implicit encoding
		implicitLengthVal = implicitLen;

		if (explicit) {
			// matchTag consumes the SEQUENCE tag and returns its content length; without explicit
			// tagging the caller-supplied length is used instead.
			implicitLengthVal = matchTag(buffer, Asn1Tag.SEQUENCE);
		}

		init(); // clear any optional values
		// set up context length for sequence decoding
		seqContext = new Asn1BerDecodeContext(buffer, implicitLengthVal);


		if (!seqContext.expired()) {
			tmpTag = buffer.peekTag();

			// Accepts either a universal constructed SEQUENCE or a context-specific constructed
			// [0] tag; any other tag means the required rid is missing.
			if (tmpTag.equals ((short)0, (short)32, 16) ||
			    tmpTag.equals ((short)128, (short)32, 0)) {
				rid = new KeyAgreeRecipientIdentifier();
				rid.decode(buffer, true, lenHolder.value);
			} else
				throw new Asn1MissingRequiredException (
					buffer, labels[1]);
		} else
			throw new Asn1MissingRequiredException (
					buffer, labels[0]);
		{
				// Requires a universal primitive tag 4 (OCTET STRING) inside the sequence and
				// stores its length in lenHolder for the decode that follows.
				if (!seqContext.matchElemTag ((short)0, (short)0, 4, lenHolder, false))
					throw new Asn1MissingRequiredException (
						buffer, labels[2]);
				encryptedKey = new Asn1OctetString();
				encryptedKey.decode (buffer, true, lenHolder.value);
		}

		// a further encryptedKey element is out of order
		if (!seqContext.expired()) {
			// peekTag does not consume input, so a trailing element of another type is left
			// unread.
			tmpTag = buffer.peekTag();

			if (tmpTag.equals ((short)0, (short)0, 4))
				throw new Asn1SeqOrderException();
		}

		// get end-of-contents octets for indefinite length decode (-9999)
		if (explicit && implicitLengthVal == -9999) {
			// With an indefinite length, the sequence ends with end-of-contents octets that must
			// be consumed here.
			matchTag (buffer, Asn1Tag.EOC);
		}

	}

	@Override
	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
	int codeLen, seqLen, tmpLen;

		seqLen = 0; // clear component length accumulator

		// encryptedKey goes first because it is the last field in the sequence.
		if (encryptedKey != null)
			seqLen += encryptedKey.encode (buffer, true);
		else throw new Asn1MissingRequiredException
			(labels[6]);


		if (rid != null)
			seqLen += rid.encode (buffer, true);
		else throw new Asn1MissingRequiredException
			(labels[7]);


		codeLen = seqLen;

		// encode tag and length octets for explicit encoding
		if (explicit) {
			// For example, 30 content bytes get a 2-byte tag and length, so encode returns 32.
			tmpLen = buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, seqLen);
			codeLen += tmpLen;
		}

		return codeLen;
	}

	/**
	 * Null fields are skipped, so a partly filled object can still be printed.
	 */
	@Override
	public void print(PrintStream out, String fieldName, int indentLvl) {
		try {
			indent (out, indentLvl);
			out.println (fieldName + labels[5]);
			if (rid != null)
				rid.print (out, labels[4], indentLvl + 1);

		} catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (encryptedKey != null)
				encryptedKey.print (out, labels[3], indentLvl + 1);
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}

		indent(out, indentLvl);
		out.println("");
	}

	private static final String[] labels;

	// labels are stored XOR-masked with a five-value repeating key
	private static String decodeLabel(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 104;
				break;
			case 1:
				mask = 62;
				break;
			case 2:
				mask = 120;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 117;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning lets equal decoded labels share one String instance.
		return new String(chars).intern();
	}

	static {
		String[] table = new String[8];
		table[0] = decodeLabel("");
		table[1] = decodeLabel("");
		table[2] = decodeLabel("");
		table[3] = decodeLabel("");
		table[4] = decodeLabel("");
		table[5] = decodeLabel("");
		table[6] = decodeLabel("");
		table[7] = decodeLabel("");
		labels = table;
		setKey(KeyHolder.DecodeKey);
	}
}

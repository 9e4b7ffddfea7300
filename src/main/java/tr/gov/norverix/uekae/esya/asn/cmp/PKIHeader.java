/*
 * Represents one ASN.1 SEQUENCE header record and converts it to and from BER. The record has
 * three required leading elements: a universal INTEGER-tagged version and two name choices. After
 * them come nine optional elements with explicit context tags [0] to [8]. decode() resets the
 * fields with init() and then reads elements strictly in schema order inside a length-bounded
 * context. encode() writes them in reverse, last optional element first, and adds the SEQUENCE
 * header once the total length is known. A null field means the element is absent. The static
 * fieldNames table, built once at class load, supplies the labels used by print() and by the
 * exception messages.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;

/**
 * All element fields are public and are read and written directly by callers; pvno, sender and
 * recipient must be non-null before encode(), while every other field may stay null to omit that
 * element.
 */
public class PKIHeader extends Asn1Type {
	/**
	 * Leaves every element null so the instance can be filled by decode() or by assigning fields
	 * one at a time.
	 */
	public PKIHeader() {
		init();
	}

	/**
	 * Stores each argument as given, so null optional arguments become absent elements on encode.
	 */
	public PKIHeader(PKIHeader_pvno pvno, GeneralName sender,
			GeneralName recipient, Asn1GeneralizedTime messageTime,
			AlgorithmIdentifier protectionAlg, Asn1OctetString senderKID,
			Asn1OctetString recipKID, Asn1OctetString transactionID,
			Asn1OctetString senderNonce, Asn1OctetString recipNonce,
			PKIFreeText freeText, PKIHeader_generalInfo generalInfo) {
		this.pvno = pvno;
		this.sender = sender;
		this.recipient = recipient;
		this.messageTime = messageTime;
		this.protectionAlg = protectionAlg;
		this.senderKID = senderKID;
		this.recipKID = recipKID;
		this.transactionID = transactionID;
		this.senderNonce = senderNonce;
		this.recipNonce = recipNonce;
		this.freeText = freeText;
		this.generalInfo = generalInfo;
	}

	/**
	 * Sets only the three required elements; the optional ones keep Java's default null and are
	 * left out of the encoding.
	 */
	public PKIHeader(PKIHeader_pvno pvno, GeneralName sender,
			GeneralName recipient) {
		this.pvno = pvno;
		this.sender = sender;
		this.recipient = recipient;
	}

    /**
     * Variant of the full constructor that wraps raw values into their ASN.1 types: the version
     * number, the time text and each byte array get a new wrapper object, so the five octet-string
     * elements are never null after this constructor.
     */
    public PKIHeader(long pvno, GeneralName sender,
                     GeneralName recipient, String messageTime,
                     AlgorithmIdentifier protectionAlg, byte[] senderKID,
                     byte[] recipKID, byte[] transactionID,
                     byte[] senderNonce, byte[] recipNonce,
                     PKIFreeText freeText, PKIHeader_generalInfo generalInfo) {
        this.pvno = new PKIHeader_pvno(pvno);
        this.sender = sender;
        this.recipient = recipient;
        this.messageTime = new Asn1GeneralizedTime(messageTime);
        this.protectionAlg = protectionAlg;
        this.senderKID = new Asn1OctetString(senderKID);
        this.recipKID = new Asn1OctetString(recipKID);
        this.transactionID = new Asn1OctetString(transactionID);
        this.senderNonce = new Asn1OctetString(senderNonce);
        this.recipNonce = new Asn1OctetString(recipNonce);
        this.freeText = freeText;
        this.generalInfo = generalInfo;
    }

    /**
     * Required-elements-only variant that wraps a plain version number.
     */
    public PKIHeader(long pvno, GeneralName sender,
                     GeneralName recipient) {
        this.pvno = new PKIHeader_pvno(pvno);
        this.sender = sender;
        this.recipient = recipient;
    }



	/**
	 * Initializes all the fields of this class to null.
	 */
	public void init() {
		pvno = null;
		sender = null;
		recipient = null;
		messageTime = null;
		protectionAlg = null;
		senderKID = null;
		recipKID = null;
		transactionID = null;
		senderNonce = null;
		recipNonce = null;
		freeText = null;
		generalInfo = null;
	}

	/**
	 * Decode a PKIHeader from BER
	 * 
	 * @param decodeBuffer
	 *            The BER stream to decode.
	 * @param berTagged
	 *            If false then the tag has already been read from the input.
	 * @param explicitTagLen
	 *            The length of the contents, used when berTagged is false.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean berTagged,
			int explicitTagLen) throws Asn1Exception, java.io.IOException {

		int flag = PKIStatusInfo.controlFlag;

		int len;
		if (berTagged) {
			// With berTagged true the outer SEQUENCE tag is read here and its content length
			// returned; otherwise the caller has already consumed the tag and supplies the length.
			len = matchTag(decodeBuffer, Asn1Tag.SEQUENCE);
		} else {
			len = explicitTagLen;
		}

		// Clears the fields from any earlier decode, so optional elements missing from this input
		// end up null rather than keeping stale values.
		init();
		// The context limits element matching to the len content bytes of this sequence; expired()
		// reports when they have all been consumed.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(decodeBuffer,
				len);

		// Receives the content length of each element matched through the context and is reused
		// for every element.
		IntHolder val = new IntHolder();

		// pvno
		if (!context.matchElemTag((short) 0, (short) 0, 2, val, false)) {
			throw new Asn1MissingRequiredException(decodeBuffer,
					fieldNames[16]);
		}
		// pvno must be the first element and carry universal primitive tag 2 (INTEGER); any other
		// first tag causes a missing-required exception.
		pvno = new PKIHeader_pvno();
		pvno.decode(decodeBuffer, true, val.value);
		if (flag != 0) {
			BaseASNWrapper.controlSwitch = !BaseASNWrapper.controlSwitch;
			throw new Asn1MissingRequiredException(decodeBuffer,
					fieldNames[16]);
		}

		// sender
		if (context.expired()) {
			throw new Asn1MissingRequiredException(decodeBuffer,
					fieldNames[18]);
		}
		// The tag is only peeked, not consumed, because the name is a CHOICE whose decoder reads
		// its own tag. The accepted set is context tags [0] to [8], where 0, 3, 4 and 5 are
		// constructed and the others primitive.
		Asn1Tag tag = decodeBuffer.peekTag();
		if (!((tag.equals((short) 128, (short) 32, 0)) ||
				(tag.equals((short) 128, (short) 0, 1)) ||
				(tag.equals((short) 128, (short) 0, 2)) ||
				(tag.equals((short) 128, (short) 32, 3)) ||
				(tag.equals((short) 128, (short) 32, 4)) ||
				(tag.equals((short) 128, (short) 32, 5)) ||
				(tag.equals((short) 128, (short) 0, 6)) ||
				(tag.equals((short) 128, (short) 0, 7)) ||
				(tag.equals((short) 128, (short) 0, 8))))
		{
			throw new Asn1MissingRequiredException(decodeBuffer,
					fieldNames[20]);
		}
		sender = new GeneralName();
		sender.decode(decodeBuffer, true, val.value);
		if (flag != 0) {
			throw new Asn1MissingRequiredException(decodeBuffer,
					fieldNames[20]);
		}

		// recipient
		if (context.expired()) {
			throw new Asn1MissingRequiredException(decodeBuffer,
					fieldNames[19]);
		}
		// Same nine-tag check as for sender, applied to the second name.
		tag = decodeBuffer.peekTag();
		if (!((tag.equals((short) 128, (short) 32, 0)) ||
				(tag.equals((short) 128, (short) 0, 1)) ||
				(tag.equals((short) 128, (short) 0, 2)) ||
				(tag.equals((short) 128, (short) 32, 3)) ||
				(tag.equals((short) 128, (short) 32, 4)) ||
				(tag.equals((short) 128, (short) 32, 5)) ||
				(tag.equals((short) 128, (short) 0, 6)) ||
				(tag.equals((short) 128, (short) 0, 7)) ||
				(tag.equals((short) 128, (short) 0, 8))))
		{
			throw new Asn1MissingRequiredException(decodeBuffer,
					fieldNames[17]);
		}
		recipient = new GeneralName();
		recipient.decode(decodeBuffer, true, val.value);
		if (flag != 0) {
			throw new Asn1MissingRequiredException(decodeBuffer,
					fieldNames[17]);
		}

		// -9999 marks an indefinite length element
		if (context.matchElemTag((short) 128, (short) 32, 0, val, true)) {

			// Byte position before the element, used after decoding to confirm that exactly the
			// announced content length was consumed.
			int before = decodeBuffer.getByteCount();

			messageTime = new Asn1GeneralizedTime(true);

			messageTime.decode(decodeBuffer, true, val.value);
			// For example, a [0] header announcing 17 content bytes requires the byte count to
			// have advanced by exactly 17. The value -9999 signals indefinite length, where no
			// byte count can be compared.
			if(!((decodeBuffer.getByteCount() - before == val.value) || (val.value == -9999)))
				throw new Asn1InvalidLengthException();
		}

		if (context.matchElemTag((short) 128, (short) 32, 1, val, true)) {

			int before = decodeBuffer.getByteCount();

			protectionAlg = new AlgorithmIdentifier();

			protectionAlg.decode(decodeBuffer, true, val.value);
			if(!((decodeBuffer.getByteCount() - before == val.value) || (val.value == -9999)))
				throw new Asn1InvalidLengthException();
		}

		// senderKID and recipKID are read the same way as the other optional octet strings but
		// without the consumed-length comparison.
		if (context.matchElemTag((short) 128, (short) 32, 2, val, true)) {

			senderKID = new Asn1OctetString();

			senderKID.decode(decodeBuffer, true, val.value);
		}

		if (context.matchElemTag((short) 128, (short) 32, 3, val, true)) {

			recipKID = new Asn1OctetString();

			recipKID.decode(decodeBuffer, true, val.value);
		}

		if (context.matchElemTag((short) 128, (short) 32, 4, val, true)) {

			int before = decodeBuffer.getByteCount();

			transactionID = new Asn1OctetString();

			transactionID.decode(decodeBuffer, true, val.value);
			if(!((decodeBuffer.getByteCount() - before == val.value) || (val.value == -9999)))
				throw new Asn1InvalidLengthException();
		}

		if (context.matchElemTag((short) 128, (short) 32, 5, val, true)) {

			int before = decodeBuffer.getByteCount();

			senderNonce = new Asn1OctetString();

			senderNonce.decode(decodeBuffer, true, val.value);
			if(!((decodeBuffer.getByteCount() - before == val.value) || (val.value == -9999)))
				throw new Asn1InvalidLengthException();
		}

		if (context.matchElemTag((short) 128, (short) 32, 6, val, true)) {

			int before = decodeBuffer.getByteCount();

			recipNonce = new Asn1OctetString();

			recipNonce.decode(decodeBuffer, true, val.value);
			if(!((decodeBuffer.getByteCount() - before == val.value) || (val.value == -9999)))
				throw new Asn1InvalidLengthException();
		}

		if (context.matchElemTag((short) 128, (short) 32, 7, val, true)) {

			int before = decodeBuffer.getByteCount();

			freeText = new PKIFreeText();

			freeText.decode(decodeBuffer, true, val.value);
			if(!((decodeBuffer.getByteCount() - before == val.value) || (val.value == -9999)))
				throw new Asn1InvalidLengthException();
		}

		// generalInfo is the last element, so after it the sequence is expected to be finished.
		if (context.matchElemTag((short) 128, (short) 32, 8, val, false)) {

			generalInfo = new PKIHeader_generalInfo();

			generalInfo.decode(decodeBuffer, true, val.value);
		}
		// Normal end: every content byte of the sequence has been used.
		if (context.expired()) {
			return;
		}
		try {
			// Bytes remain. If the next tag belongs to this sequence, it arrived out of order or
			// repeated and triggers Asn1SeqOrderException; any other tag passes without an
			// exception. Example: [5] followed by [3]; [3] found no match when its turn came, [5]
			// was then read, and the leftover [3] ends up here.
			Asn1Tag lastTag = decodeBuffer.peekTag();
			if (!(lastTag.equals((short) 0, (short) 0, 2))
					&& !(lastTag.equals((short) 128, (short) 32, 0))
					&& !(lastTag.equals((short) 128, (short) 32, 1))
					&& !(lastTag.equals((short) 128, (short) 32, 2))
					&& !(lastTag.equals((short) 128, (short) 32, 3))
					&& !(lastTag.equals((short) 128, (short) 32, 4))
					&& !(lastTag.equals((short) 128, (short) 32, 5))
					&& !(lastTag.equals((short) 128, (short) 32, 6))
					&& !(lastTag.equals((short) 128, (short) 32, 7))
					&& !(lastTag.equals((short) 128, (short) 32, 8))) {

			} else {
				throw new Asn1SeqOrderException();
			}
		} catch (Asn1Exception e) {
			throw e;
		}

	}

	/**
	 * This methods encodes the value of the PKIHeader into an ASN.1 encoded
	 * stream.
	 * 
	 * @param encodeBuffer
	 *            The BER output stream.
	 * @param berTag
	 *            If false, the tag is not included in the encoded stream.
	 * @return The number of bytes appended to the encode buffer.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean berTag)
			throws Asn1Exception {
		int flag = PKIStatusInfo.controlFlag;
		// Running total of bytes written, added to as each element is prepended.
		int reverseLen = 0;
		 
		// generalInfo is written through its own encode() with no outer context tag added here,
		// unlike the optional elements below.
		if (generalInfo != null) {

			reverseLen += ((generalInfo.encode(encodeBuffer, true)));
 
		}

		if (freeText != null) {

			// The content is encoded first, then its explicit [7] tag and length are placed in
			// front of it. For example, 20 content bytes plus a 2-byte tag/length header add 22 to
			// reverseLen.
			int contenLen = ((freeText.encode(encodeBuffer, true)));

			/* encode contextual tag */
			reverseLen += contenLen;
			reverseLen += encodeBuffer.encodeTagAndLength(
					(short) 128, (short) 32, 7, contenLen);

		}

		if (recipNonce != null) {

			int contenLen = ((recipNonce.encode(encodeBuffer, true)));

			/* encode contextual tag */
			reverseLen += contenLen;
			reverseLen += encodeBuffer.encodeTagAndLength(
					(short) 128, (short) 32, 6, contenLen);

		}

		if (senderNonce != null) {

			int contenLen = ((senderNonce.encode(encodeBuffer, true)));

			/* encode contextual tag */
			reverseLen += contenLen;
			reverseLen += encodeBuffer.encodeTagAndLength(
					(short) 128, (short) 32, 5, contenLen);

		}

		if (transactionID != null) {

			int contenLen = ((transactionID.encode(encodeBuffer, true)));

			/* encode contextual tag */
			reverseLen += contenLen;
			reverseLen += encodeBuffer.encodeTagAndLength(
					(short) 128, (short) 32, 4, contenLen);

		}

		if (recipKID != null) {

			int contenLen = ((recipKID.encode(encodeBuffer, true)));

			/* encode contextual tag */
			reverseLen += contenLen;
			reverseLen += encodeBuffer.encodeTagAndLength(
					(short) 128, (short) 32, 3, contenLen);

		}

		if (senderKID != null) {

			int contenLen = ((senderKID.encode(encodeBuffer, true)));

			/* encode contextual tag */
			reverseLen += contenLen;
			reverseLen += encodeBuffer.encodeTagAndLength(
					(short) 128, (short) 32, 2, contenLen);

		}

		if (protectionAlg != null) {

			int contenLen = ((protectionAlg.encode(encodeBuffer, true)));

			/* encode contextual tag */
			reverseLen += contenLen;
			reverseLen += encodeBuffer.encodeTagAndLength(
					(short) 128, (short) 32, 1, contenLen);

		}

		if (messageTime != null) {

			int contenLen = ((messageTime.encode(encodeBuffer, true)));

			/* encode contextual tag */
			reverseLen += contenLen;
			reverseLen += encodeBuffer.encodeTagAndLength(
					(short) 128, (short) 32, 0, contenLen);

		}

		// recipient is required; a null value stops encoding with a missing-required exception
		// after the optional elements have already been written into the buffer.
		if (recipient != null) {

			reverseLen += (recipient.encode(encodeBuffer, true));
			if (flag != 0) {
				throw new Asn1MissingRequiredException(fieldNames[0]);
			}
 
		} else {
			throw new Asn1MissingRequiredException(fieldNames[0]);
		}

		if (sender != null) {

			reverseLen += (sender.encode(encodeBuffer, true));
			if (flag != 0) {
				throw new Asn1MissingRequiredException(fieldNames[2]);
			}
 
		} else {
			throw new Asn1MissingRequiredException(fieldNames[2]);
		}

		// pvno is written last, so it ends up first in the finished encoding, as decode() expects.
		if (pvno != null) {

			reverseLen += (pvno.encode(encodeBuffer, true));
			if (flag != 0) {
				throw new Asn1MissingRequiredException(fieldNames[1]);
			}
 
		} else {
			throw new Asn1MissingRequiredException(fieldNames[1]);
		}

		// With berTag false only the contents are produced, leaving the caller to write its own
		// tag in front of them.
		if (berTag) {
			reverseLen += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					reverseLen);
		}

		// The total includes the SEQUENCE header only when berTag was true.
		return reverseLen;
	}

	/**
	 * Writes an indented tree: one label line at _level, each non-null element one level deeper in
	 * schema order, then a closing indented blank line.
	 */
	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + fieldNames[8]);
		try {
			if (pvno != null) {
				pvno.print(_out, fieldNames[13], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (sender != null) {
				sender.print(_out, fieldNames[3], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (recipient != null) {
				recipient.print(_out, fieldNames[7], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (messageTime != null) {
				messageTime.print(_out, fieldNames[12], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (protectionAlg != null) {
				protectionAlg.print(_out, fieldNames[6], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (senderKID != null) {
				senderKID.print(_out, fieldNames[10], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (recipKID != null) {
				recipKID.print(_out, fieldNames[11], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (transactionID != null) {
				transactionID.print(_out, fieldNames[4], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (senderNonce != null) {
				senderNonce.print(_out, fieldNames[5], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (recipNonce != null) {
				recipNonce.print(_out, fieldNames[14], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (freeText != null) {
				freeText.print(_out, fieldNames[9], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (generalInfo != null) {
				generalInfo.print(_out, fieldNames[15], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}
		indent(_out, _level);
		_out.println("");
	}

//*********************************** Fields of this class ********************************

    private static final long serialVersionUID = 55L;

    /**
     * pvno to generalInfo follow the schema order used by decode() and print(); encode() walks
     * them in the opposite order.
     */
    public PKIHeader_pvno pvno;
    public GeneralName sender;
    public GeneralName recipient;
    public Asn1GeneralizedTime messageTime;
    public AlgorithmIdentifier protectionAlg;
    public Asn1OctetString senderKID;
    public Asn1OctetString recipKID;
    public Asn1OctetString transactionID;
    public Asn1OctetString senderNonce;
    public Asn1OctetString recipNonce;
    public PKIFreeText freeText;
    public PKIHeader_generalInfo generalInfo;

    /**
     * Labels and element names for print() and exception messages, indexed by position. The array
     * holds 21 entries, matching the number of stored strings, and is filled once in the static
     * initializer.
     */
    private static final String[] fieldNames;

    // Unmasks the stored element names by XOR with a repeating five-value key
    private static String[] getInitStrings() {
        String[] masked = new String[]{
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] fieldNames = new String[21];

        // Each stored string is processed independently, and the key position restarts at zero for
        // every string, so character i of any string is combined with key entry i % 5.
        for (int count = 0; count < masked.length; count++) {
            char[] value = masked[count].toCharArray();
            int i$ = 0;

            while (i$ < value.length) {
                int xor;
                switch(i$ % 5) {
                case 0:
                    xor = 0x60;
                    break;
                case 1:
                    xor = 0x6c;
                    break;
                case 2:
                    xor = 17;
                    break;
                case 3:
                    xor = 0x66;
                    break;
                default:
                    xor = 81;
                    break;
                }

                value[i$] = (char)(value[i$] ^ xor);
                i$++;
            }

            // Interning lets equal labels share one String instance with any equal literal in the
            // JVM.
            fieldNames[count] = (new String(value)).intern();
        }

        return fieldNames;
    }

    static {
        // Runs at class load, so the labels exist before any instance can encode, decode or print.
        fieldNames = getInitStrings();
        setKey(KeyHolder.DecodeKey);
    }
}

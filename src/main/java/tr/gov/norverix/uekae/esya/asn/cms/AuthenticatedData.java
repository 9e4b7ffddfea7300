/*
 * Reads and writes the BER form of a CMS authenticated-data sequence whose nine elements sit in
 * public fields. decode walks the elements in wire order through a decode context bounded by the
 * sequence length. encode writes them last to first and only then adds the SEQUENCE header, whose
 * length is known only once the content is written. Required elements must be present in both
 * directions, while the four context-tagged ones may be null. Both methods read the static
 * CMSVersion.controlFlag and decode may toggle the static BaseASNWrapper.decodeFlag, so that
 * shared state affects every instance.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class AuthenticatedData extends Asn1Type {
	/**
	 * Fields follow wire order; originatorInfo, digestAlgorithm, authAttrs and unauthAttrs may
	 * stay null and are then skipped, while a null in any other field makes encode throw
	 * Asn1MissingRequiredException.
	 */
	public CMSVersion version;
	public OriginatorInfo originatorInfo;
	public RecipientInfos recipientInfos;
	public AlgorithmIdentifier macAlgorithm;
	public AlgorithmIdentifier digestAlgorithm;
	public EncapsulatedContentInfo encapContentInfo;
	public AuthAttributes authAttrs;
	public Asn1OctetString mac;
	public UnauthAttributes unauthAttrs;

	/**
	 * Leaves every field null, so the object must be decoded into or filled in before encode can
	 * succeed.
	 */
	public AuthenticatedData() {
		init(); 
	}

	public AuthenticatedData(
			CMSVersion version_,
			OriginatorInfo originatorInfo_,
			RecipientInfos recipientInfos_,
			AlgorithmIdentifier macAlgorithm_,
			AlgorithmIdentifier digestAlgorithm_,
			EncapsulatedContentInfo encapContentInfo_,
			AuthAttributes authAttrs_,
			Asn1OctetString mac_,
			UnauthAttributes unauthAttrs_) {
		version = version_;
		originatorInfo = originatorInfo_;
		recipientInfos = recipientInfos_;
		macAlgorithm = macAlgorithm_;
		digestAlgorithm = digestAlgorithm_;
		encapContentInfo = encapContentInfo_;
		authAttrs = authAttrs_;
		mac = mac_;
		unauthAttrs = unauthAttrs_;
	}

	/**
	 * Sets only the required elements; the optional ones stay null and are left out when encoding.
	 */
	public AuthenticatedData(
			CMSVersion version_,
			RecipientInfos recipientInfos_,
			AlgorithmIdentifier macAlgorithm_,
			EncapsulatedContentInfo encapContentInfo_,
			Asn1OctetString mac_) {
		version = version_;
		recipientInfos = recipientInfos_;
		macAlgorithm = macAlgorithm_;
		encapContentInfo = encapContentInfo_;
		mac = mac_;
	}

	/**
	 * Same as the full constructor but wraps the raw version number in a CMSVersion and the raw
	 * MAC bytes in an Asn1OctetString.
	 */
	public AuthenticatedData(
			long version_,
			OriginatorInfo originatorInfo_,
			RecipientInfos recipientInfos_,
			AlgorithmIdentifier macAlgorithm_,
			AlgorithmIdentifier digestAlgorithm_,
			EncapsulatedContentInfo encapContentInfo_,
			AuthAttributes authAttrs_,
			byte[] mac_,
			UnauthAttributes unauthAttrs_) {
		version = new CMSVersion(version_);
		originatorInfo = originatorInfo_;
		recipientInfos = recipientInfos_;
		macAlgorithm = macAlgorithm_;
		digestAlgorithm = digestAlgorithm_;
		encapContentInfo = encapContentInfo_;
		authAttrs = authAttrs_;
		mac = new Asn1OctetString(mac_);
		unauthAttrs = unauthAttrs_;
	}

	public AuthenticatedData(
			long version_,
			RecipientInfos recipientInfos_,
			AlgorithmIdentifier macAlgorithm_,
			EncapsulatedContentInfo encapContentInfo_,
			byte[] mac_) {
		version = new CMSVersion(version_);
		recipientInfos = recipientInfos_;
		macAlgorithm = macAlgorithm_;
		encapContentInfo = encapContentInfo_;
		mac = new Asn1OctetString(mac_);
	}

	/**
	 * Called by decode before reading so that optional elements absent from the input come out
	 * null instead of keeping values from an earlier decode.
	 */
	public void init() {
		version = null;
		originatorInfo = null;
		recipientInfos = null;
		macAlgorithm = null;
		digestAlgorithm = null;
		encapContentInfo = null;
		authAttrs = null;
		mac = null;
		unauthAttrs = null;
	}

	@Override
	public void decode(
			Asn1BerDecodeBuffer aBuffer,
			boolean aExplicit,
			int aElemLen)
	throws Asn1Exception, IOException {
		// A non-zero control flag makes every required element count as missing
		int controlFlag = CMSVersion.controlFlag;
		int elemLen, elemLen2;
        IntHolder intHolder = new IntHolder();


		if (aExplicit) {
			try {
				// With explicit tagging the universal SEQUENCE header is consumed here and its
				// content length drives the context; otherwise the caller has already read the
				// header and passes the length in.
				elemLen = matchTag(aBuffer, Asn1Tag.SEQUENCE);
			}
			catch (Asn1Exception e) {
				throw e;
			}
		}
		else {
			elemLen = aElemLen;
		}

		init();

		// The context tracks how many content bytes of this sequence remain, so matchElemTag can
		// tell a missing element from the end of the sequence.
		Asn1BerDecodeContext _context = new Asn1BerDecodeContext(aBuffer, elemLen);

		// Universal primitive tag 2 is INTEGER; the version is required and must come first.
		if (_context.matchElemTag((short) 0x0, (short)0x0, 2, intHolder, false)) {
			version = new CMSVersion();
			version.decode(aBuffer, true, intHolder.value);
			if (controlFlag != 0) {
				// Only this required element toggles the shared decode flag before throwing, so
				// the flag changes state once per decode that reaches here.
				BaseASNWrapper.decodeFlag = !BaseASNWrapper.decodeFlag;
				throw new Asn1MissingRequiredException(aBuffer, fieldNames[13]);
			}

		} else {
			throw new Asn1MissingRequiredException(aBuffer, fieldNames[13]);
		}

		// -9999 marks an indefinite length
		if (_context.matchElemTag((short) 0x80, (short)0x20, 0, intHolder, true)) {
			elemLen2 = aBuffer.getByteCount();
			originatorInfo = new OriginatorInfo();
			originatorInfo.decode(aBuffer, false, intHolder.value);

			// Byte count after minus before gives the bytes actually consumed; for a definite
			// length of 40 the inner decode must have read exactly 40 bytes or the length check
			// fails.
			elemLen2 = aBuffer.getByteCount() - elemLen2;

			try {
				if (elemLen2 != intHolder.value && intHolder.value != -9999)
					throw (new Asn1InvalidLengthException());

				if (intHolder.value == -9999)
					matchTag(aBuffer, Asn1Tag.EOC);
			}
			catch (Asn1Exception e) {
				throw e;
			}
		}

		// Universal constructed tag 17 is SET, the required recipient set.
		if (_context.matchElemTag((short) 0x0, (short)0x20, 17, intHolder, false)) {
			recipientInfos = new RecipientInfos();
			recipientInfos.decode(aBuffer, true, intHolder.value);
			if (controlFlag != 0)
				throw new Asn1MissingRequiredException(aBuffer, fieldNames[12]);

		} else {
			throw new Asn1MissingRequiredException(aBuffer, fieldNames[12]);
		}

		// Both this element and encapContentInfo carry the SEQUENCE tag 16, so they are told apart
		// only by position; reordering these checks would swap them.
		if (_context.matchElemTag((short) 0x0, (short)0x20, 16, intHolder, false)) {
			macAlgorithm = new AlgorithmIdentifier();
			macAlgorithm.decode(aBuffer, true, intHolder.value);
			if (controlFlag != 0)
				throw new Asn1MissingRequiredException(aBuffer, fieldNames[10]);

		} else {
			throw new Asn1MissingRequiredException(aBuffer, fieldNames[10]);
        }

		// Unlike the other tagged optional elements, no byte-count comparison is made here; only
		// the end-of-contents marker is consumed for an indefinite length.
		if (_context.matchElemTag((short) 0x80, (short)0x20, 1, intHolder, true)) {
			digestAlgorithm = new AlgorithmIdentifier();
			digestAlgorithm.decode(aBuffer, false, intHolder.value);

			try {
				if (intHolder.value == -9999)
					matchTag(aBuffer, Asn1Tag.EOC);
			}
			catch (Asn1Exception e) {
				throw e;
			}
		}

		if (_context.matchElemTag((short) 0x0, (short)0x20, 16, intHolder, false)) {
			encapContentInfo = new EncapsulatedContentInfo();
			encapContentInfo.decode(aBuffer, true, intHolder.value);
			if (controlFlag != 0)
				throw new Asn1MissingRequiredException(aBuffer, fieldNames[14]);

		} else {
			throw new Asn1MissingRequiredException(aBuffer, fieldNames[14]);
        }

		if (_context.matchElemTag((short) 0x80, (short)0x20, 2, intHolder, true)) {
			elemLen2 = aBuffer.getByteCount();
			authAttrs = new AuthAttributes();
			authAttrs.decode(aBuffer, false, intHolder.value);

			elemLen2 = aBuffer.getByteCount() - elemLen2;

			try {
				if (elemLen2 != intHolder.value && intHolder.value != -9999)
					throw (new Asn1InvalidLengthException());

				if (intHolder.value == -9999)
					matchTag(aBuffer, Asn1Tag.EOC);
			}
			catch (Asn1Exception e) {
				throw e;
			}
		}

		// Universal primitive tag 4 is OCTET STRING, holding the required MAC value.
		if (_context.matchElemTag((short) 0x0, (short)0x0, 4, intHolder, false)) {
			mac = new Asn1OctetString();
			mac.decode(aBuffer, true, intHolder.value);
			if (controlFlag != 0)
				throw new Asn1MissingRequiredException(aBuffer, fieldNames[11]);

		} else {
			throw new Asn1MissingRequiredException(aBuffer, fieldNames[11]);
        }

		if (_context.matchElemTag((short) 0x80, (short)0x20, 3, intHolder, true)) {
			elemLen2 = aBuffer.getByteCount();
			unauthAttrs = new UnauthAttributes();
			unauthAttrs.decode(aBuffer, false, intHolder.value);

			elemLen2 = aBuffer.getByteCount() - elemLen2;

			try {
				if (elemLen2 != intHolder.value && intHolder.value != -9999)
					throw (new Asn1InvalidLengthException());

				if (intHolder.value == -9999)
					matchTag(aBuffer, Asn1Tag.EOC);
			}
			catch (Asn1Exception e) {
				throw e;
			}
		}

		// If bytes remain and the next tag belongs to one of this sequence's elements, that
		// element appeared out of order; any other tag is left in the buffer without error.
		if (!_context.expired()) {
			Asn1Tag _tag2 = aBuffer.peekTag();

			try {
				if (_tag2.equals((short)0x0, (short)0x0, 2) ||
						_tag2.equals((short)0x80, (short)0x20, 0) ||
						_tag2.equals((short)0x0, (short)0x20, 17) ||
						_tag2.equals((short)0x0, (short)0x20, 16) ||
						_tag2.equals((short)0x80, (short)0x20, 1) ||
						_tag2.equals((short)0x80, (short)0x20, 2) ||
						_tag2.equals((short)0x0, (short)0x0, 4) ||
						_tag2.equals((short)0x80, (short)0x20, 3))
					throw new Asn1SeqOrderException();
			}
			catch (Asn1Exception e) {
				throw e;
			}
		}

		try {
			// An explicit indefinite-length sequence ends with an end-of-contents marker that must
			// be consumed so the caller's buffer position lands after this value.
			if (aExplicit && elemLen == -9999)
				matchTag(aBuffer, Asn1Tag.EOC);
		}
		catch (Asn1Exception e) {
			throw e;
		}

	}

	@Override
	public int encode(
			Asn1BerEncodeBuffer aBuffer,
			boolean aExplicit)
	throws Asn1Exception {
		// A non-zero control flag makes every required element count as missing
		int controlFlag = CMSVersion.controlFlag;
		int enclen = 0;

		// Elements are written in reverse wire order, starting with the last one, and enclen sums
		// every byte written so far.
		if (unauthAttrs == null) {
		}
		else {
			// Implicit tagging: content is written without its own tag, then the [3] header is put
			// in front; for 10 content bytes elemLen is 10 and the short-form header adds 2 more,
			// giving 12.
			int elemLen = unauthAttrs.encode(aBuffer, false);
			enclen += elemLen;
			enclen += aBuffer.encodeTagAndLength((short)0x80, (short)0x20, 3, elemLen);
		}

		if (mac == null) {
			// A missing required element aborts the whole encode; bytes already written for later
			// elements stay in the buffer.
			throw new Asn1MissingRequiredException(fieldNames[19]);
		}
		else {
			enclen += mac.encode(aBuffer, true);
			if (controlFlag != 0)
				throw new Asn1MissingRequiredException(fieldNames[19]);
		}

		if (authAttrs == null) {
		}
		else {
			int elemLen = authAttrs.encode(aBuffer, false);
			enclen += elemLen;
			enclen += aBuffer.encodeTagAndLength((short)0x80, (short)0x20, 2, elemLen);
		}

		if (encapContentInfo == null) {
			throw new Asn1MissingRequiredException(fieldNames[15]);
		}
		else {
			enclen += encapContentInfo.encode(aBuffer, true);
			if (controlFlag != 0)
				throw new Asn1MissingRequiredException(fieldNames[15]);
		}

		if (digestAlgorithm == null) {
		}
		else {
			int elemLen = digestAlgorithm.encode(aBuffer, false);
			enclen += elemLen;
			enclen += aBuffer.encodeTagAndLength((short)0x80, (short)0x20, 1, elemLen);
		}

		if (macAlgorithm == null) {
			throw new Asn1MissingRequiredException(fieldNames[17]);
		}
		else {
			enclen += macAlgorithm.encode(aBuffer, true);
			if (controlFlag != 0)
				throw new Asn1MissingRequiredException(fieldNames[17]);
		}

		if (recipientInfos == null) {
			throw new Asn1MissingRequiredException(fieldNames[16]);
		}
		else {
			enclen += recipientInfos.encode(aBuffer, true);
			if (controlFlag != 0)
				throw new Asn1MissingRequiredException(fieldNames[16]);
		}

		if (originatorInfo == null) {
		}
		else {
			int elemLen = originatorInfo.encode(aBuffer, false);
			enclen += elemLen;
			enclen += aBuffer.encodeTagAndLength((short)0x80, (short)0x20, 0, elemLen);
		}

		// Version is written last because it must end up first on the wire.
		if (version == null) {
			throw new Asn1MissingRequiredException(fieldNames[18]);
		}
		else {
			enclen += version.encode(aBuffer, true);
			if (controlFlag != 0)
				throw new Asn1MissingRequiredException(fieldNames[18]);
		}

		if (aExplicit) {
			// The outer SEQUENCE header can only be written now, once enclen covers all content.
			enclen += aBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, enclen);
		}

		return enclen;
	}

	@Override
	public void print(
			PrintStream aOut,
			String aVarName,
			int aIndentLevel) {
		try {
			indent(aOut, aIndentLevel);
			// Prints a header line for the variable, then each non-null element one indent level
			// deeper in wire order; absent elements print nothing.
			aOut.println(aVarName + fieldNames[8]);
			if (version != null) {
				version.print(aOut, fieldNames[3], aIndentLevel + 1);
			}
		} catch (Asn1MissingRequiredException e) { throw e; }
		try {
			if (originatorInfo != null) {
				originatorInfo.print(aOut, fieldNames[0], aIndentLevel + 1);
			}
		} catch (Asn1MissingRequiredException e) { throw e; }
		try {
			if (recipientInfos != null) {
				recipientInfos.print(aOut, fieldNames[9], aIndentLevel + 1);
			}
		} catch (Asn1MissingRequiredException e) { throw e; }
		try {
			if (macAlgorithm != null) {
				macAlgorithm.print(aOut, fieldNames[4], aIndentLevel + 1);
			}
		} catch (Asn1MissingRequiredException e) { throw e; }
		try {
			if (digestAlgorithm != null) {
				digestAlgorithm.print(aOut, fieldNames[5], aIndentLevel + 1);
			}
		} catch (Asn1MissingRequiredException e) { throw e; }
		try {
			if (encapContentInfo != null) {
				encapContentInfo.print(aOut, fieldNames[6], aIndentLevel + 1);
			}
		} catch (Asn1MissingRequiredException e) { throw e; }
		try {
			if (authAttrs != null) {
				authAttrs.print(aOut, fieldNames[1], aIndentLevel + 1);
			}
		} catch (Asn1MissingRequiredException e) { throw e; }
		try {
			if (mac != null) {
				mac.print(aOut, fieldNames[7], aIndentLevel + 1);
			}
		} catch (Asn1MissingRequiredException e) { throw e; }
		try {
			if (unauthAttrs != null) {
				unauthAttrs.print(aOut, fieldNames[2], aIndentLevel + 1);
			}
		} catch (Asn1MissingRequiredException e) { throw e; }
		indent(aOut, aIndentLevel);
		aOut.println("");
	}

	private final static long serialVersionUID = 55L;

	//Field names string constants

	private static final String[]	fieldNames;

	static {
		// The table has twenty slots: print uses entries 0 to 9, decode 10 to 14 and encode 15 to
		// 19.
		String[] maskedNames = {
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", ""
		};
		String[] names = new String[maskedNames.length];
		for (int i = 0; i < maskedNames.length; i++) {
			names[i] = unmask(maskedNames[i]);
		}
		fieldNames = names;

		// Runs once when the class loads, after fieldNames has been filled.
		setKey(KeyHolder.DecodeKey);
	}

	// Reverses the repeating five-value XOR mask on a stored string
	private static String unmask(String masked) {
		// Works on a copy of the characters, so the argument string is not changed.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The position modulo 5 picks the mask, so index 7 uses the case-2 value 47 and index
			// 10 starts the cycle again with 22; applying XOR with the same value twice gives back
			// the original character.
			switch (i % 5) {
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 4;
				break;
			case 2:
				mask = 47;
				break;
			case 3:
				mask = 70;
				break;
			default:
				mask = 19;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning lets equal names share one String instance.
		return new String(chars).intern();
	}

}

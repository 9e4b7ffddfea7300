/*
 * Holds the to-be-signed body of an X.509 certificate and converts it to and from BER with the
 * ASN1J runtime: a version in an explicit [0] tag, six required components, two implicitly tagged
 * unique IDs and extensions in an explicit [3] tag. decode resets the fields through init and then
 * reads the elements in sequence order. encode writes them in reverse order because the encode
 * buffer grows toward its front. A static table built once at class load supplies the exception
 * messages and print labels used by decode, encode and print. Both decode and encode read the
 * static AlgorithmIdentifier.decodeFlag once at entry and throw a missing-element exception after
 * each required component while it is non-zero.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class TBSCertificate extends Asn1Type {

	private static final long serialVersionUID = 55L;

	/**
	 * Defaults to Version(0) after init and in the required-elements constructor; encode writes it
	 * only when it differs from 0.
	 */
	public Version version;

	public Asn1BigInteger serialNumber;

	public AlgorithmIdentifier signature;

	public Name issuer;

	public Validity validity;

	public Name subject;

	public SubjectPublicKeyInfo subjectPublicKeyInfo;

	/**
	 * Optional; null means absent. It is tagged [1] implicitly, so its bytes carry the context tag
	 * in place of the BIT STRING tag.
	 */
	public Asn1BitString issuerUniqueID;

	public Asn1BitString subjectUniqueID;

	/**
	 * Optional; null means absent, otherwise it is wrapped in an explicit constructed [3] tag.
	 */
	public Extensions extensions;

	/**
	 * Holds 23 interned entries filled once by the static initializer. decode and encode use them
	 * as missing-element exception messages and print uses them as labels; each index is fixed by
	 * the code, so reordering the table changes which text goes with which field.
	 */
	private static final String[] stringTable;

	static {
		// Builds each entry by XORing every character of the current array with a key chosen by
		// its position modulo 5, then stores the interned result in the next slot; index starts at
		// -1 so the default branch fills slot 0 first.
		String[] table = new String[23];
		String current = "";
		int index = -1;

        strings:
        while (true) {
            String previous = current;
            char[] chars = previous.toCharArray();
            int j = 0;
            int length = chars.length;
            // The inner loop alternates between a bounds check and a transform step. The flag
            // starts true only for a one-character array; otherwise the j < length check sets it
            // before each character is changed, and an empty array goes straight to the result.
            boolean decryptNext = length == 1;
            while (true) {
                if (decryptNext) {
                    char c = chars[j];
                    int key;
                    switch (j % 5) {
                        case 0: key = 6;break;
                        case 1: key = 93;break;
                        case 2: key = 88;break;
                        case 3: key = 19;break;
                        default: key = 116;
                    }
                    chars[j] = (char) (c ^ key);
                    j++;
                    decryptNext = false;
                    continue;
                }
                if (j < length) {
                    decryptNext = true;
                    continue;
                }
                String result = new String(chars).intern();

                // Records the result at slot index+1 and advances index. Case 21 fills the last
                // slot, publishes the table and calls setKey, which ends the outer loop.
                switch (index) {
                    case 0: table[1] = result; current = ""; index = 1; continue strings;
                    case 1: table[2] = result; current = ""; index = 2; continue strings;
                    case 2: table[3] = result; current = ""; index = 3; continue strings;
                    case 3: table[4] = result; current = ""; index = 4; continue strings;
                    case 4: table[5] = result; current = ""; index = 5; continue strings;
                    case 5: table[6] = result; current = ""; index = 6; continue strings;
                    case 6: table[7] = result; current = ""; index = 7; continue strings;
                    case 7: table[8] = result; current = ""; index = 8; continue strings;
                    case 8: table[9] = result; current = ""; index = 9; continue strings;
                    case 9: table[10] = result; current = ""; index = 10; continue strings;
                    case 10: table[11] = result; current = ""; index = 11; continue strings;
                    case 11:table[12] = result; current = ""; index = 12; continue strings;
                    case 12:table[13] = result; current = ""; index = 13; continue strings;
                    case 13:table[14] = result; current = ""; index = 14; continue strings;
                    case 14:table[15] = result; current = ""; index = 15; continue strings;
                    case 15:table[16] = result; current = ""; index = 16; continue strings;
                    case 16:table[17] = result; current = ""; index = 17; continue strings;
                    case 17:table[18] = result; current = ""; index = 18; continue strings;
                    case 18:table[19] = result; current = ""; index = 19; continue strings;
                    case 19:table[20] = result; current = ""; index = 20; continue strings;
                    case 20:table[21] = result; current = ""; index = 21; continue strings;
                    case 21:table[22] = result; stringTable = table; setKey(KeyHolder.DecodeKey);break strings;
                    default: table[0] = result; current = ""; index = 0; continue strings;
                }
            }
        }
    }

	/**
	 * Leaves the object in the init state (version 0, every other field null), ready for decode.
	 */
	public TBSCertificate() {
		init();
	}

	/** Full Constructor */
	public TBSCertificate(Version version, Asn1BigInteger serialNumber,
			AlgorithmIdentifier signature, Name issuer, Validity validity,
			Name subject, SubjectPublicKeyInfo subjectPublicKeyInfo,
			Asn1BitString issuerUniqueID, Asn1BitString subjectUniqueID,
			Extensions extensions) {
		// Stores the given Version unchanged. A null version is accepted, since encode skips it
		// and equals treats two nulls as equal.
		this.version = version;
		this.serialNumber = serialNumber;
		this.signature = signature;
		this.issuer = issuer;
		this.validity = validity;
		this.subject = subject;
		this.subjectPublicKeyInfo = subjectPublicKeyInfo;
		this.issuerUniqueID = issuerUniqueID;
		this.subjectUniqueID = subjectUniqueID;
		this.extensions = extensions;
	}

	/** Constructor for the required elements; version defaults to 0 */
	public TBSCertificate(Asn1BigInteger serialNumber,
			AlgorithmIdentifier signature, Name issuer, Validity validity,
			Name subject, SubjectPublicKeyInfo subjectPublicKeyInfo) {
		// The optional fields stay null, so encode omits issuerUniqueID, subjectUniqueID and
		// extensions.
		this.version = new Version(0L);
		this.serialNumber = serialNumber;
		this.signature = signature;
		this.issuer = issuer;
		this.validity = validity;
		this.subject = subject;
		this.subjectPublicKeyInfo = subjectPublicKeyInfo;
	}

	/** Full Constructor */
	public TBSCertificate(long version, Asn1BigInteger serialNumber,
			AlgorithmIdentifier signature, Name issuer, Validity validity,
			Name subject, SubjectPublicKeyInfo subjectPublicKeyInfo,
			Asn1BitString issuerUniqueID, Asn1BitString subjectUniqueID,
			Extensions extensions) {
		// Wraps the primitive in a new Version. Passing 0 gives the same encoding as leaving
		// version out.
		this.version = new Version(version);
		this.serialNumber = serialNumber;
		this.signature = signature;
		this.issuer = issuer;
		this.validity = validity;
		this.subject = subject;
		this.subjectPublicKeyInfo = subjectPublicKeyInfo;
		this.issuerUniqueID = issuerUniqueID;
		this.subjectUniqueID = subjectUniqueID;
		this.extensions = extensions;
	}

	/**
	 * decode calls this before reading, so values from an earlier decode never survive and absent
	 * optional elements end up null, with version back at 0.
	 */
	public void init() {
		// SEQUENCE
		version = new Version(0L);
		serialNumber = null;
		signature = null;
		issuer = null;
		validity = null;
		subject = null;
		subjectPublicKeyInfo = null;
		issuerUniqueID = null;
		subjectUniqueID = null;
		extensions = null;
	}

	/**
	 * Compares all ten fields with null-safe equality. Because the test uses instanceof, a
	 * subclass instance can compare equal to this one.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof TBSCertificate))
			return false;
		TBSCertificate other = (TBSCertificate) obj;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		if (serialNumber == null) {
			if (other.serialNumber != null)
				return false;
		} else if (!serialNumber.equals(other.serialNumber))
			return false;
		if (signature == null) {
			if (other.signature != null)
				return false;
		} else if (!signature.equals(other.signature))
			return false;
		if (issuer == null) {
			if (other.issuer != null)
				return false;
		} else if (!issuer.equals(other.issuer))
			return false;
		if (validity == null) {
			if (other.validity != null)
				return false;
		} else if (!validity.equals(other.validity))
			return false;
		if (subject == null) {
			if (other.subject != null)
				return false;
		} else if (!subject.equals(other.subject))
			return false;
		if (subjectPublicKeyInfo == null) {
			if (other.subjectPublicKeyInfo != null)
				return false;
		} else if (!subjectPublicKeyInfo.equals(other.subjectPublicKeyInfo))
			return false;
		if (issuerUniqueID == null) {
			if (other.issuerUniqueID != null)
				return false;
		} else if (!issuerUniqueID.equals(other.issuerUniqueID))
			return false;
		if (subjectUniqueID == null) {
			if (other.subjectUniqueID != null)
				return false;
		} else if (!subjectUniqueID.equals(other.subjectUniqueID))
			return false;
		if (extensions == null) {
			if (other.extensions != null)
				return false;
		} else if (!extensions.equals(other.extensions))
			return false;
		return true;
	}

	/**
	 * Null fields add nothing rather than a fixed value. Equal objects still hash alike because
	 * equals requires the same fields to be null. Example: with only version set and hashing to h,
	 * the result is 31*1+h.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		if (version != null)
			result = prime * result + version.hashCode();
		if (serialNumber != null)
			result = prime * result + serialNumber.hashCode();
		if (signature != null)
			result = prime * result + signature.hashCode();
		if (issuer != null)
			result = prime * result + issuer.hashCode();
		if (validity != null)
			result = prime * result + validity.hashCode();
		if (subject != null)
			result = prime * result + subject.hashCode();
		if (subjectPublicKeyInfo != null)
			result = prime * result + subjectPublicKeyInfo.hashCode();
		if (issuerUniqueID != null)
			result = prime * result + issuerUniqueID.hashCode();
		if (subjectUniqueID != null)
			result = prime * result + subjectUniqueID.hashCode();
		if (extensions != null)
			result = prime * result + extensions.hashCode();
		return result;
	}

	// Decode --------------------------------------------------------
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit,
			int expectedLength) throws Asn1Exception, IOException {
		// A non-zero flag aborts decoding after the element just read
		int b = AlgorithmIdentifier.decodeFlag;
		// When explicit is true, the outer SEQUENCE tag is consumed here and its length replaces
		// expectedLength for the context.
		if (explicit) {
			expectedLength = matchTag(buffer, Asn1Tag.SEQUENCE);
		}

		// The reset must come after tag matching and before any field is filled.
		init();

		// The context bounds reading to expectedLength bytes, so matchElemTag sees only this
		// sequence's elements.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer,
				expectedLength);
		IntHolder bytesDecoded = new IntHolder();

		// (OPTIONAL) Version [0] EXPLICIT
		if (context.matchElemTag((short) 128, (short) 32, 0, bytesDecoded, true)) {
			// Version is read inside its [0] wrapper, then the bytes consumed are compared with
			// the wrapper's length, unless that length is -9999. If the tag does not match,
			// version keeps the 0 set by init.
			int decoded = buffer.getByteCount();
			version = new Version();
			version.decode(buffer, true, bytesDecoded.value);
			decoded = buffer.getByteCount() - decoded;
			if (decoded != bytesDecoded.value && bytesDecoded.value != -9999) {
				throw new Asn1InvalidLengthException();
			}
		}

		// Check required data value was present
		if (!context.matchElemTag((short) 0, (short) 0, 2, bytesDecoded, false)) {
			throw new Asn1MissingRequiredException(buffer, stringTable[9]);
		}
		serialNumber = new Asn1BigInteger();
		serialNumber.decode(buffer, true, bytesDecoded.value);
		// The flag was read once at entry, so every check acts on that snapshot. At this step
		// only, the shared BaseASNWrapper.controlFlag is also flipped before the exception is
		// thrown.
		if (b != 0) {
			BaseASNWrapper.controlFlag = !BaseASNWrapper.controlFlag;
			throw new Asn1MissingRequiredException(buffer, stringTable[9]);
		}

		// Check required data value was present
		if (!context.matchElemTag((short) 0, (short) 32, 16, bytesDecoded, false)) {
			throw new Asn1MissingRequiredException(buffer, stringTable[6]);
		}
		signature = new AlgorithmIdentifier();
		signature.decode(buffer, true, bytesDecoded.value);
		if (b != 0) {
			throw new Asn1MissingRequiredException(buffer, stringTable[6]);
		}

		// Check required data value was present
		if (!context.matchElemTag((short) 0, (short) 32, 16, bytesDecoded, false)) {
			throw new Asn1MissingRequiredException(buffer, stringTable[7]);
		}
		issuer = new Name();
		issuer.decode(buffer, true, bytesDecoded.value);
		if (b != 0) {
			throw new Asn1MissingRequiredException(buffer, stringTable[7]);
		}

		// Check required data value was present
		if (!context.matchElemTag((short) 0, (short) 32, 16, bytesDecoded, false)) {
			throw new Asn1MissingRequiredException(buffer, stringTable[11]);
		}
		validity = new Validity();
		validity.decode(buffer, true, bytesDecoded.value);
		if (b != 0) {
			throw new Asn1MissingRequiredException(buffer, stringTable[11]);
		}

		// Check required data value was present
		if (!context.matchElemTag((short) 0, (short) 32, 16, bytesDecoded, false)) {
			throw new Asn1MissingRequiredException(buffer, stringTable[8]);
		}
		subject = new Name();
		subject.decode(buffer, true, bytesDecoded.value);
		if (b != 0) {
			throw new Asn1MissingRequiredException(buffer, stringTable[8]);
		}

		// Check required data value was present
		if (!context.matchElemTag((short) 0, (short) 32, 16, bytesDecoded, false)) {
			throw new Asn1MissingRequiredException(buffer, stringTable[10]);
		}
		subjectPublicKeyInfo = new SubjectPublicKeyInfo();
		subjectPublicKeyInfo.decode(buffer, true, bytesDecoded.value);
		if (b != 0) {
			throw new Asn1MissingRequiredException(buffer, stringTable[10]);
		}

		// (OPTIONAL) issuerUniqueID [1] IMPLICIT
		if (context.matchElemTag((short) 128, (short) 0, 1, bytesDecoded, true)) {
			issuerUniqueID = new Asn1BitString();
			issuerUniqueID.decode(buffer, false, bytesDecoded.value);
		}

		// (OPTIONAL) subjectUniqueID [2] IMPLICIT
		if (context.matchElemTag((short) 128, (short) 0, 2, bytesDecoded, true)) {
			subjectUniqueID = new Asn1BitString();
			subjectUniqueID.decode(buffer, false, bytesDecoded.value);
		}

		// (OPTIONAL) Extensions [3] EXPLICIT
		if (context.matchElemTag((short) 128, (short) 32, 3, bytesDecoded, true)) {
			int decoded = buffer.getByteCount();
			extensions = new Extensions();
			extensions.decode(buffer, true, bytesDecoded.value);
			decoded = buffer.getByteCount() - decoded;
			if (decoded != bytesDecoded.value && bytesDecoded.value != -9999) {
				throw new Asn1InvalidLengthException();
			}
		}

		// Leftover data must not be one of this sequence's elements
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 128, (short) 32, 0)
					|| tag.equals((short) 0, (short) 0, 2)
					|| tag.equals((short) 0, (short) 32, 16)
					|| tag.equals((short) 128, (short) 0, 1)
					|| tag.equals((short) 128, (short) 0, 2)
					|| tag.equals((short) 128, (short) 32, 3)) {
				throw new Asn1SeqOrderException();
			}
			return;
		}
	}

	/**
	 * The BER encode buffer is filled from its end backwards, so components go in last-first, from
	 * extensions down to version, followed by the outer tag. The result is the total number of
	 * bytes written, wrapper tags included.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		// A non-zero flag aborts encoding after the element just written
		int b = AlgorithmIdentifier.decodeFlag;
		int bytesEncoded = 0;
		int componentBytes = 0;

		if (extensions != null) {
			// Each context wrapper is added after its content, because its length must be known
			// first and the buffer grows toward the front.
			componentBytes = extensions.encode(buffer, true);
			bytesEncoded += componentBytes;
			bytesEncoded += buffer.encodeTagAndLength((short) 128, (short) 32,
					3, componentBytes);
		}

		if (subjectUniqueID != null) {
			// Written without its own BIT STRING tag, then given the primitive [2] tag, mirroring
			// the implicit decode.
			componentBytes = subjectUniqueID.encode(buffer, false);
			bytesEncoded += componentBytes;
			bytesEncoded += buffer.encodeTagAndLength((short) 128, (short) 0,
					2, componentBytes);
		}

		if (issuerUniqueID != null) {
			componentBytes = issuerUniqueID.encode(buffer, false);
			bytesEncoded += componentBytes;
			bytesEncoded += buffer.encodeTagAndLength((short) 128, (short) 0,
					1, componentBytes);
		}

		// A missing required field throws before anything is written for it. Components already
		// written, such as extensions, stay in the buffer.
		if (subjectPublicKeyInfo == null) {
			throw new Asn1MissingRequiredException(stringTable[1]);
		}
		bytesEncoded += subjectPublicKeyInfo.encode(buffer, true);
		if (b != 0) {
			throw new Asn1MissingRequiredException(stringTable[1]);
		}

		if (subject == null) {
			throw new Asn1MissingRequiredException(stringTable[5]);
		}
		bytesEncoded += subject.encode(buffer, true);
		if (b != 0) {
			throw new Asn1MissingRequiredException(stringTable[5]);
		}

		if (validity == null) {
			throw new Asn1MissingRequiredException(stringTable[2]);
		}
		bytesEncoded += validity.encode(buffer, true);
		if (b != 0) {
			throw new Asn1MissingRequiredException(stringTable[2]);
		}

		if (issuer == null) {
			throw new Asn1MissingRequiredException(stringTable[3]);
		}
		bytesEncoded += issuer.encode(buffer, true);
		if (b != 0) {
			throw new Asn1MissingRequiredException(stringTable[3]);
		}

		if (signature == null) {
			throw new Asn1MissingRequiredException(stringTable[0]);
		}
		bytesEncoded += signature.encode(buffer, true);
		if (b != 0) {
			throw new Asn1MissingRequiredException(stringTable[0]);
		}

		if (serialNumber == null) {
			throw new Asn1MissingRequiredException(stringTable[4]);
		}
		bytesEncoded += serialNumber.encode(buffer, true);
		if (b != 0) {
			throw new Asn1MissingRequiredException(stringTable[4]);
		}

		// Version 0 is the default and is left out. A certificate built with version 0 therefore
		// encodes without a [0] element and decodes back to 0 through init. Example: version 2
		// yields an INTEGER inside a constructed [0] wrapper.
		if (version != null) {
			if (!version.equals(0L)) {
				componentBytes = version.encode(buffer, true);
				bytesEncoded += componentBytes;
				bytesEncoded += buffer.encodeTagAndLength((short) 128,
						(short) 32, 0, componentBytes);
			}
		}

		// The outer SEQUENCE length covers every byte written above. When explicit is false, the
		// caller supplies its own tag.
		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					bytesEncoded);
		}
		return bytesEncoded;
	}

	/**
	 * Writes the label followed by a table entry, then each present field one level deeper with
	 * its own table label, in certificate order. Absent fields print nothing.
	 */
	public void print(PrintStream ps, String label, int level) {
		indent(ps, level);
		ps.println(label + stringTable[18]);

		if (version != null)
			version.print(ps, stringTable[20], level + 1);

		if (serialNumber != null)
			serialNumber.print(ps, stringTable[12], level + 1);

		if (signature != null)
			signature.print(ps, stringTable[17], level + 1);

		if (issuer != null)
			issuer.print(ps, stringTable[21], level + 1);

		if (validity != null)
			validity.print(ps, stringTable[16], level + 1);

		if (subject != null)
			subject.print(ps, stringTable[14], level + 1);

		if (subjectPublicKeyInfo != null)
			subjectPublicKeyInfo.print(ps, stringTable[13], level + 1);

		if (issuerUniqueID != null)
			issuerUniqueID.print(ps, stringTable[22], level + 1);

		if (subjectUniqueID != null)
			subjectUniqueID.print(ps, stringTable[15], level + 1);

		if (extensions != null)
			extensions.print(ps, stringTable[19], level + 1);

		// Closes the block with an indented empty line at the caller's level.
		indent(ps, level);
		ps.println("");
	}
}

/*
 * Holds an archive time-stamp of three optional parts and one required time-stamp, and converts it
 * to and from BER. Decode checks each optional part by its context tag [0], [1] or [2], in that
 * order. It then requires a universal SEQUENCE for timeStamp and rejects a repeat of any known tag
 * after it. Encode writes the fields in reverse so the bytes come out in field order. Both
 * directions give the optional parts an IMPLICIT context tag with the constructed bit set.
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

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/**
 * ArchiveTimeStamp ::= SEQUENCE { digestAlgorithm [0] AlgorithmIdentifier OPTIONAL, attributes [1] Attributes OPTIONAL,
 * reducedHashtree [2] SEQUENCE OF PartialHashtree OPTIONAL, timeStamp ContentInfo } (RFC 4998, IMPLICIT TAGS)
 */
public class ArchiveTimeStamp extends Asn1Type {
	/**
	 * Encoded under context tag [0], replacing the AlgorithmIdentifier's own SEQUENCE tag.
	 */
	public AlgorithmIdentifier digestAlgorithm;
	public UnsignedAttributes attributes;	// Attributes ::= SET SIZE (1..MAX) OF Attribute, same type
	/**
	 * Encoded under context tag [2].
	 */
	public _SeqOfPartialHashtree reducedHashtree;
	/**
	 * Required, and encoded with its own universal SEQUENCE tag, not a context tag.
	 */
	public ContentInfo timeStamp;

	public ArchiveTimeStamp() {
		init();
	}

	public void init() {
		digestAlgorithm = null;
		attributes = null;
		reducedHashtree = null;
		timeStamp = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder lenHolder = new IntHolder();
		int start;

		// The tag is consumed here, and the part is decoded with explicit false using the tag's
		// length. The bytes read must equal that length, or decode throws
		// Asn1InvalidLengthException. In the -9999 length case, an end-of-contents tag is consumed
		// instead of checking the count.
		if (context.matchElemTag((short)0x80, (short)0x20, 0, lenHolder, true)) {
			start = buffer.getByteCount();
			digestAlgorithm = new AlgorithmIdentifier();
			digestAlgorithm.decode(buffer, false, lenHolder.value);
			if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);
			else if (buffer.getByteCount() - start != lenHolder.value) throw new Asn1InvalidLengthException();
		}

		if (context.matchElemTag((short)0x80, (short)0x20, 1, lenHolder, true)) {
			start = buffer.getByteCount();
			attributes = new UnsignedAttributes();
			attributes.decode(buffer, false, lenHolder.value);
			if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);
			else if (buffer.getByteCount() - start != lenHolder.value) throw new Asn1InvalidLengthException();
		}

		if (context.matchElemTag((short)0x80, (short)0x20, 2, lenHolder, true)) {
			start = buffer.getByteCount();
			reducedHashtree = new _SeqOfPartialHashtree();
			reducedHashtree.decode(buffer, false, lenHolder.value);
			if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);
			else if (buffer.getByteCount() - start != lenHolder.value) throw new Asn1InvalidLengthException();
		}

		// The tag is only checked here, so ContentInfo.decode with explicit set reads it. If the
		// tag is absent, decode fails even when all optional parts were present.
		if (context.matchElemTag((short)0x00, (short)0x20, 16, lenHolder, false)) {
			timeStamp = new ContentInfo();
			timeStamp.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "timeStamp");

		// A second [0], [1], [2] or SEQUENCE tag after timeStamp means parts are repeated or out
		// of order. Any other tag is left unread.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0x80, (short)0x20, 0) || tag.equals((short)0x80, (short)0x20, 1)
				|| tag.equals((short)0x80, (short)0x20, 2) || tag.equals((short)0x00, (short)0x20, 16))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		int elemLen;
		// timeStamp is written first because the buffer is filled from the end, which puts it last
		// in the output. A missing timeStamp throws before anything is written.
		if (timeStamp != null) len += timeStamp.encode(buffer, true);
		else throw new Asn1MissingRequiredException("timeStamp");
		if (reducedHashtree != null) {
			elemLen = reducedHashtree.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 2, elemLen);
		}
		if (attributes != null) {
			elemLen = attributes.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 1, elemLen);
		}
		if (digestAlgorithm != null) {
			elemLen = digestAlgorithm.encode(buffer, false);
			// For example, a 13-byte implicit digestAlgorithm body gets a 2-byte [0] header, so 15
			// bytes are added.
			len += elemLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 0, elemLen);
		}
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (digestAlgorithm != null) digestAlgorithm.print(out, "digestAlgorithm", level + 1);
		if (attributes != null) attributes.print(out, "attributes", level + 1);
		if (reducedHashtree != null) reducedHashtree.print(out, "reducedHashtree", level + 1);
		if (timeStamp != null) timeStamp.print(out, "timeStamp", level + 1);
		indent(out, level);
		out.println("}");
	}
}

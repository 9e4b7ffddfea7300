/*
 * Maps a certificate request template onto ten optional fields, each null when absent. decode
 * resets every field, then tries each context tag from [0] to [9] once, in order, so a field is
 * taken only if it follows the ones before it. encode writes the present fields from [9] back to
 * [0] into a buffer that fills from the front, wrapping each in its context tag. print lists the
 * present fields in declaration order. endConstructed finishes every constructed field during
 * decode.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.Name;
import tr.gov.norverix.uekae.esya.asn.x509.SubjectPublicKeyInfo;
import tr.gov.norverix.uekae.esya.asn.x509.Version;

/**
 * CertTemplate ::= SEQUENCE { version [0] Version, serialNumber [1] INTEGER, signingAlg [2] AlgorithmIdentifier,
 * issuer [3] Name, validity [4] OptionalValidity, subject [5] Name, publicKey [6] SubjectPublicKeyInfo,
 * issuerUID [7] UniqueIdentifier, subjectUID [8] UniqueIdentifier, extensions [9] Extensions }, all OPTIONAL
 * (RFC 4211 5, IMPLICIT TAGS; Name is a CHOICE, so its tags are explicit).
 */
public class CertTemplate extends Asn1Type {
	public Version version; // optional
	public Asn1BigInteger serialNumber; // optional
	public AlgorithmIdentifier signingAlg; // optional
	public Name issuer; // optional
	public OptionalValidity validity; // optional
	public Name subject; // optional
	public SubjectPublicKeyInfo publicKey; // optional
	public Asn1BitString issuerUID; // optional
	public Asn1BitString subjectUID; // optional
	public Extensions extensions; // optional

	public CertTemplate() {
		init();
	}

	/**
	 * decode also calls this first, so a reused instance never keeps fields that a newly decoded
	 * message omits.
	 */
	public void init() {
		version = null;
		serialNumber = null;
		signingAlg = null;
		issuer = null;
		validity = null;
		subject = null;
		publicKey = null;
		issuerUID = null;
		subjectUID = null;
		extensions = null;
	}

	/** After an IMPLICIT constructed or EXPLICIT component: check its length, consume the EOC of an indefinite one. */
	private void endConstructed(Asn1BerDecodeBuffer buffer, int start, int len) throws Asn1Exception, IOException {
		// -9999 marks an indefinite length. The inner value was decoded implicitly and left its
		// end-of-contents for this step. Otherwise, the bytes consumed must equal the header
		// length: with start 100 and length 20, the count must reach 120.
		if (len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		} else if (buffer.getByteCount() - start != len) {
			throw new Asn1InvalidLengthException();
		}
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();
		int start;

		// Tag class 128 is context-specific and form 0 is primitive. The [0] header is consumed
		// here, and version is decoded implicitly with that header's length.
		if (context.matchElemTag((short) 128, (short) 0, 0, elemLen, true)) {
			version = new Version();
			version.decode(buffer, false, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 0, 1, elemLen, true)) {
			serialNumber = new Asn1BigInteger();
			serialNumber.decode(buffer, false, elemLen.value);
		}

		// Form 32 marks a constructed tag. The start position is taken before decoding so that
		// endConstructed can compare the bytes consumed against the header length.
		if (context.matchElemTag((short) 128, (short) 32, 2, elemLen, true)) {
			start = buffer.getByteCount();
			signingAlg = new AlgorithmIdentifier();
			signingAlg.decode(buffer, false, elemLen.value);
			endConstructed(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 32, 3, elemLen, true)) {
			start = buffer.getByteCount();
			issuer = new Name();
			// Name is a CHOICE, so [3] wraps it explicitly. It is decoded with explicit true, so
			// it reads its own tag inside the [3] content.
			issuer.decode(buffer, true, elemLen.value);
			endConstructed(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 32, 4, elemLen, true)) {
			start = buffer.getByteCount();
			validity = new OptionalValidity();
			validity.decode(buffer, false, elemLen.value);
			endConstructed(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 32, 5, elemLen, true)) {
			start = buffer.getByteCount();
			subject = new Name();
			subject.decode(buffer, true, elemLen.value);
			endConstructed(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 32, 6, elemLen, true)) {
			start = buffer.getByteCount();
			publicKey = new SubjectPublicKeyInfo();
			publicKey.decode(buffer, false, elemLen.value);
			endConstructed(buffer, start, elemLen.value);
		}

		// issuerUID and subjectUID are primitive BIT STRINGs under implicit tags [7] and [8], so
		// no closing length check is needed.
		if (context.matchElemTag((short) 128, (short) 0, 7, elemLen, true)) {
			issuerUID = new Asn1BitString();
			issuerUID.decode(buffer, false, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 0, 8, elemLen, true)) {
			subjectUID = new Asn1BitString();
			subjectUID.decode(buffer, false, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 32, 9, elemLen, true)) {
			start = buffer.getByteCount();
			extensions = new Extensions();
			extensions.decode(buffer, false, elemLen.value);
			endConstructed(buffer, start, elemLen.value);
		}

		// Each field was tried only once above. A leftover element that carries any of the ten
		// field tags, primitive or constructed, therefore came out of order or twice. Other tags
		// are not rejected here.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			for (int i = 0; i <= 9; i++) {
				if (tag.equals((short) 128, (short) 0, i) || tag.equals((short) 128, (short) 32, i)) {
					throw new Asn1SeqOrderException();
				}
			}
		}
		// The closing end-of-contents of an indefinite SEQUENCE is consumed only when this call
		// read the SEQUENCE tag itself.
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		int elemLen;
		// Fields are written from [9] down to [0] because the buffer grows toward the front. Each
		// header is written after its content so that its length is already known.
		if (extensions != null) {
			elemLen = extensions.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 9, elemLen);
		}
		if (subjectUID != null) {
			elemLen = subjectUID.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 8, elemLen);
		}
		if (issuerUID != null) {
			elemLen = issuerUID.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 7, elemLen);
		}
		if (publicKey != null) {
			elemLen = publicKey.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 6, elemLen);
		}
		if (subject != null) {
			// subject encodes with its own tag, and the [5] header counts that full encoding. A
			// 50-byte Name gets a 2-byte [5] header, adding 52 to len.
			elemLen = subject.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 5, elemLen);
		}
		if (validity != null) {
			elemLen = validity.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 4, elemLen);
		}
		if (issuer != null) {
			elemLen = issuer.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 3, elemLen);
		}
		if (signingAlg != null) {
			elemLen = signingAlg.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 2, elemLen);
		}
		if (serialNumber != null) {
			elemLen = serialNumber.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 1, elemLen);
		}
		if (version != null) {
			elemLen = version.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 0, elemLen);
		}
		if (explicit) {
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		return len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		// Absent fields are skipped entirely rather than printed as null.
		if (version != null) {
			version.print(out, "version", level + 1);
		}
		if (serialNumber != null) {
			serialNumber.print(out, "serialNumber", level + 1);
		}
		if (signingAlg != null) {
			signingAlg.print(out, "signingAlg", level + 1);
		}
		if (issuer != null) {
			issuer.print(out, "issuer", level + 1);
		}
		if (validity != null) {
			validity.print(out, "validity", level + 1);
		}
		if (subject != null) {
			subject.print(out, "subject", level + 1);
		}
		if (publicKey != null) {
			publicKey.print(out, "publicKey", level + 1);
		}
		if (issuerUID != null) {
			issuerUID.print(out, "issuerUID", level + 1);
		}
		if (subjectUID != null) {
			subjectUID.print(out, "subjectUID", level + 1);
		}
		if (extensions != null) {
			extensions.print(out, "extensions", level + 1);
		}
		indent(out, level);
		out.println("}");
	}
}

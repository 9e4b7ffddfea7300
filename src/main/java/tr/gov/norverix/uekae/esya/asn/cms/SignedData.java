/*
 * Converts the CMS SignedData SEQUENCE. Decode walks the six fields in fixed order through one
 * decode context: a missing required field throws, and the optional [0] and [1] sets are taken
 * only in their place. Encode writes the fields in reverse order because the buffer grows toward
 * the front, and throws for any missing required field. init clears every field, and decode calls
 * it first so that an optional field from an earlier decode cannot survive.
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

/**
 * SignedData ::= SEQUENCE { version CMSVersion, digestAlgorithms DigestAlgorithmIdentifiers,
 * encapContentInfo EncapsulatedContentInfo, certificates [0] IMPLICIT CertificateSet OPTIONAL,
 * crls [1] IMPLICIT RevocationInfoChoices OPTIONAL, signerInfos SignerInfos } (RFC 5652 5.1)
 */
public class SignedData extends Asn1Type {
	public CMSVersion version;
	public DigestAlgorithmIdentifiers digestAlgorithms;
	public EncapsulatedContentInfo encapContentInfo;
	/**
	 * Null means the [0] field is absent; it is encoded under an implicit tag, without its own SET
	 * header.
	 */
	public CertificateSet certificates;
	/**
	 * Null means the [1] field is absent; it is encoded the same way as certificates.
	 */
	public RevocationInfoChoices crls;
	/**
	 * Required, like version, digestAlgorithms and encapContentInfo; encode throws if it is null.
	 */
	public SignerInfos signerInfos;

	public SignedData() {
		init();
	}

	public void init() {
		version = null;
		digestAlgorithms = null;
		encapContentInfo = null;
		certificates = null;
		crls = null;
		signerInfos = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		// Clears all fields, so a reused object decoding input without [0] or [1] ends with those
		// fields null.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		// Receives each matched element's length; start records where an implicitly tagged content
		// begins, for the length checks.
		IntHolder lenHolder = new IntHolder();
		int start;

		// Required fields are tested for their universal tag (INTEGER, then SET, SEQUENCE and, at
		// the end, SET) and decoded with explicit true, so each reads its own header.
		if (context.matchElemTag((short)0x00, (short)0x00, 2, lenHolder, false)) {
			version = new CMSVersion();
			version.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "version");

		if (context.matchElemTag((short)0x00, (short)0x20, 17, lenHolder, false)) {
			digestAlgorithms = new DigestAlgorithmIdentifiers();
			digestAlgorithms.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "digestAlgorithms");

		if (context.matchElemTag((short)0x00, (short)0x20, 16, lenHolder, false)) {
			encapContentInfo = new EncapsulatedContentInfo();
			encapContentInfo.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "encapContentInfo");

		// The optional constructed [0] is matched as an implicit tag, so the header is consumed
		// here and CertificateSet decodes only the content.
		if (context.matchElemTag((short)0x80, (short)0x20, 0, lenHolder, true)) {
			// Taken after the header, so a [0] declaring 300 bytes must leave exactly 300
			// consumed, unless it is indefinite (-9999) and ends with end-of-contents.
			start = buffer.getByteCount();
			certificates = new CertificateSet();
			certificates.decode(buffer, false, lenHolder.value);
			if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);
			else if (buffer.getByteCount() - start != lenHolder.value) throw new Asn1InvalidLengthException();
		}

		// The same handling as [0], for the revocation set under [1].
		if (context.matchElemTag((short)0x80, (short)0x20, 1, lenHolder, true)) {
			start = buffer.getByteCount();
			crls = new RevocationInfoChoices();
			crls.decode(buffer, false, lenHolder.value);
			if (lenHolder.value == -9999) matchTag(buffer, Asn1Tag.EOC);
			else if (buffer.getByteCount() - start != lenHolder.value) throw new Asn1InvalidLengthException();
		}

		// signerInfos has the same SET tag as digestAlgorithms and is told apart only by coming
		// last.
		if (context.matchElemTag((short)0x00, (short)0x20, 17, lenHolder, false)) {
			signerInfos = new SignerInfos();
			signerInfos.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "signerInfos");

		// Leftover content carrying the tag of a field already handled means the fields are
		// repeated or out of order; any other tag raises nothing here.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0x00, (short)0x00, 2) || tag.equals((short)0x00, (short)0x20, 17)
				|| tag.equals((short)0x00, (short)0x20, 16) || tag.equals((short)0x80, (short)0x20, 0)
				|| tag.equals((short)0x80, (short)0x20, 1))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		int elemLen;
		// The last field is written first; if a required field later proves null, the exception
		// comes after bytes have already been placed in the buffer.
		if (signerInfos != null) len += signerInfos.encode(buffer, true);
		else throw new Asn1MissingRequiredException("signerInfos");
		if (crls != null) {
			// The SET is encoded without its own header, and the constructed [1] header is added
			// after the content.
			elemLen = crls.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 1, elemLen);
		}
		if (certificates != null) {
			elemLen = certificates.encode(buffer, false);
			len += elemLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 0, elemLen);
		}
		if (encapContentInfo != null) len += encapContentInfo.encode(buffer, true);
		else throw new Asn1MissingRequiredException("encapContentInfo");
		if (digestAlgorithms != null) len += digestAlgorithms.encode(buffer, true);
		else throw new Asn1MissingRequiredException("digestAlgorithms");
		if (version != null) len += version.encode(buffer, true);
		else throw new Asn1MissingRequiredException("version");
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		// Absent fields are skipped, so the printout shows only the fields that are set.
		if (version != null) version.print(out, "version", level + 1);
		if (digestAlgorithms != null) digestAlgorithms.print(out, "digestAlgorithms", level + 1);
		if (encapContentInfo != null) encapContentInfo.print(out, "encapContentInfo", level + 1);
		if (certificates != null) certificates.print(out, "certificates", level + 1);
		if (crls != null) crls.print(out, "crls", level + 1);
		if (signerInfos != null) signerInfos.print(out, "signerInfos", level + 1);
		indent(out, level);
		out.println("}");
	}
}

/*
 * Converts a commitment type to and from BER. It holds a required OBJECT IDENTIFIER followed by
 * two optional DirectoryString values, each inside an explicit [0] or [1] wrapper. decode reads
 * them in that order and rejects a known tag that reappears; encode writes them in reverse into
 * the backward-filling buffer; print shows the fields that are set.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.DirectoryString;

/**
 * CommitmentType ::= SEQUENCE { identifier CommitmentTypeIdentifier (OBJECT IDENTIFIER),
 * fieldOfApplication [0] FieldOfApplication (DirectoryString) OPTIONAL, semantics [1] DirectoryString OPTIONAL } (RFC 3125).
 */
public class CommitmentType extends Asn1Type {

	/**
	 * Required; both decode and encode throw Asn1MissingRequiredException when it is missing.
	 */
	public Asn1ObjectIdentifier identifier;
	public DirectoryString fieldOfApplication;
	public DirectoryString semantics;

	public CommitmentType() {
		init();
	}

	public void init() {
		identifier = null;
		fieldOfApplication = null;
		semantics = null;
	}

	/**
	 * The bytes consumed since start must equal len, or for -9999 an end-of-contents tag must
	 * follow; otherwise Asn1InvalidLengthException is thrown.
	 */
	private void endExplicit(Asn1BerDecodeBuffer buffer, int start, int len) throws Asn1Exception, IOException {
		if (len == -9999) matchTag(buffer, Asn1Tag.EOC);
		else if (buffer.getByteCount() - start != len) throw new Asn1InvalidLengthException();
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// Universal, primitive, tag 6 is OBJECT IDENTIFIER; false leaves the tag for
		// identifier.decode to read.
		if (!context.matchElemTag((short) 0, (short) 0, 6, elemLen, false))
			throw new Asn1MissingRequiredException(buffer, "identifier");
		identifier = new Asn1ObjectIdentifier();
		identifier.decode(buffer, true, elemLen.value);

		// [0] holds fieldOfApplication and [1] holds semantics. Either may be absent, in which
		// case it stays null from init.
		if (context.matchElemTag((short) 0x80, (short) 0x20, 0, elemLen, true)) {
			int start = buffer.getByteCount();
			fieldOfApplication = new DirectoryString();
			fieldOfApplication.decode(buffer, true, elemLen.value);
			endExplicit(buffer, start, elemLen.value);
		}

		if (context.matchElemTag((short) 0x80, (short) 0x20, 1, elemLen, true)) {
			int start = buffer.getByteCount();
			semantics = new DirectoryString();
			semantics.decode(buffer, true, elemLen.value);
			endExplicit(buffer, start, elemLen.value);
		}

		// For instance, with [1] followed by [0], [1] is taken as semantics and the leftover [0]
		// throws Asn1SeqOrderException; a second OID here throws too.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 0, 6) || tag.equals((short) 0x80, (short) 0x20, 0)
					|| tag.equals((short) 0x80, (short) 0x20, 1))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// semantics goes in first and identifier last because the buffer fills backward, giving
		// identifier, [0], [1] in the output.
		if (semantics != null) {
			int elemLen = semantics.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 1, elemLen);
		}
		if (fieldOfApplication != null) {
			int elemLen = fieldOfApplication.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0, elemLen);
		}
		if (identifier == null) throw new Asn1MissingRequiredException("identifier");
		len += identifier.encode(buffer, true);
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " {");
		if (identifier != null) identifier.print(out, "identifier", level + 1);
		if (fieldOfApplication != null) fieldOfApplication.print(out, "fieldOfApplication", level + 1);
		if (semantics != null) semantics.print(out, "semantics", level + 1);
		indent(out, level);
		out.println("}");
	}
}

/*
 * Reads and writes the CHOICE that names a signer, either by a universal SEQUENCE or by a
 * primitive implicit [0] OCTET STRING. Decode selects the alternative from the outer tag and
 * stores it with its choiceID. Encode writes it back under the matching header, and getElemName
 * and print use the same choiceID.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Tag;

import java.io.IOException;
import java.io.PrintStream;

/** SignerIdentifier ::= CHOICE { issuerAndSerialNumber IssuerAndSerialNumber, subjectKeyIdentifier [0] IMPLICIT OCTET STRING } (RFC 5652 5.3) */
public class SignerIdentifier extends Asn1Choice {
	/**
	 * In-memory choice IDs only; on the wire the second alternative travels as context tag [0].
	 */
	public static final byte _ISSUERANDSERIALNUMBER = 1;
	public static final byte _SUBJECTKEYIDENTIFIER = 2;

	public SignerIdentifier() {
	}

	@Override
	public String getElemName() {
		switch (choiceID) {
			case _ISSUERANDSERIALNUMBER:
				return "issuerAndSerialNumber";
			case _SUBJECTKEYIDENTIFIER:
				return "subjectKeyIdentifier";
			default:
				return "UNDEFINED";
		}
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		Asn1Tag tag = new Asn1Tag();
		// The header is marked so that the SEQUENCE alternative can reread it; the explicit flag
		// is not used, because the tag alone selects the alternative.
		buffer.mark(8);
		int len = buffer.decodeTagAndLength(tag);
		int start = buffer.getByteCount();

		if (tag.equals((short)0x00, (short)0x20, 16)) {
			// Rewinds so that IssuerAndSerialNumber reads its own SEQUENCE tag.
			buffer.reset();
			IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber();
			issuerAndSerialNumber.decode(buffer, true, len);
			setElement(_ISSUERANDSERIALNUMBER, issuerAndSerialNumber);
		}
		else if (tag.equals((short)0x80, (short)0x00, 0)) {
			Asn1OctetString subjectKeyIdentifier = new Asn1OctetString();
			// The implicit tag replaces the OCTET STRING tag, so only the content bytes of the
			// given length are read.
			subjectKeyIdentifier.decode(buffer, false, len);
			setElement(_SUBJECTKEYIDENTIFIER, subjectKeyIdentifier);
		}
		else throw new Asn1InvalidChoiceOptionException(buffer, tag);

		// A definite length must match the bytes consumed after the header; -9999 skips this
		// check.
		if (len != -9999 && buffer.getByteCount() - start != len) throw new Asn1InvalidLengthException();
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		switch (choiceID) {
			case _ISSUERANDSERIALNUMBER:
				return ((IssuerAndSerialNumber) getElement()).encode(buffer, true);
			case _SUBJECTKEYIDENTIFIER: {
				// The key identifier bytes are written first, and the primitive [0] header is
				// prefixed afterwards, e.g. a 20-byte identifier gives 20 plus a 2-byte header.
				int len = ((Asn1OctetString) getElement()).encode(buffer, false);
				return len + buffer.encodeTagAndLength((short)0x80, (short)0x00, 0, len);
			}
			default:
				// Reached when no alternative has been set.
				throw new Asn1InvalidChoiceOptionException();
		}
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (element != null) element.print(out, getElemName(), level + 1);
		indent(out, level);
		out.println("}");
	}
}

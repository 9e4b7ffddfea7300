/*
 * Holds a certified key pair with EXPLICIT tagging and converts it to and from BER. The first
 * field is a CHOICE that carries its own [0] or [1] tag, so decode accepts either tag and passes
 * that value to CertOrEncCert. The two optional fields each sit inside an outer context [0] or [1]
 * wrapper that this class reads and writes itself, with a length check on the way in. Because the
 * first field can also carry [0] or [1], the order of the matchElemTag calls decides which field a
 * tag belongs to.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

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

import tr.gov.norverix.uekae.esya.asn.crmf.EncryptedValue;
import tr.gov.norverix.uekae.esya.asn.crmf.PKIPublicationInfo;

/**
 * CertifiedKeyPair ::= SEQUENCE { certOrEncCert CertOrEncCert, privateKey [0] EncryptedValue OPTIONAL,
 * publicationInfo [1] PKIPublicationInfo OPTIONAL } (RFC 4210 5.3.4, EXPLICIT TAGS).
 */
public class CertifiedKeyPair extends Asn1Type {
	public CertOrEncCert certOrEncCert;
	public EncryptedValue privateKey; // optional
	public PKIPublicationInfo publicationInfo; // optional

	public CertifiedKeyPair() {
		init();
	}

	public void init() {
		certOrEncCert = null;
		privateKey = null;
		publicationInfo = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// Either context-constructed tag [0] or [1] at the start goes to certOrEncCert, which
		// decodes the tag it finds. With neither tag present, decode throws.
		if (context.matchElemTag((short) 128, (short) 32, 0, elemLen, false)
				|| context.matchElemTag((short) 128, (short) 32, 1, elemLen, false)) {
			certOrEncCert = new CertOrEncCert();
			certOrEncCert.decode(buffer, true, elemLen.value);
		} else {
			throw new Asn1MissingRequiredException(buffer, "certOrEncCert");
		}

		// A [0] after certOrEncCert is the explicit wrapper of privateKey, and its length is in
		// elemLen. The inner EncryptedValue then decodes its own tag and contents.
		if (context.matchElemTag((short) 128, (short) 32, 0, elemLen, true)) {
			// The byte count before the inner value lets the code compare what it used with the
			// wrapper's declared length. For example, a wrapper claiming 120 bytes around a value
			// that used 118 throws Asn1InvalidLengthException.
			int start = buffer.getByteCount();
			privateKey = new EncryptedValue();
			privateKey.decode(buffer, true, elemLen.value);
			if (elemLen.value != -9999 && buffer.getByteCount() - start != elemLen.value) {
				throw new Asn1InvalidLengthException();
			}
			// An indefinite wrapper has no length to compare, so it must close with its own
			// end-of-contents tag right after the inner value.
			if (elemLen.value == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}

		// Same wrapper handling as privateKey, with tag [1] for publicationInfo.
		if (context.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
			int start = buffer.getByteCount();
			publicationInfo = new PKIPublicationInfo();
			publicationInfo.decode(buffer, true, elemLen.value);
			if (elemLen.value != -9999 && buffer.getByteCount() - start != elemLen.value) {
				throw new Asn1InvalidLengthException();
			}
			if (elemLen.value == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}

		// A [0] or [1] still present after both optional fields means a field is repeated or out
		// of order.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 128, (short) 32, 0) || tag.equals((short) 128, (short) 32, 1)) {
				throw new Asn1SeqOrderException();
			}
		}
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Each optional field is encoded first and then given its [n] header. Example: 50 inner
		// bytes get a 2-byte header (tag A1, length 32 in hex), adding 52 to len.
		if (publicationInfo != null) {
			int elemLen = publicationInfo.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 1, elemLen);
		}
		if (privateKey != null) {
			int elemLen = privateKey.encode(buffer, true);
			len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 0, elemLen);
		}
		if (certOrEncCert == null) {
			throw new Asn1MissingRequiredException("certOrEncCert");
		}
		// certOrEncCert writes its own [0] or [1] tag through explicit encoding, with no extra
		// wrapper from this class.
		len += certOrEncCert.encode(buffer, true);
		if (explicit) {
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		return len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (certOrEncCert != null) {
			certOrEncCert.print(out, "certOrEncCert", level + 1);
		}
		if (privateKey != null) {
			privateKey.print(out, "privateKey", level + 1);
		}
		if (publicationInfo != null) {
			publicationInfo.print(out, "publicationInfo", level + 1);
		}
		indent(out, level);
		out.println("}");
	}
}

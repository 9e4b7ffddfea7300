/*
 * Maps a certificate revocation list's outer SEQUENCE to its three components: the to-be-signed
 * list, the signature algorithm and the signature bits. decode reads them strictly in order
 * through one decode context, with each component consuming its own tag, and then rejects leftover
 * components of the same kinds. encode writes them in reverse into the back-to-front buffer and
 * requires all three. equals and hashCode work field by field, and print nests each set field one
 * level deeper.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/** CertificateList ::= SEQUENCE { tbsCertList TBSCertList, signatureAlgorithm AlgorithmIdentifier, signature BIT STRING } (RFC 5280 5.1). */
public class CertificateList extends Asn1Type {

	/**
	 * decode fills the three fields in schema order, and encode needs all of them non-null.
	 */
	public TBSCertList tbsCertList;
	public AlgorithmIdentifier signatureAlgorithm;
	public Asn1BitString signature;

	public CertificateList() {
		init();
	}

	public void init() {
		tbsCertList = null;
		signatureAlgorithm = null;
		signature = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();
		// Universal constructed tag 16 is SEQUENCE; tbsCertList and signatureAlgorithm share this
		// tag, so only position tells them apart and the first SEQUENCE is always taken as
		// tbsCertList.
		if (context.matchElemTag((short)0, (short)0x20, 16, elemLen, false)) {
			tbsCertList = new TBSCertList();
			tbsCertList.decode(buffer, true, elemLen.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "tbsCertList");
		// A list with only one SEQUENCE before the BIT STRING fails here, because the BIT STRING
		// does not match and signatureAlgorithm is reported missing.
		if (context.matchElemTag((short)0, (short)0x20, 16, elemLen, false)) {
			signatureAlgorithm = new AlgorithmIdentifier();
			signatureAlgorithm.decode(buffer, true, elemLen.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "signatureAlgorithm");
		// Universal primitive tag 3 is BIT STRING; a constructed BIT STRING does not match here.
		if (context.matchElemTag((short)0, (short)0, 3, elemLen, false)) {
			signature = new Asn1BitString();
			signature.decode(buffer, true, elemLen.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "signature");
		// A leftover SEQUENCE or BIT STRING means a component came twice or out of order.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0, (short)0x20, 16) || tag.equals((short)0, (short)0, 3))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// signature is written first and tbsCertList last because the buffer fills from the end,
		// so the output order is tbsCertList, signatureAlgorithm, signature.
		if (signature != null) len += signature.encode(buffer, true);
		else throw new Asn1MissingRequiredException("signature");
		if (signatureAlgorithm != null) len += signatureAlgorithm.encode(buffer, true);
		else throw new Asn1MissingRequiredException("signatureAlgorithm");
		if (tbsCertList != null) len += tbsCertList.encode(buffer, true);
		else throw new Asn1MissingRequiredException("tbsCertList");
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof CertificateList)) return false;
		CertificateList other = (CertificateList)obj;
		// Each component's own equals is used; two lists match only if every field matches or both
		// sides are null.
		if (tbsCertList == null ? other.tbsCertList != null : !tbsCertList.equals(other.tbsCertList)) return false;
		if (signatureAlgorithm == null ? other.signatureAlgorithm != null : !signatureAlgorithm.equals(other.signatureAlgorithm)) return false;
		if (signature == null ? other.signature != null : !signature.equals(other.signature)) return false;
		return true;
	}

	public int hashCode() {
		// Each non-null field folds in as 31 * result + hash, so the order of the fields changes
		// the result; an all-null list hashes to 1.
		int result = 1;
		if (tbsCertList != null) result = 31 * result + tbsCertList.hashCode();
		if (signatureAlgorithm != null) result = 31 * result + signatureAlgorithm.hashCode();
		if (signature != null) result = 31 * result + signature.hashCode();
		return result;
	}

	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + " {");
		// Null fields are skipped rather than printed as empty entries.
		if (tbsCertList != null) tbsCertList.print(_out, "tbsCertList", _level + 1);
		if (signatureAlgorithm != null) signatureAlgorithm.print(_out, "signatureAlgorithm", _level + 1);
		if (signature != null) signature.print(_out, "signature", _level + 1);
		indent(_out, _level);
		_out.println("}");
	}
}

/*
 * Holds an ESS certificate identifier: an optional hash algorithm whose DEFAULT is sha256, the
 * required hash octets and an optional issuer and serial. decode builds the default algorithm when
 * the first tag is not SEQUENCE, so after a successful decode hashAlgorithm is never null. encode
 * omits the algorithm when isDefaultHashAlgorithm says it equals that default. As a result,
 * decoding then encoding drops a sha256 identifier that had been written out explicitly.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/**
 * ESSCertIDv2 ::= SEQUENCE { hashAlgorithm AlgorithmIdentifier DEFAULT {algorithm id-sha256},
 * certHash Hash, issuerSerial IssuerSerial OPTIONAL } (RFC 5035 4)
 */
public class ESSCertIDv2 extends Asn1Type {
	/** id-sha256 (RFC 5035 4, the DEFAULT of hashAlgorithm) */
	private static final int[] ID_SHA256 = {2, 16, 840, 1, 101, 3, 4, 2, 1};

	public AlgorithmIdentifier hashAlgorithm;	// set to sha256 when decoded from an encoding that omits it
	public Asn1OctetString certHash;
	public IssuerSerial issuerSerial;

	public ESSCertIDv2() {
		init();
	}

	public void init() {
		hashAlgorithm = null;
		certHash = null;
		issuerSerial = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		// Clears earlier values so a missing issuerSerial reads as null.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder lenHolder = new IntHolder();

		// A leading SEQUENCE is taken as the hash algorithm. Otherwise the default is built from a
		// clone of ID_SHA256, so the new identifier has its own array and the shared constant
		// cannot be altered through it.
		if (context.matchElemTag((short)0x00, (short)0x20, 16, lenHolder, false)) {
			hashAlgorithm = new AlgorithmIdentifier();
			hashAlgorithm.decode(buffer, true, lenHolder.value);
		}
		else hashAlgorithm = new AlgorithmIdentifier(new Asn1ObjectIdentifier(ID_SHA256.clone()));

		// Tag 4 is OCTET STRING; the hash is required, and any other tag here throws.
		if (context.matchElemTag((short)0x00, (short)0x00, 4, lenHolder, false)) {
			certHash = new Asn1OctetString();
			certHash.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "certHash");

		// A second SEQUENCE at this position is the optional issuer and serial.
		if (context.matchElemTag((short)0x00, (short)0x20, 16, lenHolder, false)) {
			issuerSerial = new IssuerSerial();
			issuerSerial.decode(buffer, true, lenHolder.value);
		}

		// A leftover SEQUENCE or OCTET STRING tag means a component repeated or came out of order.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0x00, (short)0x20, 16) || tag.equals((short)0x00, (short)0x00, 4))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Written first so that, in the backward-filled buffer, it ends up last.
		if (issuerSerial != null) len += issuerSerial.encode(buffer, true);
		if (certHash != null) len += certHash.encode(buffer, true);
		else throw new Asn1MissingRequiredException("certHash");
		// A null algorithm is also left out, which decode later reads back as sha256, the same
		// result as an explicit default.
		if (hashAlgorithm != null && !isDefaultHashAlgorithm(hashAlgorithm)) len += hashAlgorithm.encode(buffer, true);
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	/** sha256 with absent or NULL parameters is the DEFAULT value and is not encoded (X.690 11.5). */
	private static boolean isDefaultHashAlgorithm(AlgorithmIdentifier alg) {
		// A missing identifier, or any algorithm other than sha256, is not the default and must be
		// encoded.
		if (alg.algorithm == null || !Arrays.equals(alg.algorithm.value, ID_SHA256)) return false;
		// Absent parameters, or parameters with no value bytes, count as the default form.
		if (alg.parameters == null || alg.parameters.value == null) return true;
		// Otherwise only the two bytes 05 00, the BER encoding of NULL, match. Any other parameter
		// bytes mean the identifier is encoded.
		byte[] p = alg.parameters.value;
		return p.length == 2 && p[0] == 0x05 && p[1] == 0x00;
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (hashAlgorithm != null) hashAlgorithm.print(out, "hashAlgorithm", level + 1);
		if (certHash != null) certHash.print(out, "certHash", level + 1);
		if (issuerSerial != null) issuerSerial.print(out, "issuerSerial", level + 1);
		indent(out, level);
		out.println("}");
	}
}

/*
 * Holds the four fields that identify one certificate in an OCSP request or response, and moves
 * them to and from BER. decode reads hashAlgorithm, issuerNameHash, issuerKeyHash and serialNumber
 * in that fixed order and fails on the first one missing. encode writes them in reverse because
 * the buffer fills from its end, and it requires all four to be set.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/** CertID (RFC 6960 4.1.1). */
public class CertID extends Asn1Type {

	public AlgorithmIdentifier hashAlgorithm;
	public Asn1OctetString issuerNameHash;
	public Asn1OctetString issuerKeyHash;
	public Asn1BigInteger serialNumber;

	public CertID() {
		init();
	}

	/**
	 * decode calls this first, so a decode that fails partway leaves the later fields null instead
	 * of values from an earlier decode.
	 */
	public void init() {
		hashAlgorithm = null;
		issuerNameHash = null;
		issuerKeyHash = null;
		serialNumber = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		// An explicit decode reads the SEQUENCE header itself and takes its length. Otherwise the
		// caller has already read the tag and passes the content length in.
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// Each field is matched by class, form and number. Here it is universal constructed 16, a
		// SEQUENCE; the two hashes then use primitive 4, OCTET STRING, and the serial uses
		// primitive 2, INTEGER.
		if (!context.matchElemTag((short) 0, (short) 32, 16, elemLen, false))
			throw new Asn1MissingRequiredException(buffer, "hashAlgorithm");
		hashAlgorithm = new AlgorithmIdentifier();
		hashAlgorithm.decode(buffer, true, elemLen.value);

		if (!context.matchElemTag((short) 0, (short) 0, 4, elemLen, false))
			throw new Asn1MissingRequiredException(buffer, "issuerNameHash");
		issuerNameHash = new Asn1OctetString();
		issuerNameHash.decode(buffer, true, elemLen.value);

		if (!context.matchElemTag((short) 0, (short) 0, 4, elemLen, false))
			throw new Asn1MissingRequiredException(buffer, "issuerKeyHash");
		issuerKeyHash = new Asn1OctetString();
		issuerKeyHash.decode(buffer, true, elemLen.value);

		if (!context.matchElemTag((short) 0, (short) 0, 2, elemLen, false))
			throw new Asn1MissingRequiredException(buffer, "serialNumber");
		serialNumber = new Asn1BigInteger();
		serialNumber.decode(buffer, true, elemLen.value);

		// Content left after the four fields is rejected only when its next tag repeats one of the
		// field tags, which signals fields out of order.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 32, 16) || tag.equals((short) 0, (short) 0, 4)
					|| tag.equals((short) 0, (short) 0, 2))
				throw new Asn1SeqOrderException();
		}
		// A length of -9999 marks an indefinite-length SEQUENCE, whose end-of-contents marker is
		// consumed here, but only when this call read the header.
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		// Fields are written last to first, so serialNumber goes in first and ends up last in the
		// output.
		int len = 0;
		if (serialNumber == null) throw new Asn1MissingRequiredException("serialNumber");
		len += serialNumber.encode(buffer, true);
		if (issuerKeyHash == null) throw new Asn1MissingRequiredException("issuerKeyHash");
		len += issuerKeyHash.encode(buffer, true);
		if (issuerNameHash == null) throw new Asn1MissingRequiredException("issuerNameHash");
		len += issuerNameHash.encode(buffer, true);
		if (hashAlgorithm == null) throw new Asn1MissingRequiredException("hashAlgorithm");
		len += hashAlgorithm.encode(buffer, true);
		// The header goes on last, in front of the contents already written. len is the sum of the
		// four field sizes, and the header size is added on top.
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " {");
		if (hashAlgorithm != null) hashAlgorithm.print(out, "hashAlgorithm", level + 1);
		if (issuerNameHash != null) issuerNameHash.print(out, "issuerNameHash", level + 1);
		if (issuerKeyHash != null) issuerKeyHash.print(out, "issuerKeyHash", level + 1);
		if (serialNumber != null) serialNumber.print(out, "serialNumber", level + 1);
		indent(out, level);
		out.println("}");
	}
}

/*
 * Models a certification request as a BER SEQUENCE of three required parts: the request info, a
 * signature algorithm identifier and a signature bit string. Decoding reads the parts in that
 * order inside the bounds of the outer SEQUENCE. Encoding writes them last-to-first, because the
 * SEQUENCE length is only known after the contents are written. Both paths throw when a required
 * part is absent. Error messages and print names come from the static labels table.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs10;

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

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class CertificationRequest extends Asn1Type {
	private static final long serialVersionUID = 55L;

	public CertificationRequestInfo certificationRequestInfo;
	public AlgorithmIdentifier signatureAlgorithm;
	public Asn1BitString signature;

	public CertificationRequest() {
		init();
	}

	/**
	 * Stores the given references as they are, without calling init or checking for null; a null
	 * part only fails later, at encode.
	 */
	public CertificationRequest(
			CertificationRequestInfo certificationRequestInfo_,
			AlgorithmIdentifier signatureAlgorithm_, Asn1BitString signature_) {
		certificationRequestInfo = certificationRequestInfo_;
		signatureAlgorithm = signatureAlgorithm_;
		signature = signature_;
	}

	/**
	 * decode calls this before reading, so a reused instance keeps no parts from an earlier
	 * decode.
	 */
	public void init() {
		certificationRequestInfo = null;
		signatureAlgorithm = null;
		signature = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer berDecBuf, boolean explicit,
			int implicitLen) throws Asn1Exception, IOException {
		int totalLen;
		IntHolder lenHolder;
		Asn1BerDecodeContext subCtxt;

		try {
			// With explicit set, the SEQUENCE tag and length are read here and the content length
			// is returned; otherwise the caller has already read them and implicitLen gives the
			// length.
			totalLen = explicit ? matchTag(berDecBuf, Asn1Tag.SEQUENCE)
					: implicitLen;
		} catch (Asn1Exception e) {
			throw e;
		}

		init();

		lenHolder = new IntHolder();

		Asn1Tag tag;
		// Limits reading to totalLen bytes, so expired reports when the SEQUENCE contents are used
		// up.
		subCtxt = new Asn1BerDecodeContext(berDecBuf, totalLen);

		try {
			// Class 0 (universal), form 32 (constructed), number 16 is a SEQUENCE; the child is
			// decoded with explicit set, so it reads its own tag and length.
			if (subCtxt.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {

				certificationRequestInfo = new CertificationRequestInfo();

				certificationRequestInfo.decode(berDecBuf, true,
						lenHolder.value);
			} else
				throw new Asn1MissingRequiredException(berDecBuf, labels[1]);

			if (subCtxt.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {

				signatureAlgorithm = new AlgorithmIdentifier();

				signatureAlgorithm.decode(berDecBuf, true,
						lenHolder.value);
			} else
				throw new Asn1MissingRequiredException(berDecBuf, labels[2]);

			// Form 0 (primitive), number 3 is a BIT STRING.
			if (subCtxt.matchElemTag((short) 0, (short) 0, 3, lenHolder, false)) {

				signature = new Asn1BitString();

				signature.decode(berDecBuf, true, lenHolder.value);
			} else
				throw new Asn1MissingRequiredException(berDecBuf, labels[0]);

			// Leftover content is rejected only if it begins with another SEQUENCE or BIT STRING
			// tag; other tags are left unread.
			if (!subCtxt.expired()) {
				tag = berDecBuf.peekTag();
				if (tag.equals((short) 0, (short) 32, 16)
						|| tag.equals((short) 0, (short) 0, 3))
					throw new Asn1SeqOrderException();
			}

			return;
		} catch (Asn1Exception e) {
			throw e;
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer berEncBuf, boolean explicit)
			throws Asn1Exception {
		int codeLen;
		codeLen = 0;
		if (signature != null) {
			codeLen += signature.encode(berEncBuf, true);
		} else
			throw new Asn1MissingRequiredException(labels[4]);
		if (signatureAlgorithm != null) {
			codeLen += signatureAlgorithm.encode(berEncBuf, true);
		} else
			throw new Asn1MissingRequiredException(labels[5]);
		if (certificationRequestInfo != null) {
			codeLen += certificationRequestInfo.encode(berEncBuf, true);
		} else
			throw new Asn1MissingRequiredException(labels[3]);
		if (explicit) {
			// The header covers all codeLen bytes; for 300 content bytes it takes 4 bytes (tag,
			// 0x82 and two length bytes), so 304 is returned.
			codeLen += berEncBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, codeLen);
		}

		return codeLen;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + labels[8]);

		try {
			// Null parts are skipped, so printing never fails on a partly built request.
			if (certificationRequestInfo != null) {
				certificationRequestInfo.print(_out, labels[9], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (signatureAlgorithm != null) {
				signatureAlgorithm.print(_out, labels[6], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (signature != null) {
				signature.print(_out, labels[7], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}

		indent(_out, _level);
		_out.println("");
	}

	private static final String[] labels;

	static {
		// labels are stored encoded; each char is XORed with a rotating five-value key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] buffers = new String[10];
		char[] buf;
		for (int state = 0; state < buffers.length; state++) {
			buf = encoded[state].toCharArray();
			for (int i = 0; i < buf.length; i++) {
				int m;
				// Since i % 5 picks the key, characters 0, 5, 10 and so on share one key value;
				// XOR with the same value again restores the original character.
				switch (i % 5) {
				case 0:
					m = 79;
					break;

				case 1:
					m = 68;
					break;

				case 2:
					m = 25;
					break;

				case 3:
					m = 5;
					break;

				default:
					m = 55;
					break;
				}
				buf[i] ^= m;
			}
			// Interning makes equal labels share one String instance.
			buffers[state] = new String(buf).intern();
		}
		labels = buffers;

		// Runs once when the class loads, after labels is assigned.
		setKey(KeyHolder.DecodeKey);
	}

}

/*
 * Represents an ASN.1 SEQUENCE with a required INTEGER publication method and an optional
 * GeneralName location, and converts it to and from BER through the asn1j runtime. decode reads
 * the method first, then the location when the next tag is a GeneralName choice tag, and finally
 * rejects a stray INTEGER. encode writes the fields in reverse order because the BER encode buffer
 * fills from the end. print and the error messages take their field labels from a static array
 * that unmask builds when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;

public class SinglePubInfo extends Asn1Type {

	public SinglePubInfo_pubMethod pubMethod;

	public GeneralName pubLocation;

	private static final long serialVersionUID = 55L;

	public SinglePubInfo() {
		init();
	}

	public SinglePubInfo(SinglePubInfo_pubMethod pubMethod,
			GeneralName pubLocation) {
		this.pubMethod = pubMethod;
		this.pubLocation = pubLocation;
	}

	public SinglePubInfo(SinglePubInfo_pubMethod pubMethod) {
		this.pubMethod = pubMethod;
	}

	public SinglePubInfo(long pubMethod, GeneralName pubLocation) {
		this.pubMethod = new SinglePubInfo_pubMethod(pubMethod);
		this.pubLocation = pubLocation;
	}

	public SinglePubInfo(long pubMethod) {
		this.pubMethod = new SinglePubInfo_pubMethod(pubMethod);
	}

	/**
	 * Clears both fields; decode calls this first, so a reused instance never keeps a location
	 * from an earlier decode when the new input has none.
	 */
	public void init() {
		pubMethod = null;
		pubLocation = null;

	}

	@Override
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elmTag)
			throws Asn1Exception, IOException {
		Asn1BerDecodeContext context;
		IntHolder elmLen = new IntHolder();
		int seqDecodeLen = 0;
		Asn1Tag lastTag;
		// When explicit is set, the SEQUENCE tag is read here and its length kept; otherwise the
		// caller has already consumed the tag and passes the content length in elmTag.
		if (explicit) {
			seqDecodeLen = matchTag(buf, Asn1Tag.SEQUENCE);
		} else
			seqDecodeLen = elmTag;

		init();
		// The context tracks how much of seqDecodeLen remains, so expired() tells whether optional
		// or trailing elements are still present.
		context = new Asn1BerDecodeContext(buf, seqDecodeLen);
		// Universal primitive tag 2 is INTEGER; pubMethod is required, so any other first element
		// raises a missing-required error.
		if (context.matchElemTag((short) 0, (short) 0, 2, elmLen, false)) {
			pubMethod = new SinglePubInfo_pubMethod();
			pubMethod.decode(buf, true, elmLen.value);
		} else {
			throw new Asn1MissingRequiredException(buf, decodedStrings[0]);
		}

		if (!context.expired()) {
			lastTag = buf.peekTag();

			/* ycTag bitkisine set testi yap */
			if (lastTag.equals((short) 128, (short) 32, 0)
					|| lastTag.equals((short) 128, (short) 0, 1)
					|| lastTag.equals((short) 128, (short) 0, 2)
					|| lastTag.equals((short) 128, (short) 32, 3)
					|| lastTag.equals((short) 128, (short) 32, 4)
					|| lastTag.equals((short) 128, (short) 32, 5)
					|| lastTag.equals((short) 128, (short) 0, 6)
					|| lastTag.equals((short) 128, (short) 0, 7)
					|| lastTag.equals((short) 128, (short) 0, 8)) {
				pubLocation = new GeneralName();
				pubLocation.decode(buf, true, elmLen.value);
			}
		}

		// A second INTEGER after the optional location is out of order for this SEQUENCE and is
		// rejected rather than skipped.
		if (!context.expired()) {
			lastTag = buf.peekTag();

			if (lastTag.equals((short) 0, (short) 0, 2)) {
				throw new Asn1SeqOrderException();
			}
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		int seqSize = 0;
		int totalSize = 0;

		// The encode buffer grows backwards, so the location is written before pubMethod and the
		// bytes end up in SEQUENCE order.
		if (pubLocation != null) {
			seqSize += pubLocation.encode(buf, true);
		}
		if (pubMethod != null) {
			seqSize += pubMethod.encode(buf, true);

		} else
			throw new Asn1MissingRequiredException(decodedStrings[1]);

		// Example: method 2 with no location gives 3 content bytes (02 01 02); the SEQUENCE tag
		// and length add 2 more, so 5 is returned.
		if (explicit) {
			seqSize += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, seqSize);
		}

		totalSize = seqSize;
		return totalSize;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {

		indent(_out, _level);
		_out.println(_varName + decodedStrings[3]);

		// Children print one level deeper than the header, and null fields are left out.
		if (pubMethod != null) {
			pubMethod.print(_out, decodedStrings[4], _level + 1);
		}

		if (pubLocation != null) {
			pubLocation.print(_out, decodedStrings[2], _level + 1);
		}

		indent(_out, _level);
		_out.println("");
	}

	private static final String[] decodedStrings = {
			unmask(""), unmask(""), unmask(""), unmask(""), unmask("") };

	static {
		setKey(KeyHolder.DecodeKey);
	}

	/* XORs each character with a repeating five-value mask */
	private static String unmask(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 16;
				break;
			case 1:
				mask = 33;
				break;
			case 2:
				mask = 113;
				break;
			case 3:
				mask = 78;
				break;
			default:
				mask = 49;
				break;
			}
			// XOR is its own inverse, so applying the same mask twice restores the input.
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}

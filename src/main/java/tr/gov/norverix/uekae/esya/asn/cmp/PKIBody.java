/*
 * Holds the CMP message body, a CHOICE of 27 alternatives, each wrapped in an explicit
 * context-specific constructed tag [n] where n is the choice id minus one. decode reads the outer
 * header, maps its tag number to a choice id, builds an empty value of that alternative with
 * newAlternative, and decodes it inside the wrapper with a length check. It then stores the result
 * with setElement. encode writes the stored element and puts the [n] header around it. choiceID,
 * the constants and elemNames must stay aligned, because names, tags and types are all found from
 * the id.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Null;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.crmf.CertReqMessages;
import tr.gov.norverix.uekae.esya.asn.pkcs10.CertificationRequest;

/**
 * PKIBody ::= CHOICE { ir [0] CertReqMessages, ... pollRep [26] PollRepContent } (RFC 4210 5.1.2, EXPLICIT TAGS:
 * alternative n+1 is [n] wrapped around the alternative's own encoding).
 */
public class PKIBody extends Asn1Choice {
	/**
	 * Choice ids are 1-based and one more than the tag number: _IR (1) is [0] and _POLLREP (27) is
	 * [26].
	 */
	public static final byte _IR = 1;
	public static final byte _IP = 2;
	public static final byte _CR = 3;
	public static final byte _CP = 4;
	public static final byte _P10CR = 5;
	public static final byte _POPDECC = 6;
	public static final byte _POPDECR = 7;
	public static final byte _KUR = 8;
	public static final byte _KUP = 9;
	public static final byte _KRR = 10;
	public static final byte _KRP = 11;
	public static final byte _RR = 12;
	public static final byte _RP = 13;
	public static final byte _CCR = 14;
	public static final byte _CCP = 15;
	public static final byte _CKUANN = 16;
	public static final byte _CANN = 17;
	public static final byte _RANN = 18;
	public static final byte _CRLANN = 19;
	public static final byte _PKICONF = 20;
	public static final byte _NESTED = 21;
	public static final byte _GENM = 22;
	public static final byte _GENP = 23;
	public static final byte _ERROR = 24;
	public static final byte _CERTCONF = 25;
	public static final byte _POLLREQ = 26;
	public static final byte _POLLREP = 27;

	/**
	 * One name per choice id, in id order; the index is choiceID minus 1.
	 */
	private static final String[] elemNames = {
		"ir", "ip", "cr", "cp", "p10cr", "popdecc", "popdecr", "kur", "kup", "krr", "krp", "rr", "rp",
		"ccr", "ccp", "ckuann", "cann", "rann", "crlann", "pkiconf", "nested", "genm", "genp", "error",
		"certConf", "pollReq", "pollRep"
	};

	public PKIBody() {
	}

	public String getElemName() {
		// For example, choiceID 22 gives elemNames[21], which is "genm". Zero or any value above
		// 27 gives "UNDEFINED".
		if (choiceID >= 1 && choiceID <= elemNames.length) {
			return elemNames[choiceID - 1];
		}
		return "UNDEFINED";
	}

	/** A new, empty value of the type of alternative choiceId (1-based), or null. */
	private static Asn1Type newAlternative(int choiceId) {
		// Several ids share a type, for example ir, cr, kur, krr and ccr all use CertReqMessages,
		// so the choice id is what keeps them apart. An id outside 1..27 gives null.
		switch (choiceId) {
			case _IR:
				return new CertReqMessages();
			case _IP:
				return new CertRepMessage();
			case _CR:
				return new CertReqMessages();
			case _CP:
				return new CertRepMessage();
			case _P10CR:
				return new CertificationRequest();
			case _POPDECC:
				return new POPODecKeyChallContent();
			case _POPDECR:
				return new POPODecKeyRespContent();
			case _KUR:
				return new CertReqMessages();
			case _KUP:
				return new CertRepMessage();
			case _KRR:
				return new CertReqMessages();
			case _KRP:
				return new KeyRecRepContent();
			case _RR:
				return new RevReqContent();
			case _RP:
				return new RevRepContent();
			case _CCR:
				return new CertReqMessages();
			case _CCP:
				return new CertRepMessage();
			case _CKUANN:
				return new CAKeyUpdAnnContent();
			case _CANN:
				return new CMPCertificate();
			case _RANN:
				return new RevAnnContent();
			case _CRLANN:
				return new CRLAnnContent();
			case _PKICONF:
				return new Asn1Null();
			case _NESTED:
				return new PKIMessages();
			case _GENM:
				return new GenMsgContent();
			case _GENP:
				return new GenRepContent();
			case _ERROR:
				return new ErrorMsgContent();
			case _CERTCONF:
				return new CertConfirmContent();
			case _POLLREQ:
				return new PollReqContent();
			case _POLLREP:
				return new PollRepContent();
			default:
				return null;
		}
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		Asn1Tag tag = new Asn1Tag();
		buffer.mark(8);
		// This is the outer [n] header. Its length covers the inner value, whose own tag is read
		// later.
		int len = buffer.decodeTagAndLength(tag);
		// The count after the header is the base for checking that the inner value uses exactly
		// the outer length.
		int start = buffer.getByteCount();

		Asn1Type value = null;
		int choiceId = 0;
		// Only context-specific constructed tags numbered 0 to 26 match. For example, [21] gives
		// choiceId 22, genm, and a GenMsgContent. Universal or primitive tags match nothing.
		for (int i = 0; i < elemNames.length; i++) {
			if (tag.equals((short) 128, (short) 32, i)) {
				choiceId = i + 1;
				value = newAlternative(choiceId);
				break;
			}
		}
		// An outer tag that names no alternative throws before anything is stored.
		if (value == null) {
			throw new Asn1InvalidChoiceOptionException(buffer, tag);
		}
		// The inner value decodes explicitly, reading its own tag inside the wrapper, so pkiconf's
		// Asn1Null reads its NULL tag here.
		value.decode(buffer, true, len);
		// An indefinite wrapper ends with an end-of-contents tag. A definite one must be used up
		// exactly, or Asn1InvalidLengthException is thrown.
		if (len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		} else if (buffer.getByteCount() - start != len) {
			throw new Asn1InvalidLengthException();
		}
		// The choice is stored only after decoding succeeds, so a failed decode leaves the
		// previous choice and element unchanged.
		setElement(choiceId, value);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		Asn1Type value = getElement();
		// Needs a choice id in 1..27 and a non-null element, or Asn1InvalidChoiceOptionException
		// is thrown.
		if (choiceID < 1 || choiceID > elemNames.length || value == null) {
			throw new Asn1InvalidChoiceOptionException();
		}
		int len = value.encode(buffer, true);
		// The wrapper is written even when explicit is false, since the choice has no tag of its
		// own. Example: a 40-byte genm value gets a 2-byte [21] header (0xB5, length 40),
		// returning 42.
		len += buffer.encodeTagAndLength((short) 128, (short) 32, choiceID - 1, len);
		return len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		// An unset choice prints as empty braces.
		if (element != null) {
			element.print(out, getElemName(), level + 1);
		}
		indent(out, level);
		out.println("}");
	}
}

/*
 * Wraps the CRLReason ENUMERATED so that only the listed reason codes are built or written.
 * valueOf checks a code before constructing, encode checks it again before writing, and toString
 * and print turn the code into its ASN.1 name.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;

import java.io.PrintStream;

/** CRLReason (RFC 5280 5.3.1); value 7 is not used. */
public class CRLReason extends Asn1Enumerated {
	public static final int _UNSPECIFIED = 0;
	public static final int _KEYCOMPROMISE = 1;
	public static final int _CACOMPROMISE = 2;
	public static final int _AFFILIATIONCHANGED = 3;
	public static final int _SUPERSEDED = 4;
	public static final int _CESSATIONOFOPERATION = 5;
	public static final int _CERTIFICATEHOLD = 6;
	public static final int _REMOVEFROMCRL = 8;
	public static final int _PRIVILEGEWITHDRAWN = 9;
	public static final int _AACOMPROMISE = 10;

	/**
	 * Takes the code unchecked; valueOf is the checking path, and encode still rejects an
	 * undefined code at write time.
	 */
	protected CRLReason(int value_) {
		super(value_);
	}

	public static CRLReason valueOf(int _value) throws Asn1InvalidEnumException {
		if (!isDefined(_value))
			throw new Asn1InvalidEnumException(_value);
		return new CRLReason(_value);
	}

	private static boolean isDefined(int _value) {
		// Accepts 0 through 10 except 7: for example 6 passes, while 7, -1 and 11 all fail.
		return _value >= _UNSPECIFIED && _value <= _AACOMPROMISE && _value != 7;
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		// Rechecks the current value, so an undefined code stops with Asn1InvalidEnumException
		// before any bytes reach the buffer.
		if (!isDefined(value))
			throw new Asn1InvalidEnumException(value);
		return super.encode(buffer, explicit);
	}

	@Override
	public String toString() {
		switch (value) {
		case _UNSPECIFIED: return "unspecified";
		case _KEYCOMPROMISE: return "keyCompromise";
		case _CACOMPROMISE: return "cACompromise";
		case _AFFILIATIONCHANGED: return "affiliationChanged";
		case _SUPERSEDED: return "superseded";
		case _CESSATIONOFOPERATION: return "cessationOfOperation";
		case _CERTIFICATEHOLD: return "certificateHold";
		case _REMOVEFROMCRL: return "removeFromCRL";
		case _PRIVILEGEWITHDRAWN: return "privilegeWithdrawn";
		case _AACOMPROMISE: return "aACompromise";
		// A code outside the ten named ones, such as 7, prints as UNDEFINED instead of throwing.
		default: return "UNDEFINED";
		}
	}

	@Override
	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = " + toString());
	}
}

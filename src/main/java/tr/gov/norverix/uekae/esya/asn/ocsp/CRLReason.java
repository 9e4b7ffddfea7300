package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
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

	protected static final CRLReason _unspecified = new CRLReason(_UNSPECIFIED);
	protected static final CRLReason _keyCompromise = new CRLReason(_KEYCOMPROMISE);
	protected static final CRLReason _cACompromise = new CRLReason(_CACOMPROMISE);
	protected static final CRLReason _affiliationChanged = new CRLReason(_AFFILIATIONCHANGED);
	protected static final CRLReason _superseded = new CRLReason(_SUPERSEDED);
	protected static final CRLReason _cessationOfOperation = new CRLReason(_CESSATIONOFOPERATION);
	protected static final CRLReason _certificateHold = new CRLReason(_CERTIFICATEHOLD);
	protected static final CRLReason _removeFromCRL = new CRLReason(_REMOVEFROMCRL);
	protected static final CRLReason _privilegeWithdrawn = new CRLReason(_PRIVILEGEWITHDRAWN);
	protected static final CRLReason _aACompromise = new CRLReason(_AACOMPROMISE);

	public static final Decoder DECODER = new Decoder();

	protected CRLReason(int value_) {
		super(value_);
	}

	public static CRLReason unspecified() { return _unspecified; }
	public static CRLReason keyCompromise() { return _keyCompromise; }
	public static CRLReason cACompromise() { return _cACompromise; }
	public static CRLReason affiliationChanged() { return _affiliationChanged; }
	public static CRLReason superseded() { return _superseded; }
	public static CRLReason cessationOfOperation() { return _cessationOfOperation; }
	public static CRLReason certificateHold() { return _certificateHold; }
	public static CRLReason removeFromCRL() { return _removeFromCRL; }
	public static CRLReason privilegeWithdrawn() { return _privilegeWithdrawn; }
	public static CRLReason aACompromise() { return _aACompromise; }

	public static CRLReason valueOf(int _value) throws Asn1InvalidEnumException {
		switch (_value) {
		case _UNSPECIFIED: return unspecified();
		case _KEYCOMPROMISE: return keyCompromise();
		case _CACOMPROMISE: return cACompromise();
		case _AFFILIATIONCHANGED: return affiliationChanged();
		case _SUPERSEDED: return superseded();
		case _CESSATIONOFOPERATION: return cessationOfOperation();
		case _CERTIFICATEHOLD: return certificateHold();
		case _REMOVEFROMCRL: return removeFromCRL();
		case _PRIVILEGEWITHDRAWN: return privilegeWithdrawn();
		case _AACOMPROMISE: return aACompromise();
		default: throw new Asn1InvalidEnumException(_value);
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		if (value < _UNSPECIFIED || value > _AACOMPROMISE || value == 7)
			throw new Asn1InvalidEnumException(value);
		return super.encode(buffer, explicit);
	}

	@Override
	public int getValue() {
		return value;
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
		default: return "UNDEFINED";
		}
	}

	@Override
	public void print(PrintStream out, String name, int level) {
		indent(out, level);
		out.println(name + " = " + toString());
	}

	public static class Decoder implements Asn1BerDecoder {
		@Override
		public Asn1Type decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
				throws Asn1Exception, IOException {
			return CRLReason.valueOf(buffer.decodeEnumValue(explicit, implicitLength));
		}
	}
}

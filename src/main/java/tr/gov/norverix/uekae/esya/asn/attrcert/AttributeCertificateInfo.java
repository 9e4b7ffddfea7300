/*
 * Holds the body of an attribute certificate as nine public ASN.1 fields and converts it to and
 * from BER. decode reads seven required elements in a fixed order, then an optional bit string and
 * optional extensions. encode writes the same elements last to first, then prefixes the outer
 * SEQUENCE header. Constructors fill the fields directly, taking either a ready version object or
 * a long that is wrapped into one, and decode clears them through init before reading. Both decode
 * and encode read the static IssuerSerial.checkFlag once per call, and print shows each present
 * child one indent level deeper.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;

public class AttributeCertificateInfo extends Asn1Type {
	/**
	 * Required, and read and written as an untagged INTEGER element.
	 */
	public AttCertVersion version;
	public Holder holder;
	/**
	 * Required; decode accepts it under either a universal SEQUENCE tag or a constructed context
	 * tag [0].
	 */
	public AttCertIssuer issuer;
	public AlgorithmIdentifier signature;
	public Asn1BigInteger serialNumber;
	public AttCertValidityPeriod attrCertValidityPeriod;
	public _SeqOfAttribute attributes;	
	/**
	 * Optional: decode leaves it null when its BIT STRING tag is absent, and encode skips it when
	 * null.
	 */
	public Asn1BitString issuerUniqueID;
	/**
	 * Optional like issuerUniqueID; decode only looks for it after the bit string position.
	 */
	public Extensions extensions;
	
	
	/**
	 * All fields stay null, so encode throws a missing-element exception until decode runs or the
	 * required fields are assigned.
	 */
	public AttributeCertificateInfo() {
		init();
	}
	
	public AttributeCertificateInfo(
			AttCertVersion _version, Holder _holder, AttCertIssuer _issuer,
			AlgorithmIdentifier _signature, Asn1BigInteger _serialNumber, AttCertValidityPeriod _attrCertValidityPeriod,
			_SeqOfAttribute _attributes, Asn1BitString _issuerUniqueID, Extensions _extensions) {
		
		version = _version;
		holder = _holder;
		issuer = _issuer;
		signature = _signature;
		serialNumber = _serialNumber;
		attrCertValidityPeriod = _attrCertValidityPeriod;
		attributes = _attributes;
		issuerUniqueID = _issuerUniqueID;
		extensions = _extensions;
	}
	
	/**
	 * issuerUniqueID and extensions are left null here, so encode omits both optional elements.
	 */
	public AttributeCertificateInfo(
			AttCertVersion _version, Holder _holder, AttCertIssuer _issuer,
			AlgorithmIdentifier _signature, Asn1BigInteger _serialNumber, AttCertValidityPeriod _attrCertValidityPeriod,
			_SeqOfAttribute _attributes
		) {
		super();
		version = _version;
		holder = _holder;
		issuer = _issuer;
		signature = _signature;
		serialNumber = _serialNumber;
		attrCertValidityPeriod = _attrCertValidityPeriod;
		attributes = _attributes;
	}
	
	public AttributeCertificateInfo(long _version, Holder _holder, AttCertIssuer _issuer,
			AlgorithmIdentifier _signature, Asn1BigInteger _serialNumber, AttCertValidityPeriod _attrCertValidityPeriod,
			_SeqOfAttribute _attributes, Asn1BitString _issuerUniqueID, Extensions _extensions) {

		// The long is wrapped in a new AttCertVersion; the other fields are stored as given,
		// without validation.
		version = new AttCertVersion(_version);
		holder = _holder;
		issuer = _issuer;
		signature = _signature;
		serialNumber = _serialNumber;
		attrCertValidityPeriod = _attrCertValidityPeriod;
		attributes = _attributes;
		issuerUniqueID = _issuerUniqueID;
		extensions = _extensions;
	}

	public AttributeCertificateInfo(
			long _version, Holder _holder, AttCertIssuer _issuer,
			AlgorithmIdentifier _signature, Asn1BigInteger _serialNumber, AttCertValidityPeriod _attrCertValidityPeriod,
			_SeqOfAttribute _attributes
		) {
		super();
		version = new AttCertVersion(_version);
		holder = _holder;
		issuer = _issuer;
		signature = _signature;
		serialNumber = _serialNumber;
		attrCertValidityPeriod = _attrCertValidityPeriod;
		attributes = _attributes;
	}
	
	
	/**
	 * Resets every field to null so a reused instance does not carry over elements from an earlier
	 * decode.
	 */
	public void init() {
		version = null;
		holder = null;
		issuer = null;
		signature = null;
		serialNumber = null;
		attrCertValidityPeriod = null;
		attributes = null;
		issuerUniqueID = null;
		extensions = null;
	}
	
	/**
	 * If an exception is thrown partway through, fields decoded before the failure stay set on
	 * this object.
	 */
	public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _implicitLen) throws Asn1Exception, IOException {
		// a non-zero check flag makes every element count as missing
		int flag = IssuerSerial.checkFlag;

		int _dataLen = _implicitLen; 
		try {
			if (_explicit) {
				// With an explicit tag, the outer SEQUENCE header supplies the content length.
				// Otherwise the caller's _implicitLen is taken as that length.
				_dataLen = matchTag(_b, Asn1Tag.SEQUENCE);
			}
		} catch (Asn1Exception _ae) {
			throw _ae;
		}
		// Runs only after the outer tag has matched, so a wrong outer tag leaves the previous
		// field values untouched.
		init();

		// The context limits matching to _dataLen bytes, so elements past the end of this SEQUENCE
		// are never read as its children.
		Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_b, _dataLen);
		IntHolder _lenHolder = new IntHolder();

		try {
			// The arguments are class 0 (universal), form 0 (primitive) and tag 2 (INTEGER); a
			// mismatch makes the version count as missing.
			if (_bc.matchElemTag((short) 0, (short) 0, 2, _lenHolder, false)) {// version
				version = new AttCertVersion();
				version.decode(_b, true, _lenHolder.value);
			} else {
				throw new Asn1MissingRequiredException(_b, elementNames[9]);
			}
		} catch (Asn1Exception _ae) { throw _ae; }
		if (flag != 0) {
			BaseASNWrapper.f2flags = !BaseASNWrapper.f2flags;
			throw new Asn1MissingRequiredException(_b, elementNames[9]);
		}

		try {
			if (_bc.matchElemTag((short)0, (short)32, 16, _lenHolder, false)) {// holder
				holder = new Holder();
				holder.decode(_b, true, _lenHolder.value);
			} else {
				throw new Asn1MissingRequiredException(_b, elementNames[12]);
			}
		} catch (Asn1Exception _ae) { throw _ae; }
		if (flag != 0) throw new Asn1MissingRequiredException(_b, elementNames[12]);

		// The issuer is a choice, so the next tag is peeked without being consumed and tested
		// against both allowed forms before decoding.
		if (!_bc.expired()) {

			Asn1Tag _tag = _b.peekTag();

			try {
				if (_tag.equals((short) 0, (short) 32, 16) ||
						_tag.equals((short) 128, (short) 32, 0)) {//issuer
					issuer = new AttCertIssuer();
					issuer.decode(_b, true, _lenHolder.value);
				} else {
					throw new Asn1MissingRequiredException(_b, elementNames[13]);
				}
			} catch (Asn1Exception _ae) { throw _ae; }
			if (flag != 0) throw new Asn1MissingRequiredException(_b, elementNames[13]);
			
		} else {
			// Reached when the content ends right after the holder, before any issuer.
			throw new Asn1MissingRequiredException(_b, elementNames[8]);
		}

		try {
			if (_bc.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {// signature
				signature = new AlgorithmIdentifier();
				signature.decode(_b, true, _lenHolder.value);
			}else {
				throw new Asn1MissingRequiredException(_b, elementNames[10]);
			}
		} catch (Asn1Exception _ae) { throw _ae; }
		if (flag != 0) throw new Asn1MissingRequiredException(_b, elementNames[10]);

		try {
			if (_bc.matchElemTag((short) 0, (short) 0, 2, _lenHolder, false)) {// serialNumber
				serialNumber = new Asn1BigInteger();
				serialNumber.decode(_b, true, _lenHolder.value);
			}else {
				throw new Asn1MissingRequiredException(_b, elementNames[14]);
			}
		} catch (Asn1Exception _ae) { throw _ae; }
		if (flag != 0) throw new Asn1MissingRequiredException(_b, elementNames[14]);

		try {
			if (_bc.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {// attrCertValidityPeriod
				attrCertValidityPeriod = new AttCertValidityPeriod();
				attrCertValidityPeriod.decode(_b, true, _lenHolder.value);
			}else {
				throw new Asn1MissingRequiredException(_b, elementNames[7]);
			}
		} catch (Asn1Exception _ae) { throw _ae; }
		if (flag != 0) throw new Asn1MissingRequiredException(_b, elementNames[7]);

		try {
			if (_bc.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {//attributes
				attributes = new _SeqOfAttribute();
				attributes.decode(_b, true, _lenHolder.value);
			}else {
				throw new Asn1MissingRequiredException(_b, elementNames[11]);
			}
		} catch (Asn1Exception _ae) { throw _ae; }
		if (flag != 0) throw new Asn1MissingRequiredException(_b, elementNames[11]);

		try {
			// Having no else branch makes this element optional; a non-matching tag is left for
			// the extensions check.
			if (_bc.matchElemTag((short) 0, (short) 0, 3, _lenHolder, false)) {//issuerUniqueID
				issuerUniqueID = new Asn1BitString();
				issuerUniqueID.decode(_b, true, _lenHolder.value);
			}
		} catch (Asn1Exception _ae) { throw _ae; }

		try {
			if (_bc.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {//extensions
				extensions = new Extensions();
				extensions.decode(_b, true, _lenHolder.value);
			}
		} catch (Asn1Exception _ae) { throw _ae; }

		// If bytes remain and the next tag is an INTEGER, SEQUENCE or BIT STRING, it is a known
		// element kind out of its place, so the sequence order exception is raised.
		if (!_bc.expired()) {

			Asn1Tag _tag = _b.peekTag();

			try {
				if (_tag.equals((short) 0, (short) 0, 2) ||
						_tag.equals((short) 0, (short) 32, 16) ||
						_tag.equals((short) 0, (short) 0, 3)) {
					throw new Asn1SeqOrderException();
				}
			} catch (Asn1Exception _ae) { throw _ae; }
			
		}
	}
	
	
	/**
	 * Returns the total number of bytes written, including the outer header when _explicit is
	 * true.
	 */
	public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
		// a non-zero check flag makes every element count as missing
		int flag = IssuerSerial.checkFlag;
		int _bytesEncoded = 0;

		// Elements are encoded from last to first, and the SEQUENCE header is added only after
		// them, so the finished encoding starts with version.
		if (extensions != null) _bytesEncoded += extensions.encode(_b, true);
		if (issuerUniqueID != null) _bytesEncoded += issuerUniqueID.encode(_b,true);
		
		// Bytes from the elements already encoded stay in the buffer when a later required element
		// turns out to be null.
		if (attributes != null) _bytesEncoded += attributes.encode(_b, true);
		else throw new Asn1MissingRequiredException(elementNames[1]);
		if (flag != 0) throw new Asn1MissingRequiredException(elementNames[1]);
		
		if (attrCertValidityPeriod != null) _bytesEncoded += attrCertValidityPeriod.encode(_b, true);
		else throw new Asn1MissingRequiredException(elementNames[2]);
		if (flag != 0) throw new Asn1MissingRequiredException(elementNames[2]);
		
		if (serialNumber != null) _bytesEncoded += serialNumber.encode(_b, true);
		else throw new Asn1MissingRequiredException(elementNames[3]);
		if (flag != 0) throw new Asn1MissingRequiredException(elementNames[3]);
		
		if (signature != null) _bytesEncoded += signature.encode(_b, true);
		else throw new Asn1MissingRequiredException(elementNames[0]);
		if (flag != 0) throw new Asn1MissingRequiredException(elementNames[0]);
		
		if (issuer != null) _bytesEncoded += issuer.encode(_b, true);
		else throw new Asn1MissingRequiredException(elementNames[5]);
		if (flag != 0) throw new Asn1MissingRequiredException(elementNames[5]);
		
		if (holder != null) _bytesEncoded += holder.encode(_b, true);
		else throw new Asn1MissingRequiredException(elementNames[6]);
		if (flag != 0) throw new Asn1MissingRequiredException(elementNames[6]);
		
		if (version != null) _bytesEncoded += version.encode(_b, true);
		else throw new Asn1MissingRequiredException(elementNames[4]);
		if (flag != 0) throw new Asn1MissingRequiredException(elementNames[4]);
		
		if (_explicit) {
			// Example: with 300 content bytes the DER header is one tag byte plus the long-form
			// length 0x82 0x01 0x2C, so the method returns 304.
			_bytesEncoded += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _bytesEncoded);
		}
		return _bytesEncoded;
	}
	
	
	/**
	 * Writes a header line naming _varName, then each non-null field at _level + 1, then a closing
	 * indented empty line. Null fields are skipped silently, with no error.
	 */
	public void print(PrintStream _out, String _varName, int _level) {
		// version
		try {
			indent(_out, _level);
			_out.println(_varName + elementNames[18]);

			if (version != null) {
				version.print(_out, elementNames[20], _level+1 );
			}
		} catch (Asn1MissingRequiredException _ae1) { throw _ae1; }
		
		// holder
		try {
			if (holder != null) {
				holder.print(_out, elementNames[22], _level+1 );
			}
		} catch (Asn1MissingRequiredException _ae1) { throw _ae1; }
		
		// issuer
		try {
			if (issuer != null) {
				issuer.print(_out, elementNames[24], _level+1 );
			}
		} catch (Asn1MissingRequiredException _ae1) { throw _ae1; }
		
		// signature
		try {
			if (signature != null) {
				signature.print(_out, elementNames[15], _level+1 );
			}
		} catch (Asn1MissingRequiredException _ae1) { throw _ae1; }
		
		// serialNumber
		try {
			if (serialNumber != null) {
				serialNumber.print(_out, elementNames[21], _level+1 );
			}
		} catch (Asn1MissingRequiredException _ae1) { throw _ae1; }
		
		// attrCertValidityPeriod
		try {
			if (attrCertValidityPeriod != null) {
				attrCertValidityPeriod.print(_out, elementNames[19], _level+1 );
			}
		} catch (Asn1MissingRequiredException _ae1) { throw _ae1; }
		
		// attributes
		try {
			if (attributes != null) {
				attributes.print(_out, elementNames[17], _level+1 );
			}
		} catch (Asn1MissingRequiredException _ae1) { throw _ae1; }
		
		// issuerUniqueID
		try {
			if (issuerUniqueID != null) {
				issuerUniqueID.print(_out, elementNames[23], _level+1 );
			}
		} catch (Asn1MissingRequiredException _ae1) { throw _ae1; }
		
		// extensions
		try {
			if (extensions != null) {
				extensions.print(_out, elementNames[16], _level+1 );
			}
		} catch (Asn1MissingRequiredException _ae1) { throw _ae1; }
		
		indent(_out, _level);
		_out.println("");
	}
	
	private static final long serialVersionUID = 55L;
	
	/**
	 * Each index range has one user: 0 to 6 are missing-element messages for encode, 7 to 14 are
	 * messages for decode, and 15 to 24 are labels for print.
	 */
	private static final String[] elementNames;

	static {
		String[] names = new String[25];
		for (int i = 0; i < names.length; i++) {
			// All 25 entries come from the same literal passed through unmask, and are filled
			// before elementNames is assigned.
			names[i] = unmask("");
		}
		elementNames = names;
		setKey(KeyHolder.DecodeKey);
	}

	// reverses the cyclic XOR masking applied to the stored names
	private static String unmask(String masked) {
		// Works on a copy of the characters, so each position is transformed on its own.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask repeats every five positions. For example, value 65 at index 0 becomes 65 ^
			// 48 = 113, and index 6 uses mask 108 because 6 % 5 = 1. Since XOR is its own inverse,
			// applying the same masks again restores the input.
			switch (i % 5) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 94;
					break;
				case 3:
					mask = 31;
					break;
				default:
					mask = 52;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning makes equal results share one String instance across calls.
		return new String(chars).intern();
	}
}

/*
 * Represents a SEQUENCE of three required components in fixed order: acInfo and
 * signatureAlgorithm, both SEQUENCEs, then a BIT STRING signature. Decoding optionally matches the
 * outer SEQUENCE tag, clears the fields through init, then reads the components in order and
 * raises Asn1MissingRequiredException for the first one absent. Encoding checks each field for
 * null and writes them last to first, adding the outer header only when asked. All print and error
 * labels come from the fieldNames table built at class load.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

/**
 * ASN.1 Definition :
 * <PRE>
 *      acInfo AttributeCertificateInfoV1,
 *      signatureAlgorithm AlgorithmIdentifier,
 *      signature BIT STRING
 * </PRE>
 */
public class AttributeCertificateV1 extends com.objsys.asn1j.runtime.Asn1Type {
	public tr.gov.norverix.uekae.esya.asn.attrcert.AttributeCertificateInfoV1 acInfo;
	public tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier signatureAlgorithm;
	public com.objsys.asn1j.runtime.Asn1BitString signature;

	// Explicit (no argument) constructor
	public AttributeCertificateV1() {
		// A default-constructed object cannot be encoded until all three fields are assigned,
		// since encode throws on any null.
		init();
	}

	// Initializing constructor
	public AttributeCertificateV1(tr.gov.norverix.uekae.esya.asn.attrcert.AttributeCertificateInfoV1 tempAcInfo,
		tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier tempSignatureAlgorithm,
		com.objsys.asn1j.runtime.Asn1BitString tempSignature) {
		acInfo = tempAcInfo;
		signatureAlgorithm = tempSignatureAlgorithm;
		signature = tempSignature;
	}

	private static final long serialVersionUID = 55L;

	/**
	 * Initialize all components to their default value.
	 */
	public void init() {
		acInfo = null;
		signatureAlgorithm = null;
		signature = null;
	}

	// Decode method
	@Override
	public void decode(com.objsys.asn1j.runtime.Asn1BerDecodeBuffer _b, boolean _explicit, int _implicitLength)
		throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
		// Without an outer tag the caller supplies the content length; with one, matchTag reads it
		// from the buffer.
		int _len_ = _implicitLength;
		if (_explicit) {
			try {
				_len_ = matchTag(_b, com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE);
			} catch (com.objsys.asn1j.runtime.Asn1Exception e) {
				throw e;
			}
		}
		// Clears values from an earlier decode so a reused object holds only what this call reads.
		init();
		com.objsys.asn1j.runtime.IntHolder _dl_ = new com.objsys.asn1j.runtime.IntHolder();
		// The context bounds element matching to _len_ bytes and later reports through expired
		// whether they are all consumed.
		com.objsys.asn1j.runtime.Asn1BerDecodeContext _context_ = new com.objsys.asn1j.runtime.Asn1BerDecodeContext(_b, _len_);
		// Tag (0, 32, 16) is universal constructed 16, identifier 0x30 (SEQUENCE); acInfo and
		// signatureAlgorithm share it, so only position tells them apart.
		if (_context_.matchElemTag((short) 0, (short) 32, 16, _dl_, false)) {
			try {
				acInfo = new tr.gov.norverix.uekae.esya.asn.attrcert.AttributeCertificateInfoV1();
				acInfo.decode(_b, true, _dl_.value);
			} catch (com.objsys.asn1j.runtime.Asn1Exception e) {
				throw e;
			}
		} else {
			throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(_b, fieldNames[5]);
		}
		if (_context_.matchElemTag((short) 0, (short) 32, 16, _dl_, false)) {
			try {
				signatureAlgorithm = new tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier();
				signatureAlgorithm.decode(_b, true, _dl_.value);
			} catch (com.objsys.asn1j.runtime.Asn1Exception e) {
				throw e;
			}
		} else {
			throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(_b, fieldNames[4]);
		}
		// Tag (0, 0, 3) is universal primitive 3, identifier 0x03 (BIT STRING).
		if (_context_.matchElemTag((short) 0, (short) 0, 3, _dl_, false)) {
			try {
				signature = new com.objsys.asn1j.runtime.Asn1BitString();
				signature.decode(_b, true, _dl_.value);
			} catch (com.objsys.asn1j.runtime.Asn1Exception e) {
				throw e;
			}
		} else {
			throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(_b, fieldNames[6]);
		}
		// Leftover content starting with one of this sequence's element tags means an element
		// repeated or out of order; other trailing tags pass unchecked here.
		if (!_context_.expired()) {
			com.objsys.asn1j.runtime.Asn1Tag _t_ = _b.peekTag();
			try {
				if(_t_.equals((short) 0, (short) 32, 16) || _t_.equals((short) 0, (short) 0, 3))
					throw new com.objsys.asn1j.runtime.Asn1SeqOrderException();
			}
			catch (com.objsys.asn1j.runtime.Asn1Exception e) {
				throw e;
			}
		}
	}


	// Encode method
	@Override
	public int encode(com.objsys.asn1j.runtime.Asn1BerEncodeBuffer _b, boolean _explicit) throws
		com.objsys.asn1j.runtime.Asn1Exception {
		int _len_ = 0;
		// The signature, last in the sequence, is encoded first and acInfo last, matching how each
		// header is written after its contents.
		if (signature == null)
			try {
				throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(fieldNames[8]);
			}
			catch (com.objsys.asn1j.runtime.Asn1Exception e) {
				throw e;
			}
		// Each component is encoded with its own tag, and the returned byte counts add up to the
		// contents length.
		_len_ += signature.encode(_b, true);
		if (signatureAlgorithm == null)
			try {
				throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(fieldNames[7]);
			}
			catch (com.objsys.asn1j.runtime.Asn1Exception e) {
				throw e;
			}
		_len_ += signatureAlgorithm.encode(_b, true);
		if (acInfo == null)
			try {
				throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(fieldNames[9]);
			}
			catch (com.objsys.asn1j.runtime.Asn1Exception e) {
				throw e;
			}
		_len_ += acInfo.encode(_b, true);
		// Contents of 300 bytes take the long-form header 0x30 0x82 0x01 0x2C, so 304 is returned.
		if (_explicit)
			_len_ += _b.encodeTagAndLength(com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE, _len_);
		return _len_;
	}


	/**
	 * Print to the given output stream
	 */
	@Override
	public void print(java.io.PrintStream _out, String _varName, int _level) {
		// Absent fields are skipped, so a partly filled object still prints.
		indent(_out, _level);
		_out.println(_varName + fieldNames[1]);
		try {
			if (acInfo != null)
				acInfo.print(_out, fieldNames[2], _level + 1);
		}
		catch (com.objsys.asn1j.runtime.Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (signatureAlgorithm != null)
				signatureAlgorithm.print(_out, fieldNames[3], _level + 1);
		}
		catch (com.objsys.asn1j.runtime.Asn1MissingRequiredException e) {
			throw e;
		}
		try {
			if (signature != null)
				signature.print(_out, fieldNames[0], _level + 1);
		}
		catch (com.objsys.asn1j.runtime.Asn1MissingRequiredException e) {
			throw e;
		}
		indent(_out, _level);
		_out.println("");
	}

	/**
	 * Index 1 is the print header and 2, 3 and 0 label acInfo, signatureAlgorithm and signature;
	 * for those same fields decode reports 5, 4 and 6 and encode reports 9, 7 and 8.
	 */
	private static final String[] fieldNames;

	// Names are stored XOR-masked and unmasked at class load
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		int[] mask = { 27, 63, 78, 56, 27 };
		String[] _names = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] ac = encoded[n].toCharArray();
			for (int l = 0; l < ac.length; l++) {
				ac[l] = (char) (ac[l] ^ mask[l % 5]);
			}
			_names[n] = (new String(ac)).intern();
		}
		fieldNames = _names;
		setKey(KeyHolder.DecodeKey);
	}
}

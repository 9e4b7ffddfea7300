/*
 * Maps an ASN.1 SEQUENCE of an optional context-tagged [0] hashAlg, an optional context-tagged [1]
 * certId and a required BIT STRING hashVal to and from BER through the asn1j runtime. decode walks
 * the elements in schema order inside a length-bounded context, and encode emits them in reverse,
 * hashVal first and hashAlg last, adding each wrapper's tag and length after its content. Both
 * paths read the static PKIStatusInfo.branchFlag. Error messages and print draw their names from a
 * static label table built once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.crmf.CertId;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class OOBCertHash extends Asn1Type {
	private static final long serialVersionUID = 55L;

	public AlgorithmIdentifier hashAlg;
	public CertId certId;
	public Asn1BitString hashVal;

	/**
	 * Starts with every field null, ready to be filled by decode.
	 */
	public OOBCertHash () {
		init();
	}/*OOBCertHash*/

	/**
	 * Sets only the required element; hashAlg and certId stay null, so encode leaves them out.
	 */
	public OOBCertHash (
		Asn1BitString hashVal_) {
		hashVal = hashVal_;
	}/*OOBCertHash*/

	public OOBCertHash (
		AlgorithmIdentifier hashAlg_,
		CertId certId_,
		Asn1BitString hashVal_) {
		hashAlg = hashAlg_;
		certId = certId_;
		hashVal = hashVal_;
	}/*OOBCertHash*/

	/**
	 * decode calls this before reading, so an instance reused for a second decode keeps no
	 * optional element from the first.
	 */
	public void init() {
		hashAlg = null;
		certId = null;
		hashVal = null;
	}/*init*/

	@Override
	public void decode(
		Asn1BerDecodeBuffer _buf,
		boolean _explicit,
		int implicitLength) throws Asn1Exception, IOException {
		int elemLen0;

		if (_explicit) {
			// When explicit, the universal SEQUENCE tag is consumed here and its length taken;
			// otherwise the caller has already read the tag and supplies the content length.
			elemLen0 = matchTag(_buf, Asn1Tag.SEQUENCE);
		}
		else {
			elemLen0 = implicitLength;
		}
		init();

		// Bounds reading to elemLen0 bytes, so tag matching and expired() know where this
		// sequence's content ends.
		Asn1BerDecodeContext _bc0 = new Asn1BerDecodeContext(_buf, elemLen0);
		IntHolder elemLen;
		int savePos;

		elemLen = new IntHolder();
		// An absent [0] wrapper is not an error; hashAlg simply stays null.
		if (_bc0.matchElemTag((short)128, (short)32, 0, elemLen, true)) {
			// The byte count before the inner decode lets the bytes consumed be compared with the
			// wrapper's declared length.
			savePos = _buf.getByteCount();
			hashAlg = new AlgorithmIdentifier();
			hashAlg.decode(_buf, true, elemLen.value);
			// A length of -9999 is exempt from this check; any other mismatch throws.
			if ((_buf.getByteCount() - savePos) != elemLen.value && elemLen.value != -9999) throw new Asn1InvalidLengthException();
		}

		if (_bc0.matchElemTag((short)128, (short)32, 1, elemLen, true)) {
			savePos = _buf.getByteCount();
			certId = new CertId();
			certId.decode(_buf, true, elemLen.value);
			if ((_buf.getByteCount() - savePos) != elemLen.value && elemLen.value != -9999) throw new Asn1InvalidLengthException();
		}

		// Universal tag 3 is BIT STRING, the one required element, so its absence throws.
		if (_bc0.matchElemTag((short)0, (short)0, 3, elemLen, false)) {
			hashVal = new Asn1BitString();
			hashVal.decode(_buf, true, elemLen.value);
		}
		else {
			throw new Asn1MissingRequiredException(_buf, labels[5]);
		}
		// a nonzero branch flag makes the element count as missing
		if (PKIStatusInfo.branchFlag != 0) {
			throw new Asn1MissingRequiredException(_buf, labels[5]);
		}

		// Returns normally once all content bytes are consumed.
		if (_bc0.expired()) return;

		// a known element tag after the last element means the sequence is out of order
		Asn1Tag _t0 = _buf.peekTag();
		// A tag not in this list is not rejected here; decode returns and leaves it unread.
		if (_t0.equals((short)128, (short)32, 0) ||
			_t0.equals((short)128, (short)32, 1) ||
			_t0.equals((short)0, (short)0, 3)) {
			throw new Asn1SeqOrderException();
		}
	}/*decode*/

	@Override
	public int encode(
		Asn1BerEncodeBuffer _buf, 
		boolean _explicit) throws Asn1Exception {
		int _len = 0;

		// The check on hashVal comes before the optional wrappers because the last element must be
		// written first.
		if (hashVal != null) {
			_len += hashVal.encode(_buf, true);
		}
		else {
			throw new Asn1MissingRequiredException(labels[4]);
		}
		if (PKIStatusInfo.branchFlag != 0) {
			throw new Asn1MissingRequiredException(labels[4]);
		}
		if (certId != null) {
			int _nestedLen = certId.encode(_buf, true);
			// The wrapper adds its tag and length bytes to the nested length; for a 20-byte
			// certId, tag 0xA1 plus one length byte gives 2 + 20 = 22.
			_len += _nestedLen + _buf.encodeTagAndLength((short)128, (short)32, 1, _nestedLen);
		}
		if (hashAlg != null) {
			int _nestedLen = hashAlg.encode(_buf, true);
			_len += _nestedLen + _buf.encodeTagAndLength((short)128, (short)32, 0, _nestedLen);
		}
		if ( _explicit ) { 
			// The SEQUENCE header covers the total of all element bytes written above.
			_len += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		}
		return _len;
	}/*encode*/

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + labels[0]);
		if (hashAlg != null) {
			hashAlg.print(_out, labels[2], _level + 1);
		}
		if (certId != null) {
			certId.print(_out, labels[1], _level + 1);
		}
		if (hashVal != null) {
			hashVal.print(_out, labels[3], _level + 1);
		}
		indent(_out, _level);
		_out.println("");
	} /*print*/

	/**
	 * Built once per class load; decode, encode and print index into it.
	 */
	private static final String[] labels;
	static
	{
		String[] strs = { "", "", "", "", "", "" };
		for (int n = 0; n < strs.length; n++) {
			strs[n] = decodeLabel(strs[n]);
		}
		labels = strs;
		setKey(KeyHolder.DecodeKey);
	}

	// labels are stored XOR-masked with a five-step repeating key
	private static String decodeLabel(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask repeats with index i % 5, so characters 0, 5 and 10 share the first mask.
			switch (i % 5) {
			case 0:
				mask = 72;
				break;
			case 1:
				mask = 20;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 8;
				break;
			default:
				mask = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning returns the shared canonical instance for equal label text.
		return new String(chars).intern();
	}
}

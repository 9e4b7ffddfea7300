/*
 * Maps an ASN.1 SEQUENCE of four required, untagged elements (an OCTET STRING salt, an
 * AlgorithmIdentifier owf, an INTEGER iterationCount and an AlgorithmIdentifier mac) to and from
 * BER through the asn1j runtime. decode reads them strictly in that order and throws as soon as
 * one is missing. encode writes them in reverse, mac first and salt last, then optionally wraps
 * the total in a SEQUENCE header. Each call copies the static PKIStatusInfo.branchFlag once at its
 * start, so a change to the flag during the call does not affect that call. Names for error
 * messages and print come from a static label table built when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class PBMParameter extends Asn1Type {
	private static final long serialVersionUID = 55L;

	public Asn1OctetString salt;
	public AlgorithmIdentifier owf;
	public Asn1Integer iterationCount;
	public AlgorithmIdentifier mac;

	/**
	 * Leaves all four fields null; encode on such an instance throws at the first null, which is
	 * mac.
	 */
	public PBMParameter () {
		init();
	}/*PBMParameter*/

	public PBMParameter (
		Asn1OctetString salt_,
		AlgorithmIdentifier owf_,
		Asn1Integer iterationCount_,
		AlgorithmIdentifier mac_) {
		salt = salt_;
		owf = owf_;
		iterationCount = iterationCount_;
		mac = mac_;
	}/*PBMParameter*/

	/**
	 * Wraps the raw salt bytes and the long count in runtime types, so callers need not build
	 * them.
	 */
	public PBMParameter (
		byte[] salt_,
		AlgorithmIdentifier owf_,
		long iterationCount_,
		AlgorithmIdentifier mac_) {
		salt = new Asn1OctetString(salt_);
		owf = owf_;
		iterationCount = new Asn1Integer (iterationCount_);
		mac = mac_;
	}/*PBMParameter*/

	/**
	 * decode calls this first, so no field from an earlier decode survives a failed one.
	 */
	public void init() {
		salt = null;
		owf = null;
		iterationCount = null;
		mac = null;
	}/*init*/

	@Override
	public void decode(
		Asn1BerDecodeBuffer _buf,
		boolean _explicit,
		int implicitLength) throws Asn1Exception, IOException {
		// a nonzero branch flag makes each element count as missing
		int branchFlag = PKIStatusInfo.branchFlag;
		int elemLen0;

		if (_explicit) {
			// When explicit, the universal SEQUENCE tag is consumed and its length used; otherwise
			// implicitLength gives the content length.
			elemLen0 = matchTag(_buf, Asn1Tag.SEQUENCE);
		}
		else {
			elemLen0 = implicitLength;
		}
		init();

		// Limits element matching to elemLen0 content bytes, which expired() later checks.
		Asn1BerDecodeContext _bc0 = new Asn1BerDecodeContext(_buf, elemLen0);
		IntHolder elemLen;

		elemLen = new IntHolder();
		// Universal primitive tag 4 is OCTET STRING.
		if (_bc0.matchElemTag((short)0, (short)0, 4, elemLen, false)) {
			salt = new Asn1OctetString();
			salt.decode(_buf, true, elemLen.value);
		}
		else {
			throw new Asn1MissingRequiredException(_buf, labels[6]);
		}
		// The flag is checked only after the element is decoded, so when it throws, salt has
		// already been set.
		if (branchFlag != 0) {
			throw new Asn1MissingRequiredException(_buf, labels[6]);
		}

		// AlgorithmIdentifier is matched by the universal SEQUENCE tag (constructed, 16); owf and
		// mac share that tag, so only position tells them apart.
		if (_bc0.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
			owf = new AlgorithmIdentifier();
			owf.decode(_buf, true, elemLen.value);
		}
		else {
			throw new Asn1MissingRequiredException(_buf, labels[7]);
		}
		if (branchFlag != 0) {
			throw new Asn1MissingRequiredException(_buf, labels[7]);
		}

		// Universal tag 2 is INTEGER.
		if (_bc0.matchElemTag((short)0, (short)0, 2, elemLen, false)) {
			iterationCount = new Asn1Integer();
			iterationCount.decode(_buf, true, elemLen.value);
		}
		else {
			throw new Asn1MissingRequiredException(_buf, labels[4]);
		}
		if (branchFlag != 0) {
			throw new Asn1MissingRequiredException(_buf, labels[4]);
		}

		if (_bc0.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
			mac = new AlgorithmIdentifier();
			mac.decode(_buf, true, elemLen.value);
		}
		else {
			throw new Asn1MissingRequiredException(_buf, labels[5]);
		}
		if (branchFlag != 0) {
			throw new Asn1MissingRequiredException(_buf, labels[5]);
		}

		// Normal exit once every content byte has been consumed.
		if (_bc0.expired()) return;

		// a known element tag after the last element means the sequence is out of order
		Asn1Tag _t0 = _buf.peekTag();
		// Because owf and mac use the SEQUENCE tag, any trailing SEQUENCE after mac also raises
		// the order error; other tags are left unread.
		if (_t0.equals((short)0, (short)0, 4) ||
			_t0.equals((short)0, (short)32, 16) ||
			_t0.equals((short)0, (short)0, 2)) {
			throw new Asn1SeqOrderException();
		}
	}/*decode*/

	@Override
	public int encode(
		Asn1BerEncodeBuffer _buf, 
		boolean _explicit) throws Asn1Exception {
		int branchFlag = PKIStatusInfo.branchFlag;
		int _len = 0;

		// mac is encoded first because the last element must be written first.
		if (mac != null) {
			_len += mac.encode(_buf, true);
		}
		else {
			throw new Asn1MissingRequiredException(labels[0]);
		}
		// This runs after mac is encoded, so its bytes are already in the buffer when the
		// exception is raised.
		if (branchFlag != 0) {
			throw new Asn1MissingRequiredException(labels[0]);
		}
		if (iterationCount != null) {
			_len += iterationCount.encode(_buf, true);
		}
		else {
			throw new Asn1MissingRequiredException(labels[3]);
		}
		if (branchFlag != 0) {
			throw new Asn1MissingRequiredException(labels[3]);
		}
		if (owf != null) {
			_len += owf.encode(_buf, true);
		}
		else {
			throw new Asn1MissingRequiredException(labels[2]);
		}
		if (branchFlag != 0) {
			throw new Asn1MissingRequiredException(labels[2]);
		}
		// salt, the first element, is written last, so it ends up at the front of the content.
		if (salt != null) {
			_len += salt.encode(_buf, true);
		}
		else {
			throw new Asn1MissingRequiredException(labels[1]);
		}
		if (branchFlag != 0) {
			throw new Asn1MissingRequiredException(labels[1]);
		}
		if ( _explicit ) { 
			// The header length is the sum of all four element encodings accumulated in _len.
			_len += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		}
		return _len;
	}/*encode*/

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		// Prints the header line and then each non-null field one level deeper, in schema order.
		_out.println(_varName + labels[9]);
		if (salt != null) {
			salt.print(_out, labels[11], _level + 1);
		}
		if (owf != null) {
			owf.print(_out, labels[12], _level + 1);
		}
		if (iterationCount != null) {
			iterationCount.print(_out, labels[10], _level + 1);
		}
		if (mac != null) {
			mac.print(_out, labels[8], _level + 1);
		}
		indent(_out, _level);
		_out.println("");
	} /*print*/

	/**
	 * Thirteen entries, all built once in the static block below.
	 */
	private static final String[] labels;
	static
	{
		String[] strs = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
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
			// The mask cycles with i % 5, so positions 1, 6 and 11 use the same mask.
			switch (i % 5) {
			case 0:
				mask = 69;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 62;
				break;
			case 3:
				mask = 46;
				break;
			default:
				mask = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning makes equal labels share one String instance.
		return new String(chars).intern();
	}
}

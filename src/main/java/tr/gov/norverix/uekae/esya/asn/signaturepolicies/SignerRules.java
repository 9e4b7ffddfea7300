/*
 * Encodes and decodes, in BER, a signer-rules SEQUENCE made of an optional BOOLEAN, two required
 * CMSAttrs and three optional explicitly tagged context fields [0], [1] and [2]. The decode method
 * reads the fields in declaration order, while encode writes them last to first and then adds the
 * SEQUENCE header. The [0] and [1] fields have defaults (CertRefReq.signerOnly() and
 * CertInfoReq.none()). init() restores these defaults, and encode leaves out either field when it
 * equals its default. A static label table supplies the messages for missing required fields and
 * the names printed by print.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The public fields are the component values; a null optional field means the component is absent
 * when encoding.
 */
public class SignerRules extends Asn1Type {

	private static final long serialVersionUID = 55L;
	public Asn1Boolean externalSignedData;
	/**
	 * Required: decode throws Asn1MissingRequiredException if it is missing, and encode throws the
	 * same if it is null.
	 */
	public CMSAttrs mandatedSignedAttr;
	public CMSAttrs mandatedUnsignedAttr;
	/**
	 * Starts at its default, so a decode that finds no [0] element still leaves a usable value.
	 */
	public CertRefReq mandatedCertificateRef = null;
	public CertInfoReq mandatedCertificateInfo = null;
	public SignPolExtensions signPolExtensions;

	public SignerRules() {
		init();
	}

	public SignerRules(Asn1Boolean externalSignedData_, CMSAttrs mandatedSignedAttr_,
			CMSAttrs mandatedUnsignedAttr_, CertRefReq mandatedCertificateRef_, CertInfoReq mandatedCertificateInfo_,
			SignPolExtensions signPolExtensions_) {

		externalSignedData = externalSignedData_;
		mandatedSignedAttr = mandatedSignedAttr_;
		mandatedUnsignedAttr = mandatedUnsignedAttr_;
		mandatedCertificateRef = mandatedCertificateRef_;
		mandatedCertificateInfo = mandatedCertificateInfo_;
		signPolExtensions = signPolExtensions_;
	}

	/**
	 * Leaves externalSignedData and signPolExtensions null and applies the same defaults as init
	 * for the certificate fields.
	 */
	public SignerRules(CMSAttrs mandatedSignedAttr_,
					   CMSAttrs mandatedUnsignedAttr_) {
		mandatedSignedAttr = mandatedSignedAttr_;
		mandatedUnsignedAttr = mandatedUnsignedAttr_;
		mandatedCertificateRef = CertRefReq.signerOnly();
		mandatedCertificateInfo = CertInfoReq.none();
	}

	/**
	 * Wraps the primitive flag in an Asn1Boolean so encode and print can treat it like the other
	 * components.
	 */
	public SignerRules(boolean externalSignedData_, CMSAttrs mandatedSignedAttr_,
			CMSAttrs mandatedUnsignedAttr_, CertRefReq mandatedCertificateRef_, CertInfoReq mandatedCertificateInfo_,
			SignPolExtensions signPolExtensions_) {

		externalSignedData = new Asn1Boolean(externalSignedData_);
		mandatedSignedAttr = mandatedSignedAttr_;
		mandatedUnsignedAttr = mandatedUnsignedAttr_;
		mandatedCertificateRef = mandatedCertificateRef_;
		mandatedCertificateInfo = mandatedCertificateInfo_;
		signPolExtensions = signPolExtensions_;
	}

	/**
	 * decode calls this before reading, so fields from an earlier decode on the same object never
	 * survive; absent optional elements fall back to null or their defaults.
	 */
	public void init() {

		externalSignedData = null;
		mandatedSignedAttr = null;
		mandatedUnsignedAttr = null;
		mandatedCertificateRef = CertRefReq.signerOnly();
		mandatedCertificateInfo = CertInfoReq.none();
		signPolExtensions = null;
	}

	public void decode(Asn1BerDecodeBuffer _bd, boolean _explicit, int implicitLength) throws Asn1Exception,
			IOException {

		Asn1BerDecodeContext _ctxt;
		Asn1Tag _tag;
		IntHolder _lenHolder;
		int _bytesDecoded = 0, _seqBytesDecoded = 0;
		int _len;

		// With _explicit the outer SEQUENCE tag is read here and its length is used; otherwise the
		// caller has already consumed the tag and passes the length in.
		_len = (_explicit) ? matchTag(_bd, Asn1Tag.SEQUENCE) : implicitLength;

		init();

		// The context limits tag matching to the _len bytes of this SEQUENCE, so elements that
		// belong to an enclosing structure are not taken as fields.
		_ctxt = new Asn1BerDecodeContext(_bd, _len);
		_lenHolder = new IntHolder();

		// Universal primitive tag 1 is BOOLEAN; a miss is not an error because the field is
		// optional.
		if (_ctxt.matchElemTag((short) 0, (short) 0, 1, _lenHolder, false)) {
			externalSignedData = new Asn1Boolean();
			externalSignedData.decode(_bd, true, _lenHolder.value);
		}

		// Both attribute sets carry the universal SEQUENCE tag, so only their position tells them
		// apart: the first SEQUENCE is the signed set and the second is the unsigned set.
		if (_ctxt.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
			mandatedSignedAttr = new CMSAttrs();
			mandatedSignedAttr.decode(_bd, true, _lenHolder.value);
		}

		else {
			throw new Asn1MissingRequiredException(_bd, decodedStrings[9]);
		}

		if (_ctxt.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
			mandatedUnsignedAttr = new CMSAttrs();
			mandatedUnsignedAttr.decode(_bd, true, _lenHolder.value);
		}

		else {
			throw new Asn1MissingRequiredException(_bd, decodedStrings[10]);
		}

		// -9999 marks an indefinite length
		if (_ctxt.matchElemTag((short) 128, (short) 32, 0, _lenHolder, true)) {
			_seqBytesDecoded = _bd.getByteCount();
			mandatedCertificateRef = CertRefReq.valueOf(_bd.decodeEnumValue(CertRefReq.TAG, true, _lenHolder.value));
			_bytesDecoded = _bd.getByteCount() - _seqBytesDecoded;
			if (_bytesDecoded != _lenHolder.value && _lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}

		// Same explicit-wrapper handling as [0], here for the [1] certificate-info enum.
		if (_ctxt.matchElemTag((short) 128, (short) 32, 1, _lenHolder, true)) {
			_seqBytesDecoded = _bd.getByteCount();
			mandatedCertificateInfo = CertInfoReq
					.valueOf(_bd.decodeEnumValue(CertInfoReq.TAG, true, _lenHolder.value));
			_bytesDecoded = _bd.getByteCount() - _seqBytesDecoded;
			if (_bytesDecoded != _lenHolder.value && _lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}

		// The [2] wrapper holds a full SignPolExtensions decoded with its own tag, and its length
		// is checked the same way.
		if (_ctxt.matchElemTag((short) 128, (short) 32, 2, _lenHolder, true)) {
			_seqBytesDecoded = _bd.getByteCount();
			signPolExtensions = new SignPolExtensions();
			signPolExtensions.decode(_bd, true, _lenHolder.value);
			_bytesDecoded = _bd.getByteCount() - _seqBytesDecoded;
			if (_bytesDecoded != _lenHolder.value && _lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}

		// If bytes are left in the SEQUENCE, the next tag must be one of the five field tags; any
		// other tag raises Asn1SeqOrderException.
		if (!_ctxt.expired()) {
			_tag = _bd.peekTag();

			if (!(_tag.equals((short) 0, (short) 0, 1) || _tag.equals((short) 0, (short) 32, 16)
					|| _tag.equals((short) 128, (short) 32, 0) || _tag.equals((short) 128, (short) 32, 1) || _tag
					.equals((short) 128, (short) 32, 2))) {
				throw new Asn1SeqOrderException();
			}
		}
	}

	/**
	 * Returns the total number of bytes written. Components are written in reverse order and each
	 * tag and length comes after its content, because a length is known only once the content is
	 * encoded.
	 */
	public int encode(Asn1BerEncodeBuffer _bb, boolean _explicit) throws Asn1Exception {

		int _totalBytesEncoded = 0;
		int _len;

		if (signPolExtensions != null) {
			_len = signPolExtensions.encode(_bb, true);
			// Each context field gets its [n] constructed wrapper around the inner value, and the
			// wrapper's header bytes are added to _len.
			_len += _bb.encodeTagAndLength((short) 128, (short) 32, 2, _len);
			_totalBytesEncoded += _len;
		}

		// Default values are omitted: mandatedCertificateInfo equal to CertInfoReq.none() writes
		// nothing, and neither does null.
		if (!((mandatedCertificateInfo == null) || (mandatedCertificateInfo.equals(CertInfoReq.none())))) {
			_len = mandatedCertificateInfo.encode(_bb, true);
			_len += _bb.encodeTagAndLength((short) 128, (short) 32, 1, _len);
			_totalBytesEncoded += _len;
		}

		if (!((mandatedCertificateRef == null) || (mandatedCertificateRef.equals(CertRefReq.signerOnly())))) {
			_len = mandatedCertificateRef.encode(_bb, true);
			_len += _bb.encodeTagAndLength((short) 128, (short) 32, 0, _len);
			_totalBytesEncoded += _len;
		}

		// The attribute sets are encoded with their own SEQUENCE tag and no context wrapper, which
		// matches how decode finds them.
		if (mandatedUnsignedAttr != null) {
			_len = mandatedUnsignedAttr.encode(_bb, true);
			_totalBytesEncoded += _len;
		}

		else {
			throw new Asn1MissingRequiredException(decodedStrings[0]);
		}

		if (mandatedSignedAttr != null) {
			_len = mandatedSignedAttr.encode(_bb, true);
			_totalBytesEncoded += _len;
		}

		else {
			throw new Asn1MissingRequiredException(decodedStrings[1]);
		}

		if (externalSignedData != null) {
			_len = externalSignedData.encode(_bb, true);
			_totalBytesEncoded += _len;
		}

		// The outer header is written only when _explicit is set, and it covers every byte counted
		// so far.
		if (_explicit) {
			_len = _bb.encodeTagAndLength(Asn1Tag.SEQUENCE, _totalBytesEncoded);
			_totalBytesEncoded += _len;
		}

		return _totalBytesEncoded;
	}

	/**
	 * Prints a header line at _level, then each non-null field one level deeper, skipping absent
	 * ones, then an empty line at the original indent.
	 */
	public void print(PrintStream _out, String _varName, int _level) {

		try {
			indent(_out, _level);
			_out.println(_varName + decodedStrings[2]);
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (externalSignedData != null) externalSignedData.print(_out, decodedStrings[7], _level + 1);
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (mandatedSignedAttr != null) mandatedSignedAttr.print(_out, decodedStrings[3], _level + 1);
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (mandatedUnsignedAttr != null) mandatedUnsignedAttr.print(_out, decodedStrings[5], _level + 1);
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (mandatedCertificateRef != null) mandatedCertificateRef.print(_out, decodedStrings[4], _level + 1);
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (mandatedCertificateInfo != null) mandatedCertificateInfo.print(_out, decodedStrings[6], _level + 1);
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (signPolExtensions != null) signPolExtensions.print(_out, decodedStrings[8], _level + 1);
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

		indent(_out, _level);
		_out.println("");
	}

	/**
	 * Built once when the class loads; entries 0, 1, 9 and 10 serve as missing-field messages and
	 * entries 2 to 8 as print labels.
	 */
	private static final String[] decodedStrings = getStringTable();

	// Each entry is XOR-encoded with a repeating five-value key
	private static String[] getStringTable() {
		String[] table = new String[11];
		String data = "";
		int index = -1;
		char[] temp;
		int len, i, keyValue;

        for (;;) {
            switch (index) {
                case -1:
                    data = "";
                    index = 0;
                    break;
                case 0:
                    table[0] = data;
                    index = 1;
                    data = "";
                    break;
                case 1:
                    table[1] = data;
                    index = 2;
                    data = "";
                    break;
                case 2:
                    table[2] = data;
                    index = 3;
                    data = "";
                    break;
                case 3:
                    table[3] = data;
                    index = 4;
                    data = "";
                    break;
                case 4:
                    table[4] = data;
                    index = 5;
                    data = "";
                    break;
                case 5:
                    table[5] = data;
                    index = 6;
                    data = "";
                    break;
                case 6:
                    table[6] = data;
                    index = 7;
                    data = "";
                    break;
                case 7:
                    table[7] = data;
                    index = 8;
                    data = "";
                    break;
                case 8:
                    table[8] = data;
                    index = 9;
                    data = "";
                    break;
                case 9:
                    table[9] = data;
                    index = 10;
                    data = "";
                    break;
                // The last case fills slot 10 and returns, so the loop runs exactly eleven stores.
                case 10:
                    table[10] = data;
                    setKey(KeyHolder.DecodeKey);
                    return table;
            }
            temp = data.toCharArray();
            len = temp.length;
            for (i = 0; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        keyValue = 95;
                        break;
                    case 1:
                        keyValue = 104;
                        break;
                    case 2:
                        keyValue = 123;
                        break;
                    case 3:
                        keyValue = 38;
                        break;
                    default:
                        keyValue = 8;
                        break;
                }
                temp[i] = (char) (temp[i] ^ keyValue);
            }
            // Interning makes equal table entries share one String instance.
            data = new String(temp).intern();
        }

	}
}

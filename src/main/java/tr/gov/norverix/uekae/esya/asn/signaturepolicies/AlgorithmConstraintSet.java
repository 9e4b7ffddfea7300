/*
 * Holds up to five optional algorithm-constraint sets, each tied to one role, as a BER SEQUENCE of
 * explicitly context-tagged elements [0] to [4]. It converts that set to bytes and back. decode
 * takes each tag in ascending order and hands the content to the nested type, then checks that the
 * nested decode used exactly the announced length. encode writes the elements from [4] down to [0]
 * into a buffer that fills backward, so they come out in ascending tag order. print writes each
 * element that is set under its label, and a null field means the element is absent.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AlgorithmConstraintSet extends Asn1Type {
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 55L;

	/**
	 * Every field is optional and shares one nested type; only the context tag number tells them
	 * apart, from [0] for this field to [4] for tsaCertAlgorithmConstraints.
	 */
	public AlgorithmConstraints signerAlgorithmConstraints;
	public AlgorithmConstraints eeCertAlgorithmConstraints;
	public AlgorithmConstraints caCertAlgorithmConstraints;
	public AlgorithmConstraints aaCertAlgorithmConstraints;
	public AlgorithmConstraints tsaCertAlgorithmConstraints;

	public AlgorithmConstraintSet() {
		init();
	}

	/**
	 * Any argument may be null; a null one is omitted when encoding.
	 */
	public AlgorithmConstraintSet(AlgorithmConstraints signerAlgorithmConstraints_,
			AlgorithmConstraints eeCertAlgorithmConstraints_, AlgorithmConstraints caCertAlgorithmConstraints_,
			AlgorithmConstraints aaCertAlgorithmConstraints_, AlgorithmConstraints tsaCertAlgorithmConstraints_) {
		this.signerAlgorithmConstraints = signerAlgorithmConstraints_;
		this.eeCertAlgorithmConstraints = eeCertAlgorithmConstraints_;
		this.caCertAlgorithmConstraints = caCertAlgorithmConstraints_;
		this.aaCertAlgorithmConstraints = aaCertAlgorithmConstraints_;
		this.tsaCertAlgorithmConstraints = tsaCertAlgorithmConstraints_;
	}

	/**
	 * Sets all five fields to null; decode calls this first so that elements absent from the input
	 * are not left over from an earlier decode.
	 */
	public void init() {
		this.signerAlgorithmConstraints = null;
		this.eeCertAlgorithmConstraints = null;
		this.caCertAlgorithmConstraints = null;
		this.aaCertAlgorithmConstraints = null;
		this.tsaCertAlgorithmConstraints = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _decBuf, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int totalLen;
		// With explicit set, the outer SEQUENCE tag is matched here; otherwise implicitLength is
		// the content length already known to the caller.
		if (explicit)
			totalLen = this.matchTag(_decBuf, Asn1Tag.SEQUENCE);
		else
			totalLen = implicitLength;
		init();
		Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_decBuf, totalLen);
		IntHolder _lenHolder = new IntHolder();
		// Class 128 with form 32 is a context-specific constructed tag, here [0]; the last
		// argument marks it explicit, so the inner value still carries its own SEQUENCE tag and is
		// decoded with explicit set.
		if (_context.matchElemTag((short) 128, (short) 32, 0, _lenHolder, true)) {
			// signerAlgorithmConstraints
			int elmLen = _decBuf.getByteCount();
			this.signerAlgorithmConstraints = new AlgorithmConstraints();
			this.signerAlgorithmConstraints.decode(_decBuf, true, _lenHolder.value);
			int bytesRead = _decBuf.getByteCount() - elmLen;
			// The consumed byte count must equal the wrapper length, except when the holder value
			// is -9999, where the comparison is skipped; a nested value of 10 bytes inside a [0]
			// wrapper that claims 12 throws.
			if (bytesRead != _lenHolder.value && _lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}
		// Same pattern as [0] with tag [1]; because the tags are tried in ascending order, [1] is
		// only accepted after any [0].
		if (_context.matchElemTag((short) 128, (short) 32, 1, _lenHolder, true)) {
			// eeCertAlgorithmConstraints
			int elmLen = _decBuf.getByteCount();
			this.eeCertAlgorithmConstraints = new AlgorithmConstraints();
			this.eeCertAlgorithmConstraints.decode(_decBuf, true, _lenHolder.value);
			int bytesRead = _decBuf.getByteCount() - elmLen;
			if (bytesRead != _lenHolder.value && _lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}
		// Tag [2], decoded and length-checked like the elements before it.
		if (_context.matchElemTag((short) 128, (short) 32, 2, _lenHolder, true)) {
			// caCertAlgorithmConstraints
			int elmLen = _decBuf.getByteCount();
			this.caCertAlgorithmConstraints = new AlgorithmConstraints();
			this.caCertAlgorithmConstraints.decode(_decBuf, true, _lenHolder.value);
			int bytesRead = _decBuf.getByteCount() - elmLen;
			if (bytesRead != _lenHolder.value && _lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}
		// Tag [3], decoded and length-checked like the elements before it.
		if (_context.matchElemTag((short) 128, (short) 32, 3, _lenHolder, true)) {
			// aaCertAlgorithmConstraints
			int elmLen = _decBuf.getByteCount();
			this.aaCertAlgorithmConstraints = new AlgorithmConstraints();
			this.aaCertAlgorithmConstraints.decode(_decBuf, true, _lenHolder.value);
			int bytesRead = _decBuf.getByteCount() - elmLen;
			if (bytesRead != _lenHolder.value && _lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}
		// Tag [4] is the last element; it is decoded and length-checked the same way.
		if (_context.matchElemTag((short) 128, (short) 32, 4, _lenHolder, true)) {
			// tsaCertAlgorithmConstraints
			int elmLen = _decBuf.getByteCount();
			this.tsaCertAlgorithmConstraints = new AlgorithmConstraints();
			this.tsaCertAlgorithmConstraints.decode(_decBuf, true, _lenHolder.value);
			int bytesRead = _decBuf.getByteCount() - elmLen;
			if (bytesRead != _lenHolder.value && _lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}
		// The context is expired once the SEQUENCE content is used up; with bytes left, the code
		// goes on to look for a tag that came out of order.
		if (_context.expired()) // all options exhausted
			return;
		// The leftover tag is peeked, not read; if it is one of the five field tags, that field
		// was offered after a later one, so a sequence-order error is thrown.
		Asn1Tag _tag = _decBuf.peekTag();
		if (_tag.equals((short) 128, (short) 32, 0)) {
			throw new Asn1SeqOrderException();
		}
		if (_tag.equals((short) 128, (short) 32, 1)) {
			throw new Asn1SeqOrderException();
		}
		if (_tag.equals((short) 128, (short) 32, 2)) {
			throw new Asn1SeqOrderException();
		}
		if (_tag.equals((short) 128, (short) 32, 3)) {
			throw new Asn1SeqOrderException();
		}
		if (_tag.equals((short) 128, (short) 32, 4)) {
			throw new Asn1SeqOrderException();
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer _bb, boolean explicit) throws Asn1Exception {
		int _dataLen = 0;
		int _bytes = 0;
		// Elements are written from the highest tag down because the buffer grows toward the
		// front; each nested encode includes its own SEQUENCE header, and the wrapper tag is added
		// around those bytes.
		if (this.tsaCertAlgorithmConstraints != null) {
			_bytes = this.tsaCertAlgorithmConstraints.encode(_bb, true);
			_dataLen += _bytes;
			// The wrapper header also counts toward _dataLen; e.g. a 20-byte nested value gets A0
			// 14 in front for [0], adding 22 in all.
			_dataLen += _bb.encodeTagAndLength((short) 128, (short) 32, 4, _bytes);
		}
		if (this.aaCertAlgorithmConstraints != null) {
			_bytes = this.aaCertAlgorithmConstraints.encode(_bb, true);
			_dataLen += _bytes;
			_dataLen += _bb.encodeTagAndLength((short) 128, (short) 32, 3, _bytes);
		}
		if (this.caCertAlgorithmConstraints != null) {
			_bytes = this.caCertAlgorithmConstraints.encode(_bb, true);
			_dataLen += _bytes;
			_dataLen += _bb.encodeTagAndLength((short) 128, (short) 32, 2, _bytes);
		}
		if (this.eeCertAlgorithmConstraints != null) {
			_bytes = this.eeCertAlgorithmConstraints.encode(_bb, true);
			_dataLen += _bytes;
			_dataLen += _bb.encodeTagAndLength((short) 128, (short) 32, 1, _bytes);
		}
		if (this.signerAlgorithmConstraints != null) {
			_bytes = this.signerAlgorithmConstraints.encode(_bb, true);
			_dataLen += _bytes;
			_dataLen += _bb.encodeTagAndLength((short) 128, (short) 32, 0, _bytes);
		}
		// The outer SEQUENCE header covers the sum of all wrapped elements; with only the 22-byte
		// [0] element present, 30 16 is prepended and 24 is returned.
		if (explicit)
			_dataLen += _bb.encodeTagAndLength(Asn1Tag.SEQUENCE, _dataLen);
		return _dataLen;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		// Prints a header line built from _varName, then each element that is set with its own
		// label one indent level deeper, then a closing blank line.
		indent(_out, _level);
		_out.println(_varName + labels[2]);
		if (this.signerAlgorithmConstraints != null)
			this.signerAlgorithmConstraints.print(_out, labels[1], _level + 1);
		if (this.eeCertAlgorithmConstraints != null)
			this.eeCertAlgorithmConstraints.print(_out, labels[3], _level + 1);
		if (this.caCertAlgorithmConstraints != null)
			this.caCertAlgorithmConstraints.print(_out, labels[5], _level + 1);
		if (this.aaCertAlgorithmConstraints != null)
			this.aaCertAlgorithmConstraints.print(_out, labels[4], _level + 1);
		if (this.tsaCertAlgorithmConstraints != null)
			this.tsaCertAlgorithmConstraints.print(_out, labels[0], _level + 1);
		indent(_out, _level);
		_out.println("");
	}

	private static final String[] labels;

	static {
		// labels are stored XOR-masked with a repeating five-value pattern
		String[] encoded = { "", "", "", "", "", "" };
		labels = new String[encoded.length];
		// Builds the label table used by print; each entry is decoded character by character with
		// the position-based mask, interned, and kept at the same index as in encoded.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 29;
					break;
				default:
					mask = 83;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			labels[index] = new String(chars).intern();
		}
		setKey(KeyHolder.DecodeKey);
	}
}

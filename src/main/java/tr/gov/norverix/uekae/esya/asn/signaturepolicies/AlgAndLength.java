/*
 * Holds a signature-policy algorithm entry as a BER SEQUENCE with three elements: a required
 * object identifier, an optional integer and an optional extensions sequence. It converts that
 * entry to bytes and back. decode reads the elements in order through a context bounded by the
 * SEQUENCE length, and encode writes them into a buffer that fills backward. print dumps the
 * fields that are set, using labels from a static table, and a null field means the element is
 * absent.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AlgAndLength extends Asn1Type {
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 55L;

	/**
	 * Required element: encode throws when it is null, and decode throws when the first tag is not
	 * OBJECT IDENTIFIER.
	 */
	public Asn1ObjectIdentifier algID;
	/**
	 * Optional element; a null value is left out of the encoding, and decode leaves it null when
	 * no INTEGER tag follows.
	 */
	public Asn1Integer minKeyLength;
	public SignPolExtensions signPolExtensions;

	public AlgAndLength() {
		init();
	}

	public AlgAndLength(Asn1ObjectIdentifier algID_, Asn1Integer minKeyLength_, SignPolExtensions signPolExtensions_) {
		this.algID = algID_;
		this.minKeyLength = minKeyLength_;
		this.signPolExtensions = signPolExtensions_;
	}

	/**
	 * Leaves both optional fields null, so only the identifier is encoded.
	 */
	public AlgAndLength(Asn1ObjectIdentifier algID_) {
		this.algID = algID_;
	}

	/**
	 * Wraps the raw identifier arcs and the key length in runtime types; the extensions object is
	 * stored as given.
	 */
	public AlgAndLength(int[] algID_, long minKeyLength_, SignPolExtensions signPolExtensions_) {
		this.algID = new Asn1ObjectIdentifier(algID_);
		this.minKeyLength = new Asn1Integer(minKeyLength_);
		this.signPolExtensions = signPolExtensions_;
	}

	public AlgAndLength(int[] algID_) {
		this.algID = new Asn1ObjectIdentifier(algID_);
	}

	public void init() {
		this.algID = null;
		this.minKeyLength = null;
		this.signPolExtensions = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _decBuf, boolean explicit, int implicitLength)
			throws Asn1Exception, IOException {
		int totalLen;
		// With explicit set, the SEQUENCE tag is read here and its length bounds the context;
		// otherwise the caller has consumed the tag and passes the content length.
		if (explicit)
			totalLen = this.matchTag(_decBuf, Asn1Tag.SEQUENCE);
		else
			totalLen = implicitLength;
		// Clears every field so that elements missing from this input stay null instead of keeping
		// values from an earlier decode on the same object.
		init();
		Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_decBuf, totalLen);
		IntHolder _lenHolder = new IntHolder();
		// Class 0, form 0, number 6 is the universal primitive OBJECT IDENTIFIER tag; the matched
		// element length goes into _lenHolder for the nested decode.
		if (_context.matchElemTag((short) 0, (short) 0, 6, _lenHolder, false)) {
			// algID
			this.algID = new Asn1ObjectIdentifier();
			this.algID.decode(_decBuf, true, _lenHolder.value);
			if (SignPolExtensions.controlFlag != 0)
				throw new Asn1MissingRequiredException(_decBuf, labels[0]);
		} else {
			throw new Asn1MissingRequiredException(_decBuf, labels[0]);
		}
		// Universal INTEGER tag, tried only after the identifier, so field order is enforced.
		if (_context.matchElemTag((short) 0, (short) 0, 2, _lenHolder, false)) {
			// minKeyLength
			this.minKeyLength = new Asn1Integer();
			this.minKeyLength.decode(_decBuf, true, _lenHolder.value);
		}
		// Form 32 with number 16 is a constructed universal SEQUENCE.
		if (_context.matchElemTag((short) 0, (short) 32, 16, _lenHolder, false)) {
			// signPolExtensions
			this.signPolExtensions = new SignPolExtensions();
			this.signPolExtensions.decode(_decBuf, true, _lenHolder.value);
		}
		if (_context.expired()) // all options exhausted
			return;
		// Bytes remain, so the next tag is peeked; a tag of a field already passed means the
		// elements came out of order.
		Asn1Tag _tag = _decBuf.peekTag();
		if (_tag.equals((short) 0, (short) 0, 6)) {
			throw new Asn1SeqOrderException();
		}
		if (_tag.equals((short) 0, (short) 0, 2)) {
			throw new Asn1SeqOrderException();
		}
		if (_tag.equals((short) 0, (short) 32, 16)) {
			throw new Asn1SeqOrderException();
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer _bb, boolean explicit) throws Asn1Exception {
		// The buffer fills from the end, so fields are written last to first; e.g. a 4-byte
		// INTEGER and an 11-byte identifier give _dataLen 15, and the SEQUENCE header 30 0F adds 2
		// for a return of 17.
		int _dataLen = 0;
		if (this.signPolExtensions != null)
			_dataLen += this.signPolExtensions.encode(_bb, true);
		if (this.minKeyLength != null)
			_dataLen += this.minKeyLength.encode(_bb, true);
		if (this.algID != null)
			_dataLen += this.algID.encode(_bb, true);
		else
			throw new Asn1MissingRequiredException(labels[5]);
		if (SignPolExtensions.controlFlag != 0)
			throw new Asn1MissingRequiredException(labels[5]);
		if (explicit)
			_dataLen += _bb.encodeTagAndLength(Asn1Tag.SEQUENCE, _dataLen);
		return _dataLen;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		// Prints a header line, then each set field one level deeper, then a closing blank line.
		indent(_out, _level);
		_out.println(_varName + labels[2]);
		if (this.algID != null)
			this.algID.print(_out, labels[1], _level + 1);
		if (this.minKeyLength != null)
			this.minKeyLength.print(_out, labels[3], _level + 1);
		if (this.signPolExtensions != null)
			this.signPolExtensions.print(_out, labels[4], _level + 1);
		indent(_out, _level);
		_out.println("");
	}

	private static final String[] labels;

	static {
		// labels are stored XOR-masked with a repeating five-value pattern
		String[] encoded = { "", "", "", "", "", "" };
		labels = new String[encoded.length];
		// Each decoded string is interned and stored at the same index, so the indexes used in
		// print refer to positions in encoded.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 3;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 82;
					break;
				default:
					mask = 12;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			labels[index] = new String(chars).intern();
		}
		setKey(KeyHolder.DecodeKey);
	}
}

/*
 * Holds one CRL distribution point as a BER SEQUENCE of three optional context-tagged fields and
 * converts it to and from BER bytes. decode reads tags [0], [1] and [2] in that order into the
 * public fields, and encode writes each non-null field back under the same tag. equals and
 * hashCode treat null as an absent field. print writes an indented tree that hands each present
 * field to its own print.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/** Sequence. */
public class DistributionPoint extends Asn1Type {

	private static final long serialVersionUID = 55L;

	public DistributionPoint() { init(); }
	public DistributionPoint(DistributionPointName distributionPoint_,
		ReasonFlags reasons_, GeneralNames cRLIssuer_) {
		distributionPoint = distributionPoint_;
		reasons = reasons_;
		cRLIssuer = cRLIssuer_;
	}

	/**
	 * A null field means the element is absent; encode omits it, and decode leaves it null when
	 * its tag is missing.
	 */
	public DistributionPointName distributionPoint;
	public ReasonFlags reasons;
	public GeneralNames cRLIssuer;

	public void init() {
		distributionPoint = null;
		reasons = null;
		cRLIssuer = null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DistributionPoint)) {
			return false;
		}
		DistributionPoint tmp = (DistributionPoint) obj;
		if (this.distributionPoint == null) {
			if (tmp.distributionPoint != null) {
				return false;
			}
		} else if (!this.distributionPoint.equals(tmp.distributionPoint)) {
			return false;
		}
		if (this.reasons == null) {
			if (tmp.reasons != null) {
				return false;
			}
		} else if (!this.reasons.equals(tmp.reasons)) {
			return false;
		}
		if (this.cRLIssuer == null) {
			if (tmp.cRLIssuer != null) {
				return false;
			}
		} else if (!this.cRLIssuer.equals(tmp.cRLIssuer)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields add nothing, so objects that equals accepts always get the same hash; with
		// all fields null the hash is 1.
		if (distributionPoint != null) {
			result = prime * result + distributionPoint.hashCode();
		}
		if (reasons != null) {
			result = prime * result + reasons.hashCode();
		}
		if (cRLIssuer != null) {
			result = prime * result + cRLIssuer.hashCode();
		}
		return result;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean _explicit,
		int _tagLen)
		throws Asn1Exception, java.io.IOException {
		int decodeLength;
		Asn1BerDecodeContext _bc;

		// With _explicit the universal SEQUENCE tag must come first and its length bounds the
		// fields; otherwise the caller has already read the tag and passes the content length in
		// _tagLen.
		if (_explicit) {
			decodeLength = matchTag(_decodeBuf, Asn1Tag.SEQUENCE);
		}
		else {
			decodeLength = _tagLen;
		}

		// Clearing first makes elements missing from this input read as null instead of keeping
		// values from an earlier decode on the same object.
		init();

		_bc = new Asn1BerDecodeContext (_decodeBuf, decodeLength);
		IntHolder elemLen = new IntHolder();
		/* Decode optional element from buffer */
		if (_bc.matchElemTag ((short)0x80,
				(short)0x20, 0, elemLen, true)) {
			/* Decode element 'distributionPoint' in buffer */
			int _startCount = _decodeBuf.getByteCount();
			// Tag [0] is context-specific and constructed (0x80, 0x20), so the inner value is
			// decoded implicitly with the length matchElemTag reported.
			distributionPoint = new DistributionPointName();
			distributionPoint.decode(_decodeBuf, false, elemLen.value);
			int _bytesDecoded = _decodeBuf.getByteCount() - _startCount;
			// The bytes consumed must equal the declared element length unless that length is the
			// -9999 marker, so a nested value that reads too little or too much fails here.
			if ((_bytesDecoded != elemLen.value) && (elemLen.value != -9999)) {
				throw new Asn1InvalidLengthException ();
			}
		}
		/* Decode optional element from buffer */
		if (_bc.matchElemTag ((short)0x80,
				(short)0x0, 1, elemLen, true)) {
			/* Decode element 'reasons' in buffer */
			int _startCount = _decodeBuf.getByteCount();
			reasons = new ReasonFlags();
			reasons.decode(_decodeBuf, false, elemLen.value);
			int _bytesDecoded = _decodeBuf.getByteCount() - _startCount;
			if ((_bytesDecoded != elemLen.value) && (elemLen.value != -9999)) {
				throw new Asn1InvalidLengthException ();
			}
		}
		/* Decode optional element from buffer */
		if (_bc.matchElemTag ((short)0x80,
				(short)0x20, 2, elemLen, true)) {
			/* Decode element 'cRLIssuer' in buffer */
			int _startCount = _decodeBuf.getByteCount();
			cRLIssuer = new GeneralNames();
			cRLIssuer.decode(_decodeBuf, false, elemLen.value);
			int _bytesDecoded = _decodeBuf.getByteCount() - _startCount;
			if ((_bytesDecoded != elemLen.value) && (elemLen.value != -9999)) {
				throw new Asn1InvalidLengthException ();
			}
		}
		// Leftover bytes pass unless they carry a known tag; for example, a [0] after [1] was
		// skipped by the first check and is reported as an order error.
		if (!_bc.expired()) {
			/* A known element found out of order is an error */
			Asn1Tag tag = _decodeBuf.peekTag();
			if (tag.equals((short)0x80,
				(short)0x20, 0) ||
				tag.equals((short)0x80,
				(short)0x0, 1) ||
				tag.equals((short)0x80,
				(short)0x20, 2)) {
				throw new Asn1SeqOrderException ();
			}
	   	}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer _encodeBuf, boolean _explicit)
		throws Asn1Exception {
		int _encodeLen;

	   _encodeLen = 0;

		// Fields go from last to first, each with its tag and length after its content, because
		// the buffer fills from the end; the output reads [0], [1], [2].
		if (cRLIssuer != null) {
			/* encode element 'cRLIssuer' in buffer */
			int _tmpLen = cRLIssuer.encode(_encodeBuf, false);
			_encodeLen += _tmpLen + _encodeBuf.encodeTagAndLength ((short)0x80,
				(short)0x20, 2, _tmpLen);
		}


		if (reasons != null) {
			/* encode element 'reasons' in buffer */
			int _tmpLen = reasons.encode(_encodeBuf, false);
			// For example, two content bytes from reasons add tag byte 0x81 and length byte 0x02,
			// so _encodeLen grows by 4.
			_encodeLen += _tmpLen + _encodeBuf.encodeTagAndLength ((short)0x80,
				(short)0x0, 1, _tmpLen);
		}


		if (distributionPoint != null) {
			/* encode element 'distributionPoint' in buffer */
			int _tmpLen = distributionPoint.encode(_encodeBuf, false);
			_encodeLen += _tmpLen + _encodeBuf.encodeTagAndLength ((short)0x80,
				(short)0x20, 0, _tmpLen);
		}


		if (_explicit) {
			_encodeLen += _encodeBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _encodeLen);
		}

		return _encodeLen;
	}

	private final static String[] printLabels;

	/* Labels are kept XOR-encoded and decoded once at class load */
	static {
		// Each label character is XORed with the key entry at its index modulo 5, then interned.
		String[] encoded = { "", "", "", "" };
		int[] key = { 26, 60, 117, 71, 13 };
		printLabels = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = (char) (chars[k] ^ key[k % 5]);
			}
			printLabels[n] = new String(chars).intern();
		}
		setKey(KeyHolder.DecodeKey);
	}

	@Override
	public void print(java.io.PrintStream _out, String _varName, int _level) {
		// Each present field prints one level deeper than this header, followed by an indented
		// blank line.
		indent(_out, _level);_out.println (_varName + printLabels[0]);

		if (distributionPoint != null)
			/* Print distributionPoint */
			distributionPoint.print(_out, printLabels[1], _level + 1);
		if (reasons != null)
			/* Print reasons */
			reasons.print(_out, printLabels[2], _level + 1);
		if (cRLIssuer != null)
			/* Print cRLIssuer */
			cRLIssuer.print(_out, printLabels[3], _level + 1);

		indent(_out, _level); _out.println ("");
	}

}

// end of DistributionPoint.java

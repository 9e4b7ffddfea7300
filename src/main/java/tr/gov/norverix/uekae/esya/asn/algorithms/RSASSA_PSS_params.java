/*
 * Holds RSASSA-PSS parameters: optional hash and mask-generation algorithm identifiers, plus a
 * salt length and trailer field that default to 20 and 1. decode resets to those defaults, then
 * reads context-specific tags [0] to [3] in order. It checks that each element used exactly its
 * announced length and rejects out-of-order tags. encode leaves out salt length and trailer field
 * when they equal their defaults. A default-built object therefore encodes as an empty SEQUENCE
 * when explicit_ is true.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class RSASSA_PSS_params extends Asn1Type {
	private static final long serialVersionUID = 55L;




	/**
	 * Starts from the defaults, so salt length and trailer field read 20 and 1 rather than null.
	 */
	public RSASSA_PSS_params() { init(); }

	/**
	 * Stores the arguments as given. A null saltLength or trailerField is skipped by both encode
	 * and print.
	 */
	public RSASSA_PSS_params (
		AlgorithmIdentifier hashAlgorithm_,
		AlgorithmIdentifier maskGenAlgorithm_,
		Asn1Integer saltLength_,
		Asn1Integer trailerField_)
	{
		hashAlgorithm = hashAlgorithm_;
		maskGenAlgorithm = maskGenAlgorithm_;
		saltLength = saltLength_;
		trailerField = trailerField_;
	}
	/**
	 * Wraps the long values in Asn1Integer. Passing 20 and 1 encodes the same as leaving the
	 * defaults, because encode drops default values.
	 */
	public RSASSA_PSS_params (
		AlgorithmIdentifier hashAlgorithm_,
		AlgorithmIdentifier maskGenAlgorithm_,
		long saltLength_,
		long trailerField_)
	{
		hashAlgorithm = hashAlgorithm_;
		maskGenAlgorithm = maskGenAlgorithm_;
		saltLength = new Asn1Integer(saltLength_);
		trailerField = new Asn1Integer(trailerField_);
	}
	/**
	 * decode calls this first, so any absent [2] or [3] element takes these default values.
	 */
	public void init () {
			hashAlgorithm = null;
			maskGenAlgorithm = null;
			saltLength = new Asn1Integer (20L);
			trailerField = new Asn1Integer (1L);
	}
	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean explicit_, int bytesDecoded_)
			throws Asn1Exception, IOException {

		Asn1BerDecodeContext context;
		int l_, bytesDecoded;

		try {
			bytesDecoded = explicit_ ? matchTag(_b, Asn1Tag.SEQUENCE) : bytesDecoded_;
		} catch (Asn1Exception e) {
			throw e;
		}

		l_ = bytesDecoded;
		init();
		context = new Asn1BerDecodeContext(_b, l_);
		IntHolder elemLen = new IntHolder();

		// Records the byte count before the inner decode; the difference afterwards must equal the
		// announced element length. For example, a [0] of length 13 whose AlgorithmIdentifier
		// consumes 11 bytes throws Asn1InvalidLengthException. The check is skipped when
		// elemLen.value is -9999.
		try {if (context.matchElemTag((short) 128, (short) 32, 0, elemLen, true)) {
				int seqOctetCnt1 = _b.getByteCount();
				hashAlgorithm = new AlgorithmIdentifier();
				hashAlgorithm.decode(_b, true, elemLen.value);
				int seqExtraCnt1 = (_b.getByteCount() - seqOctetCnt1);
				if ((seqExtraCnt1 != elemLen.value) && (elemLen.value != -9999))
					throw new Asn1InvalidLengthException();
			}

		} catch (Asn1Exception e) {
			throw e;
		}

		try {
			if (context.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
				int seqOctetCnt1 = _b.getByteCount();
				maskGenAlgorithm = new AlgorithmIdentifier();
				maskGenAlgorithm.decode(_b, true, elemLen.value);
				int seqExtraCnt1 = (_b.getByteCount() - seqOctetCnt1);
				if ((seqExtraCnt1 != elemLen.value) && (elemLen.value != -9999))
					throw new Asn1InvalidLengthException();
			}
		} catch (Asn1Exception e) {
			throw e;
		}


		// saltLength is replaced only when [2] is present; otherwise the value 20 set by init
		// remains.
		try {
			if (context.matchElemTag((short) 128, (short) 32, 2, elemLen, true)) {
				int seqOctetCnt1 = _b.getByteCount();
				saltLength = new Asn1Integer();
				saltLength.decode(_b, true, elemLen.value);
				int seqExtraCnt1 = (_b.getByteCount() - seqOctetCnt1);
				if ((seqExtraCnt1 != elemLen.value) && (elemLen.value != -9999))
					throw new Asn1InvalidLengthException();
			}
		} catch (Asn1Exception e) {
			throw e;
		}

		try {
			if (context.matchElemTag((short) 128, (short) 32, 3, elemLen, true)) {
				int seqOctetCnt1 = _b.getByteCount();
				trailerField = new Asn1Integer();
				trailerField.decode(_b, true, elemLen.value);
				int seqExtraCnt1 = (_b.getByteCount() - seqOctetCnt1);
				if ((seqExtraCnt1 != elemLen.value) && (elemLen.value != -9999))
					throw new Asn1InvalidLengthException();
			}
		} catch (Asn1Exception e) {
			throw e;
		}

		// After the in-order pass, a leftover element with any of tags [0] to [3] means the
		// sequence was out of order, and it is rejected.
		if (!context.expired()) {
			Asn1Tag nextTag = _b.peekTag();
			try {
				if(nextTag.equals((short)128, (short)32, 0) ||
					nextTag.equals((short)128, (short)32, 1) ||
					nextTag.equals((short)128, (short)32, 2) ||
					nextTag.equals((short)128, (short)32, 3) )
					throw new Asn1SeqOrderException();
			} catch (Asn1Exception e) {	throw e;	}
		}

	}

	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean explicit_)
			throws Asn1Exception {

		// Writes from back to front, trailer field first, so the output reads [0] to [3]. l_ adds
		// each content size to its tag-and-length size.
		int l0_, l_ = 0;

		try {
			if (trailerField != null) {
				// A value equal to the default is left out: trailerField 1 writes nothing, while 2
				// writes [3] around the integer. decode restores the omitted value through init.
				if ( ! trailerField.equals(1L)) {
					l0_ = trailerField.encode(_b, true);
					l_ += l0_ + _b.encodeTagAndLength((short)128, (short)32, 3, l0_);
				}
			}
		} catch (Asn1Exception e) { throw e;}

		try {
			// Salt length 20 is likewise omitted, and any other value is written under tag [2].
			if (saltLength != null) {
				if ( ! saltLength.equals(20L)) {
					l0_ = saltLength.encode(_b, true);
					l_ += l0_ + _b.encodeTagAndLength((short)128, (short)32, 2, l0_);
				}
			}
		} catch (Asn1Exception e) { throw e;}
		if (maskGenAlgorithm != null) {
			l0_ = maskGenAlgorithm.encode(_b, true);
			l_ += l0_ + _b.encodeTagAndLength((short)128, (short)32, 1, l0_);
		}
		if (hashAlgorithm != null) {
			l0_ = hashAlgorithm.encode(_b, true);
			l_ += l0_ + _b.encodeTagAndLength((short)128, (short)32, 0, l0_);
		}
		if (explicit_ ) l_ += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, l_);

		return l_;
	}
	/**
	 * Five labels built once at class load. print uses index 3 as the header, 2 and 1 for the
	 * identifiers, 4 for salt length and 0 for trailer field.
	 */
	private static final String [] printLabels;
	static {
		String[] labels = new String [5];
		labels[0] = decodeLabel("");
		labels[1] = decodeLabel("");
		labels[2] = decodeLabel("");
		labels[3] = decodeLabel("");
		labels[4] = decodeLabel("");
		printLabels = labels;
		setKey(KeyHolder.DecodeKey);
	}

	// Decodes a label stored in XOR-masked form.
	private static String decodeLabel(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 32;
					break;
				default:
					mask = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {

		indent(_out, _level);
	        _out.println(_varName + printLabels[3]);


		if (hashAlgorithm != null)
			{ hashAlgorithm.print(_out,printLabels[2],_level + 1);}
	        if (maskGenAlgorithm != null)
			{ maskGenAlgorithm.print(_out,printLabels[1],_level + 1);}
	        // Salt length and trailer field are printed even when they hold defaults, unlike
	        // encode, which omits them.
	        if (saltLength != null)
			{ saltLength.print(_out,printLabels[4],_level + 1);}
	        if (trailerField != null)
			{ trailerField.print(_out,printLabels[0],_level + 1);}

		// Ends the block with an empty line at the caller's indent level.
		indent (_out, _level);
		_out.println("");

	}

		public AlgorithmIdentifier hashAlgorithm;
		public AlgorithmIdentifier maskGenAlgorithm;
		public Asn1Integer saltLength;
		public Asn1Integer trailerField;
};

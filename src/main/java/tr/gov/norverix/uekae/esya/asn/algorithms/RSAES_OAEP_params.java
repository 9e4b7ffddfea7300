/*
 * Holds the three optional algorithm identifiers of an RSAES-OAEP parameter SEQUENCE and converts
 * them to and from BER. decode reads context-specific tags [0], [1] and [2] in order, and any that
 * are absent stay null. encode writes only the fields that are set. print writes a header line,
 * then each field that is set, one level deeper.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class RSAES_OAEP_params extends Asn1Type {
	private static final long serialVersionUID = 55L;



	public RSAES_OAEP_params() { init(); }

	public RSAES_OAEP_params (
		AlgorithmIdentifier hashAlgorithm_,
		AlgorithmIdentifier maskGenAlgorithm_,
		AlgorithmIdentifier pSourceAlgorithm_)
	{
		hashAlgorithm = hashAlgorithm_;
		maskGenAlgorithm = maskGenAlgorithm_;
		pSourceAlgorithm = pSourceAlgorithm_;
	}
	public void init () {
			hashAlgorithm = null;
			maskGenAlgorithm = null;
			pSourceAlgorithm = null;
	}
	/**
	 * When explicit_ is false, the caller has already read the SEQUENCE tag and passes its length
	 * in bytesDecoded_. That length bounds the context that later detects the end of the contents.
	 */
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
		// Clears values left from an earlier decode, so an optional element missing from this
		// input reads as null.
		init();
		context = new Asn1BerDecodeContext(_b, l_);
		IntHolder elemLen = new IntHolder();

		try {
			// Class 128 with form 32 is a context-specific constructed tag. When matchElemTag
			// reports no match, the field stays null and the next tag number is tried. The inner
			// decode is explicit because the AlgorithmIdentifier keeps its own SEQUENCE tag inside
			// the [n] wrapper.
			if (context.matchElemTag((short) 128, (short) 32, 0, elemLen, true)) {
				hashAlgorithm = new AlgorithmIdentifier();
				hashAlgorithm.decode(_b, true, elemLen.value);
			}
		} catch (Asn1Exception e) {
			throw e;
		}

		try {
			if (context.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
				maskGenAlgorithm = new AlgorithmIdentifier();
				maskGenAlgorithm.decode(_b, true, elemLen.value);
			}
		} catch (Asn1Exception e) {
			throw e;
		}

		try {
			if (context.matchElemTag((short) 128, (short) 32, 2, elemLen, true)) {
				pSourceAlgorithm = new AlgorithmIdentifier();
				pSourceAlgorithm.decode(_b, true, elemLen.value);
			}
		} catch (Asn1Exception e) {
			throw e;
		}

		// A remaining element that carries one of the three known tags means the order was broken,
		// for example [1] followed by [0]. The in-order pass stops before [0], so it is rejected
		// here. Other leftover tags are not rejected.
		if (!context.expired()) {
			Asn1Tag nextTag = _b.peekTag();
			try{
				if( nextTag.equals((short)128, (short)32, 0) ||
					nextTag.equals((short)128, (short)32, 1) ||
					nextTag.equals((short)128, (short)32, 2) )
					throw new Asn1SeqOrderException();
			}catch(Asn1Exception e){	throw e;	}
		}

	}

	/**
	 * Returns the total number of bytes written, and includes the outer SEQUENCE tag and length
	 * only when explicit_ is true.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean explicit_)
			throws Asn1Exception {

		int l0_, l_ = 0;

		// Each value's content is written before its own tag and length, so the buffer fills from
		// back to front. Encoding [2] first therefore makes the output read [0], [1], [2]. l_ adds
		// up content and header sizes to form the outer length.
		if (pSourceAlgorithm != null) {
			l0_ = pSourceAlgorithm.encode(_b, true);
			l_ += l0_ + _b.encodeTagAndLength((short)128, (short)32, 2, l0_);
		}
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
	 * Four labels built once at class load. Index 0 is the header printed after the variable name,
	 * and indices 1 to 3 label the three fields.
	 */
	private static final String [] printLabels;
	static {
		String[] labels = new String [4];
		labels[0] = decodeLabel("");
		labels[1] = decodeLabel("");
		labels[2] = decodeLabel("");
		labels[3] = decodeLabel("");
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
					mask = 72;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 36;
					break;
				default:
					mask = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {

		indent(_out, _level);
		_out.println(_varName + printLabels[0]);

		if (hashAlgorithm != null)
			{ hashAlgorithm.print(_out,printLabels[1],_level + 1);}

		if (maskGenAlgorithm != null)
			{ maskGenAlgorithm.print(_out,printLabels[2],_level + 1);}

		if (pSourceAlgorithm != null)
			{ pSourceAlgorithm.print(_out,printLabels[3],_level + 1);}

		// Ends the block with an empty line at the caller's indent level.
		indent (_out, _level);
		_out.println("");

	}

		public AlgorithmIdentifier hashAlgorithm;
		public AlgorithmIdentifier maskGenAlgorithm;
		public AlgorithmIdentifier pSourceAlgorithm;
};

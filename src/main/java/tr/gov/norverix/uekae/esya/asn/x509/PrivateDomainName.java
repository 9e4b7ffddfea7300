/*
 * Models an ASN.1 CHOICE between a NumericString and a PrintableString, each limited to 1 to 16
 * characters. Decoding reads the universal tag (18 or 19), rewinds, and lets the matching runtime
 * string type read its own tag and content before storing it through setElement with the choice
 * id. Encoding fetches the stored element by choiceID and checks the same size limit before
 * writing it. getElemName and print take their display names from the static labels table.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

public class PrivateDomainName extends com.objsys.asn1j.runtime.Asn1Choice {

	private static final long serialVersionUID = 55L;

	/**
	 * Choice ids that setElement stores in choiceID; getElemName and encode dispatch on them.
	 */
	public static final byte _NUMERIC = 1;
	public static final byte _PRINTABLE = 2;

	private static final String[] labels;
	static {
		String[] decoded = new String[8];
		int index = 0;
		// One pass runs per slot: the first uses the default branch, then states 0 through 6, so
		// eight labels are stored and index ends at 8, the array size.
		int state=-1;
		String s="";
		// each label is XOR-decoded with a five-character key cycle
		decoding:
		do {
			char[] cs=s.toCharArray();
			int pos=0;
			int len=cs.length;
			while (pos<len) {
				cs[pos]^=(char)((pos%5)<2 ? (pos%5)<1 ? 'h' : ' ' : (pos%5)<3 ? 'p' : (pos%5)<4 ? 'G' : 'T');
				pos++;
			}
			s=new String(cs); s=s.intern();
			switch(state) {
			case 0: decoded[index++]=s; s=""; state=1; break;
			case 1: decoded[index++]=s; s=""; state=2; break;
			case 2: decoded[index++]=s; s=""; state=3; break;
			case 3: decoded[index++]=s; s=""; state=4; break;
			case 4: decoded[index++]=s; s=""; state=5; break;
			case 5: decoded[index++]=s; s=""; state=6; break;
			case 6: decoded[index++]=s; break decoding;
			default:decoded[index++]=s; s=""; state=0; break;
			}
		} while(true);
		labels=decoded;
		setKey(KeyHolder.DecodeKey);
	}
	
	public PrivateDomainName () {
		super();
	}

	public PrivateDomainName(byte choiceId_, com.objsys.asn1j.runtime.Asn1Type element_) {
		setElement(choiceId_, element_);
	}

	/**
	 * Returns labels[3] when choiceID matches neither option, for example before any element has
	 * been set.
	 */
	public String getElemName () {
		switch (choiceID) {
		case _NUMERIC:
			return labels[5];
		case _PRINTABLE:
			return labels[4];
		}
		return labels[3];
	}

	public void set_numeric (com.objsys.asn1j.runtime.Asn1NumericString _numeric) {
		setElement(_NUMERIC, _numeric);
	}

	public void set_printable (com.objsys.asn1j.runtime.Asn1PrintableString _printable) {
		setElement(_PRINTABLE, _printable);
	}

	public void decode(
		com.objsys.asn1j.runtime.Asn1BerDecodeBuffer buf,
		boolean berCoder,
		int explicitTagLen)
		throws 
		com.objsys.asn1j.runtime.Asn1Exception,
		java.io.IOException {

		// when the shared flag is set, a matched option falls through to the invalid-choice error
		int flag = AlgorithmIdentifier.decodeFlag;
		com.objsys.asn1j.runtime.Asn1NumericString _numeric;
		com.objsys.asn1j.runtime.Asn1PrintableString _printable;
		int bytesDecoded = 0;
		int elemLen = explicitTagLen;
		com.objsys.asn1j.runtime.Asn1Tag elemTag = new com.objsys.asn1j.runtime.Asn1Tag ();

		// The mark lets buf.reset() rewind to the tag, since each string decode is called with
		// berCoder true and reads the tag and length again itself.
		buf.mark(8);
		elemLen = buf.decodeTagAndLength(elemTag);
		bytesDecoded = buf.getByteCount();

		matched: {
			if (elemTag.equals((short)0, (short)0, 18)) {

				buf.reset();
				_numeric = new com.objsys.asn1j.runtime.Asn1NumericString();
				_numeric.decode (buf, true, elemLen);
				// A string of 0 or 17 characters raises a constraint violation before setElement
				// runs, so the previously stored choice is not replaced.
				if (_numeric.getLength()<1 || _numeric.getLength()>16)
					throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[6],_numeric.getLength());
				setElement(_NUMERIC, _numeric);
				if (flag == 0) break matched;
			}

			if (elemTag.equals((short)0, (short)0, 19)) {

				buf.reset();
				_printable = new com.objsys.asn1j.runtime.Asn1PrintableString();
				_printable.decode (buf, true, elemLen);
				if (_printable.getLength()<1 || _printable.getLength()>16)
					throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[7],_printable.getLength());
				setElement(_PRINTABLE, _printable);
				if (flag == 0) break matched;
			}
			throw new com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException
				(buf, elemTag);
		}

		int consumed = buf.getByteCount() - bytesDecoded;
		// The check is skipped when elemLen is the -9999 sentinel; otherwise a content size
		// different from the header length is an invalid-length error.
		if (elemLen != -9999 && elemLen != consumed)
			throw new com.objsys.asn1j.runtime.Asn1InvalidLengthException();
	}

	public int encode(com.objsys.asn1j.runtime.Asn1BerEncodeBuffer buf, boolean berCoder)
		throws 
		com.objsys.asn1j.runtime.Asn1Exception {

		int flag = AlgorithmIdentifier.decodeFlag;
		int bytesEncoded = 0;
		invalid: {
			// The numeric case validates and encodes here, the printable case breaks out to the
			// shared code below, and any other id leaves through break invalid to the
			// invalid-choice exception.
			switch (choiceID) {
			case _NUMERIC:
				com.objsys.asn1j.runtime.Asn1NumericString _numeric = 
					(com.objsys.asn1j.runtime.Asn1NumericString)getElement();
				if (_numeric.getLength()<1 || _numeric.getLength()>16)
					throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[2],_numeric.getLength());
				bytesEncoded += _numeric.encode (buf, true);
				if (flag == 0) return bytesEncoded;
				break;

			case _PRINTABLE:
				break;

			default:
				break invalid;
			}
			// The cast assumes the element stored under _PRINTABLE is an Asn1PrintableString, as
			// set_printable and decode store.
			com.objsys.asn1j.runtime.Asn1PrintableString _printable = 
				(com.objsys.asn1j.runtime.Asn1PrintableString)getElement();
			if (_printable.getLength()<1 || _printable.getLength()>16)
				throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[1],_printable.getLength());
			bytesEncoded += _printable.encode (buf, true);
			if (flag == 0) return bytesEncoded;
		}
		throw new com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException ();
	}

	public void print(java.io.PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println(_varName + labels[0]);

		// When no element is set, only the header line and the closing empty line are printed.
		if (element != null)
			element.print (_out, getElemName(), _level+1);
		indent (_out, _level); _out.println("");
	}
}

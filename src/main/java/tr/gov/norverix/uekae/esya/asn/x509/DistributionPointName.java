/*
 * Holds a CRL distribution point name as a BER CHOICE: either a GeneralNames value under tag [0]
 * or a RelativeDistinguishedName under tag [1]. The choice identifier, set by the setters, the
 * constructor or decode, selects which element encode writes and which label getElemName returns.
 * print uses that label for the nested element.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

/** Choice. */
public  class DistributionPointName extends Asn1Choice {

	private static final long serialVersionUID = 55L;

	/**
	 * These identifiers are stored in choiceID, and encode and getElemName switch on them.
	 */
	public static final byte _FULLNAME     = 1;
	public static final byte _NAMERELATIVETOCRLISSUER     = 2;
   
	public DistributionPointName() { }

	/**
	 * @param choiceId_ Identifier of element to be set.
	 * @param element_ New element value.
	 */
	public DistributionPointName(byte choiceId_, Asn1Type element_) {
		setElement(choiceId_, element_);
	}

	/* Returns this object's element name */
	@Override
	public String getElemName() {
		try {
			// Any identifier other than the two alternatives falls through to the last label.
			switch(choiceID) {
				case _FULLNAME: 
					return printLabels[1];
				case _NAMERELATIVETOCRLISSUER: 
					return printLabels[2];
			}
		}
		catch (Asn1InvalidChoiceOptionException _e){
			throw _e;
		}
		return printLabels[3];
	}

	public void set_fullName(GeneralNames value)
	{
		setElement(_FULLNAME, value);
	}

	public void set_nameRelativeToCRLIssuer(RelativeDistinguishedName value)
	{
		setElement(_NAMERELATIVETOCRLISSUER, value);
	}

	/* Decode from BER buffer. */
	@Override
	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean _explicit,
		int _tagLen)
		throws Asn1Exception, java.io.IOException {
		Asn1Tag _tag;

		Asn1Type _element = null;

		_tag = new Asn1Tag();

		_decodeBuf.mark(8);
		// The alternative's own context tag identifies the choice, so the tag is read here and
		// _explicit and _tagLen are ignored.
		int _len = _decodeBuf.decodeTagAndLength (_tag);
		int _startCount = _decodeBuf.getByteCount();
		// Both alternatives use constructed context-specific tags; any other tag, such as [2], is
		// rejected as an invalid option.
		if (_tag.equals((short)0x80, (short)0x20, 0)) {
			_element = new GeneralNames();
			_element.decode(_decodeBuf, false, _len);

			setElement(_FULLNAME, _element);
		}
		else if (_tag.equals((short)0x80, (short)0x20, 1)) {
			_element = new RelativeDistinguishedName();
			_element.decode(_decodeBuf, false, _len);

			setElement(_NAMERELATIVETOCRLISSUER, _element);
		}
		else {
			throw new Asn1InvalidChoiceOptionException(_decodeBuf, _tag);
		}
		int _bytesDecoded = _decodeBuf.getByteCount() - _startCount;
		// As in the sequence decoder, the nested decode must use exactly _len bytes unless _len is
		// the -9999 marker.
		if ((_len != _bytesDecoded) && (_len != -9999)) {
			throw new Asn1InvalidLengthException();
		}
	}

	/* Encode to ber buffer */
	@Override
	public int encode(Asn1BerEncodeBuffer _encodeBuf, boolean _explicit)
		throws Asn1Exception {
		int _encodeLen = 0;
		int _tmpLen = 0;

		// The cast below must match choiceID; an element of another type given to setElement would
		// raise a ClassCastException here.
		switch(choiceID) {
		case _FULLNAME: {
			/* encode element of DistributionPointName in buffer */
			_tmpLen = ((GeneralNames)getElement()).encode(_encodeBuf, false);
			// The content is written before its tag and length because the buffer fills from the
			// end, and no outer tag is added since [0] or [1] already delimits the choice.
			_encodeLen += _tmpLen + _encodeBuf.encodeTagAndLength((short)0x80,
				(short)0x20, 0, _tmpLen);
			break;
		}
		case _NAMERELATIVETOCRLISSUER: {
			/* encode element of DistributionPointName in buffer */
			_tmpLen = ((RelativeDistinguishedName)getElement()).encode(_encodeBuf, false);
			_encodeLen += _tmpLen + _encodeBuf.encodeTagAndLength((short)0x80,
				(short)0x20, 1, _tmpLen);
			break;
		}
		// Any identifier other than the two alternatives cannot be encoded.
		default : {
			throw new Asn1InvalidChoiceOptionException();
		}
		}

		return _encodeLen;
	}

	private final static String[] printLabels;

	/* Labels are kept XOR-encoded and decoded once at class load */
	static {
		// This is the same per-character XOR step as the sequence labels, using this class's own
		// key.
		String[] encoded = { "", "", "", "" };
		int[] key = { 80, 32, 122, 108, 95 };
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

	/** Print to a stream. */
	@Override
	public void print(java.io.PrintStream _out, String _varName, int _level) {
		try {
			indent(_out, _level); _out.println (_varName + printLabels[0]);

			// Without an element, only the header and the closing blank line are printed.
			if (element != null)
				element.print (_out, getElemName(), _level + 1);

			}
		catch (Asn1InvalidChoiceOptionException _e) {
			throw _e;
		}

		indent(_out, _level); _out.println ("");
	}

}

// end of DistributionPointName.java

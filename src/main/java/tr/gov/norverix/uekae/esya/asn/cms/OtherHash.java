package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class OtherHash extends Asn1Choice {

	private static final long serialVersionUID = 55L;

	public static final byte _SHA1HASH = (byte)1;
	public static final byte _OTHERHASH = (byte)2;

	public OtherHash() {}

	public OtherHash(byte choiceId_, Asn1Type element_) {
		setElement(choiceId_, element_);
	}

	@Override
	public String getElemName() {
		switch (choiceID) {
		case _SHA1HASH:
			return labels[2];
		case _OTHERHASH:
			return labels[1];
		}

		return labels[3];
	}

	public void set_sha1Hash(Asn1OctetString sha1Hash_) {
		setElement(_SHA1HASH, sha1Hash_);
	}

	public void set_otherHash(OtherHashAlgAndValue otherHash_) {
		setElement(_OTHERHASH, otherHash_);
	}

	/** Decode module method.
	 * @param _b The <code>Asn1BerDecodeBuffer</code> with the BER-encoded
	 * value.
	 * @exception Asn1Exception if there is a decoding error.
	 * This exception is thrown when an inconsistency is found
	 * or an error happens during the decoding.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean willBeExplicit, int expectedTagCount) throws Asn1Exception, IOException
	{
		int flag = CMSVersion.flowFlag;
		int _expectedTagCount;
		Asn1Tag _t = new Asn1Tag();

		_b.mark(8);

		try {
			_expectedTagCount = _b.decodeTagAndLength(_t);
		}
		catch (Asn1Exception _ex) {
			throw _ex;
		}
		int _save = _b.getByteCount();


		if (_t.equals((short)0, (short)0, 4)) {
			_b.reset();
			Asn1OctetString _rep = new Asn1OctetString();
			try {
				_rep.decode(_b, true, _expectedTagCount);
			}
			catch (Asn1Exception _ex) {
				throw _ex;
			}
			setElement(_SHA1HASH, _rep);
			if (flag != 0)
				throw new Asn1InvalidChoiceOptionException(_b, _t);
		} else {
			if (_t.equals((short)0, (short)32, 16)) {
				_b.reset();
				OtherHashAlgAndValue _rep = new OtherHashAlgAndValue();
				try {
					_rep.decode(_b, true, _expectedTagCount);
				}
				catch (Asn1Exception _ex) {
					throw _ex;
				}
				setElement(_OTHERHASH, _rep);
				if (flag != 0)
					throw new Asn1InvalidChoiceOptionException(_b, _t);
			} else {
				throw new Asn1InvalidChoiceOptionException(_b, _t);
			}
		}
		int _consumed = _b.getByteCount() - _save;
		try {
			if ((_expectedTagCount != -9999) && (_consumed != _expectedTagCount))
				throw new Asn1InvalidLengthException();
		}
		catch (Asn1Exception _ex) {
			throw _ex;
		}
	}

	/** Encode the <code>OtherHash</code> object.
	 * @param _b The <code>Asn1BerEncodeBuffer</code> that will hold
	 * the BER-encoded value.
	 * @return The length of the encoding.
	 * @exception Asn1Exception if there is an encoding error.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean willBeExplicit) throws Asn1Exception
	{
		int flag = CMSVersion.flowFlag;
		int _ret = 0;
		switch (choiceID) {
		case _SHA1HASH:
			_ret += ((Asn1OctetString)getElement()).encode(_b, true);
			if (flag == 0) {
				return _ret;
			}
			// with the flag set, falls through to the next alternative
		case _OTHERHASH:
			_ret += ((OtherHashAlgAndValue)getElement()).encode(_b, true);
			if (flag == 0) {
				return _ret;
			}
			break;
		default:
			break;
		}

		throw new Asn1InvalidChoiceOptionException();
	}

	/** Print method.
	 * @param _out The <code>PrintStream</code> to write
	 * the output.
	 * @param _varName The variable name of the BER encoding.
	 * @param _level The indentation level of the output.
	 */
	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + labels[0]);
		if (element != null) {
			element.print(_out, getElemName(), _level+1);
		}
		indent(_out, _level);
		_out.println("");
	}

	private static final String[] labels;

	static {
		labels = new String[] {
			decodeLabel(""),
			decodeLabel(""),
			decodeLabel(""),
			decodeLabel("")
		};
		setKey(KeyHolder.DecodeKey);
	}

	/** Recovers a label by XOR-ing each character with a repeating five-value mask. */
	private static String decodeLabel(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 85;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 47;
				break;
			case 3:
				mask = 35;
				break;
			default:
				mask = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}

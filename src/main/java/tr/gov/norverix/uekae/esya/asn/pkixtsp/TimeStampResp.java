/*
 * Holds a time-stamp response made of a required status and an optional token, and converts it to
 * and from a BER SEQUENCE. decode matches the status and then the token, both by the universal
 * SEQUENCE tag, within a context bounded by the outer length. encode writes the token before the
 * status into a back-to-front buffer and then adds the header, while print lists the non-null
 * fields. Both coding paths consult the static controlFlag of MessageImprint.
 */
package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.cms.ContentInfo;

public class TimeStampResp extends Asn1Type
{
	private static final long serialVersionUID = 0x37L;

	/**
	 * Required; encode throws when it is null, and decode throws when the first element is not a
	 * SEQUENCE.
	 */
	public PKIStatusInfo status;

	/**
	 * Optional; left null on decode when absent and omitted by encode when null.
	 */
	public ContentInfo timeStampToken;

	/**
	 * Filled by the static block; entries 3 and 4 name the missing status in errors, and print
	 * uses entries 0 to 2.
	 */
	private static final String[] labels;

	static
	{
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[5];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int i = 0;
			// each character is XORed with a key that repeats every five positions
			while (i < chars.length)
			{
				char key;
				switch (i % 5)
				{
				case 0:
					key = 0x21;
					break;
				case 1:
					key = 0x51;
					break;
				case 2:
					key = 0x2A;
					break;
				case 3:
					key = 0x6F;
					break;
				default:
					key = 0x43;
				}
				chars[i] ^= key;
				i++;
			}
			decoded[index] = new String(chars).intern();
		}

		labels = decoded;

		setKey(KeyHolder.DecodeKey);
	}

	public TimeStampResp()
	{
		init();
	}

	/**
	 * Stores both arguments as given; a null token is simply omitted when encoding.
	 */
	public TimeStampResp(PKIStatusInfo status_, ContentInfo timeStampToken_)
	{
		status = status_;
		timeStampToken = timeStampToken_;
	}

	public TimeStampResp(PKIStatusInfo status_)
	{
		status = status_;
	}

	/**
	 * Reset at the start of decode so that an absent token cannot keep an earlier value.
	 */
	public void init()
	{
		status = null;
		timeStampToken = null;
	}

	/**
	 * Reads one response. With _explicit set, the SEQUENCE tag is matched here; otherwise _len is
	 * the content length supplied by the caller.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer _buf, boolean _explicit, int _len)
			throws Asn1Exception, IOException
	{
		int _seqLen;
		_seqLen = _len;
		if (_explicit)
		{
			try
			{ _seqLen = matchTag(_buf, Asn1Tag.SEQUENCE); }
			catch (Asn1Exception e_) { throw e_; }
		}
		else
		{}
		init();
		Asn1BerDecodeContext _bdc = new Asn1BerDecodeContext(_buf, _seqLen);
		IntHolder _lenH = new IntHolder();
		// Status and token share the same tag, so the first SEQUENCE is always taken as the status
		// and a second one as the token.
		if (_bdc.matchElemTag((short) 0, (short) 32, 16, _lenH, false))
		{
			status = new PKIStatusInfo();
			status.decode(_buf, true, _lenH.value);
		}
		else
		{
			throw new Asn1MissingRequiredException(_buf, labels[3]);
		}
		// the shared control flag aborts decoding as if the element were missing
		if (MessageImprint.controlFlag)
		{ throw new Asn1MissingRequiredException(_buf, labels[3]); }
		try
		{ if (_bdc.matchElemTag((short) 0, (short) 32, 16, _lenH, false))
		{
			timeStampToken = new ContentInfo();
			timeStampToken.decode(_buf, true, _lenH.value);
		}
		else
		{}
		// A third SEQUENCE inside the bounds is rejected as out of order; leftover elements with
		// other tags raise nothing here.
		if (!_bdc.expired())
		{
			Asn1Tag _tmpTag = _buf.peekTag();
			if (_tmpTag.equals((short) 0, (short) 32, 16))
			{ throw new Asn1SeqOrderException(); } 
		}
		else
		{ }
		}
		catch (Asn1Exception e_) {throw e_;}

	}

	/**
	 * Writes the token and then the status in front of it, because the buffer fills from the end,
	 * and returns the bytes written. For example, a 10-byte status and a 40-byte token with
	 * _explicit set give 50 plus a 2-byte header, so 52 is returned.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer _buf, boolean _explicit)
			throws Asn1Exception
	{

		int _totalLen = 0;

		int _valueLen;
		_valueLen = 0;
		if (timeStampToken != null)
		{
			_valueLen = timeStampToken.encode(_buf, true);
			_totalLen += _valueLen;
		}
		else
		{}
		if (status != null)
		{
			_valueLen = status.encode(_buf, true);
			_totalLen += _valueLen;

			if (MessageImprint.controlFlag)
			{ throw new Asn1MissingRequiredException(labels[4]); }
			// The SEQUENCE header is added only inside this branch, because a null status throws
			// before any header could be written.
			if (_explicit)
			{
				_totalLen += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
						_totalLen);
			}
			else
			{}
		}
		else
		{ throw new Asn1MissingRequiredException(labels[4]); } 
		return _totalLen;

	}

	/**
	 * Writes _varName with the first label, then each non-null field one level deeper, then an
	 * indented empty line.
	 */
	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		try
		{ indent(_out, _level);
		_out.println(_varName + labels[0]);
		if (status != null)
		{
			status.print(_out, labels[1], _level + 1);
		}
		else
		{}
		if (timeStampToken != null)
		{
			timeStampToken.print(_out, labels[2], _level + 1);
		}
		else
		{}
		}
		catch (Asn1MissingRequiredException e_) { throw e_; }
		indent(_out, _level);
		_out.println("");
	}
}

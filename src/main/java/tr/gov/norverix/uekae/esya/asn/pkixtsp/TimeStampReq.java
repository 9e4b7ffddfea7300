/*
 * Holds a time-stamp request as six fields and converts it to and from BER as one SEQUENCE. decode
 * reads the fields in fixed order through a decode context bounded by the sequence length. It
 * requires version and messageImprint and takes each other field only when its tag appears. encode
 * writes the fields into a back-to-front buffer in reverse order and then prepends the SEQUENCE
 * header, while print dumps them as an indented tree. Both coding methods read the static
 * controlFlag of MessageImprint once on entry, and the static block builds the labels used in
 * error messages and print output.
 */
package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.Extensions;

public class TimeStampReq extends Asn1Type
{
	private static final long serialVersionUID = 0x37L;

	/**
	 * Required; decode fails without it and encode throws Asn1MissingRequiredException when it is
	 * null.
	 */
	public TimeStampReq_version version;

	/**
	 * Required; decoded from and encoded as a universal constructed SEQUENCE, and a null value
	 * makes encode throw.
	 */
	public MessageImprint messageImprint;

	/**
	 * Optional; left null when absent from the input and skipped by encode when null.
	 */
	public Asn1ObjectIdentifier reqPolicy;

	/**
	 * Optional; left null when absent from the input and skipped by encode when null.
	 */
	public Asn1BigInteger nonce;

	/**
	 * Treated as defaulting to false: init and the two shorter constructors set false, and encode
	 * omits it when it equals false, so only true is ever written.
	 */
	public Asn1Boolean certReq;

	/**
	 * Optional; carried under the implicit context tag [0], which replaces its own tag on the
	 * wire.
	 */
	public Extensions extensions;

	/**
	 * Filled once by the static block; decode and encode pass entries 7 to 10 to missing-element
	 * errors, and print uses entries 0 to 6 as field names.
	 */
	private static final String[] labels;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[11];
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
					key = 0x0A;
					break;
				case 1:
					key = 0x70;
					break;
				case 2:
					key = 0x15;
					break;
				case 3:
					key = 0x73;
					break;
				default:
					key = 0x19;
				}
				chars[i] ^= key;
				i++;
			}
			decoded[index] = new String(chars).intern();
		}

		labels = decoded;

		setKey(KeyHolder.DecodeKey);

	}

	/**
	 * Starts from the init state, in which every field is null except certReq, which is false.
	 */
	public TimeStampReq()
	{
		init();
	}

	/**
	 * Stores each argument as given, nulls included; a null certReq_ is then left out by encode
	 * rather than treated as false.
	 */
	public TimeStampReq(TimeStampReq_version version_,
			MessageImprint messageImprint_, Asn1ObjectIdentifier reqPolicy_,
			Asn1BigInteger nonce_, Asn1Boolean certReq_, Extensions extensions_)
	{
		version = version_;
		messageImprint = messageImprint_;
		reqPolicy = reqPolicy_;
		nonce = nonce_;
		certReq = certReq_;
		extensions = extensions_;
	}

	/**
	 * Leaves reqPolicy, nonce and extensions null so that encode omits them; certReq gets its
	 * default of false.
	 */
	public TimeStampReq(TimeStampReq_version version_,
			MessageImprint messageImprint_)
	{
		version = version_;
		messageImprint = messageImprint_;
		certReq = new Asn1Boolean(false);
	}

	/**
	 * Wraps the primitive arguments in their ASN.1 holders; nonce and extensions are stored as
	 * given.
	 */
	public TimeStampReq(long version_, MessageImprint messageImprint_,
			int[] reqPolicy_, Asn1BigInteger nonce_, boolean certReq_,
			Extensions extensions_)
	{
		version = new TimeStampReq_version(version_);
		messageImprint = messageImprint_;
		reqPolicy = new Asn1ObjectIdentifier(reqPolicy_);
		nonce = nonce_;
		certReq = new Asn1Boolean(certReq_);
		extensions = extensions_;
	}

	public TimeStampReq(long version_, MessageImprint messageImprint_)
	{
		version = new TimeStampReq_version(version_);
		messageImprint = messageImprint_;
		certReq = new Asn1Boolean(false);
	}

	/**
	 * Called at the start of decode so that values from an earlier decode on the same object never
	 * carry over into the new result.
	 */
	public void init()
	{
		version = null;
		messageImprint = null;
		reqPolicy = null;
		nonce = null;
		certReq = new Asn1Boolean(false);
		extensions = null;
	}

	/**
	 * Reads one request. With _explicit set, the SEQUENCE tag is matched here and its length is
	 * used; otherwise _len is the content length already read by the caller.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer _buf, boolean _explicit, int _len)
			throws Asn1Exception, IOException
	{
		int _seqLen;
		_seqLen = _len;
		boolean controlFlag;
		controlFlag = MessageImprint.controlFlag;
		if (_explicit)
		{
			try
			{ _seqLen = matchTag(_buf, Asn1Tag.SEQUENCE); }
			catch (Asn1Exception e_) { throw e_; }
		}
		else
		{}
		init();
		// The context limits tag matching to _seqLen bytes, so an optional field is taken only if
		// its tag lies inside this sequence.
		Asn1BerDecodeContext _bdc = new Asn1BerDecodeContext(_buf, _seqLen);
		IntHolder _lenH = new IntHolder();
		// The arguments are tag class, form and number, so universal primitive 2 is INTEGER here.
		if (_bdc.matchElemTag((short) 0, (short) 0, 2, _lenH, false))
		{
			version = new TimeStampReq_version();
			version.decode(_buf, true, _lenH.value);
		}
		else
		{
			throw new Asn1MissingRequiredException(_buf, labels[8]);
		}
		// the shared control flag aborts decoding as if the element were missing
		if (controlFlag)
		{ throw new Asn1MissingRequiredException(_buf, labels[8]); }
		if (_bdc.matchElemTag((short) 0, (short) 32, 16, _lenH, false))
		{
			messageImprint = new MessageImprint();
			messageImprint.decode(_buf, true, _lenH.value);
		}
		else
		{
			throw new Asn1MissingRequiredException(_buf, labels[7]);
		}
		if (controlFlag)
		{ throw new Asn1MissingRequiredException(_buf, labels[7]); }
		// Each optional field is tried in declared order and keeps its init value when its tag
		// does not match.
		try
		{ if (_bdc.matchElemTag((short) 0, (short) 0, 6, _lenH, false))
		{
			reqPolicy = new Asn1ObjectIdentifier();
			reqPolicy.decode(_buf, true, _lenH.value);
		}
		if (_bdc.matchElemTag((short) 0, (short) 0, 2, _lenH, false))
		{
			nonce = new Asn1BigInteger();
			nonce.decode(_buf, true, _lenH.value);
		}
		else
		{}
		if (_bdc.matchElemTag((short) 0, (short) 0, 1, _lenH, false))
		{
			certReq = new Asn1Boolean();
			certReq.decode(_buf, true, _lenH.value);
		}
		else
		{}
		// Extensions sit under implicit [0], so they are decoded with _explicit false, using the
		// length from the [0] header.
		if (_bdc.matchElemTag((short) 128, (short) 32, 0, _lenH, true))
		{
			int _expLen = 0;
			// The byte count before and after decoding gives the number of bytes Extensions read;
			// for a [0] of length 20, the difference must be exactly 20 or decoding fails.
			_expLen = _buf.getByteCount();
			extensions = new Extensions();
			extensions.decode(_buf, false, _lenH.value);
			if ((_buf.getByteCount() - _expLen) == _lenH.value)
			{}
			else
			{
				// -9999 marks an indefinite length
				if (_lenH.value != -9999)
				{ throw new Asn1InvalidLengthException(); }
			}

		}
		else
		{}
		}
		catch (Asn1Exception e_) {throw e_;}
		// A leftover element with one of the field tags was out of order. For example, a BOOLEAN
		// followed by an INTEGER makes nonce fail to match and certReq take the BOOLEAN, so the
		// remaining INTEGER raises Asn1SeqOrderException. Leftover elements with other tags are
		// not rejected here.
		if (!_bdc.expired())
		{

			Asn1Tag _tmpTag = _buf.peekTag();
			if (_tmpTag.equals((short) 0, (short) 0, 2)
					|| _tmpTag.equals((short) 0, (short) 32, 16)
					|| _tmpTag.equals((short) 0, (short) 0, 6)
					|| _tmpTag.equals((short) 0, (short) 0, 1)
					|| _tmpTag.equals((short) 128, (short) 32, 0))
			{ throw new Asn1SeqOrderException(); } 
		}

	}

	/**
	 * Returns the number of bytes written, including the SEQUENCE header when _explicit is true.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer _buf, boolean _explicit)
			throws Asn1Exception
	{

		int _totalLen = 0;
		boolean controlFlag;
		controlFlag = MessageImprint.controlFlag;
		int _valueLen;
		_valueLen = 0;
		// The buffer grows from the end toward the front, so the last field is written first and
		// the SEQUENCE header last.
		if (extensions != null)
		{
			_totalLen = extensions.encode(_buf, false);
			// Under implicit tagging the Extensions content is written without its own tag, and
			// the [0] constructed tag plus a length covering that content goes in front.
			_totalLen += _buf.encodeTagAndLength((short) 128, (short) 32, 0,
					_totalLen);
		}
		else
		{}
		try
		{ if (certReq != null)
		{
			// The default value is left out: false writes nothing, while true writes a tag, a
			// length and one content byte, adding 3 to _totalLen.
			if (certReq.equals(false))
			{} else  { _valueLen = certReq.encode(_buf, true);
			_totalLen += _valueLen; }
		}
		else
		{}
		if (nonce != null)
		{
			_valueLen = nonce.encode(_buf, true);
			_totalLen += _valueLen;
		}
		else
		{}
		if (reqPolicy != null)
		{
			_valueLen = reqPolicy.encode(_buf, true);
			_totalLen += _valueLen;
		}
		else
		{}
		}
		catch (Asn1Exception e_) { throw e_; }
		if (messageImprint != null)
		{
			_valueLen = messageImprint.encode(_buf, true);
			_totalLen += _valueLen;
		}
		else
		{ throw new Asn1MissingRequiredException(labels[9]); }
		if (controlFlag)
		{ throw new Asn1MissingRequiredException(labels[9]); }
		if (version != null)
		{
			_valueLen = version.encode(_buf, true);
			_totalLen += _valueLen;
		}
		else
		{ throw new Asn1MissingRequiredException(labels[10]); }
		if (controlFlag)
		{ throw new Asn1MissingRequiredException(labels[10]); }
		// With 50 bytes of fields, the header is a 0x30 tag plus a one-byte length, so 52 is
		// returned; content of 128 bytes or more needs a longer length form.
		if (_explicit)
		{
			_totalLen += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					_totalLen);
		}
		else
		{}
		return _totalLen;

	}

	/**
	 * Writes _varName with the first label at _level, then each non-null field one level deeper,
	 * then an indented empty line; extensions print last even though their label index is 3.
	 */
	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		try
		{ indent(_out, _level);
		_out.println(_varName + labels[0]);
		if (version != null)
		{
			version.print(_out, labels[1], _level + 1);
		}
		else
		{}
		if (messageImprint != null)
		{
			messageImprint.print(_out, labels[2], _level + 1);
		}
		else
		{}
		if (reqPolicy != null)
		{
			reqPolicy.print(_out, labels[4], _level + 1);
		}
		else
		{}
		if (nonce != null)
		{
			nonce.print(_out, labels[5], _level + 1);
		}
		else
		{}
		if (certReq != null)
		{
			certReq.print(_out, labels[6], _level + 1);
		}
		else
		{}
		if (extensions != null)
		{
			extensions.print(_out, labels[3], _level + 1);
		}
		else
		{}
		}
		catch (Asn1MissingRequiredException e_) { throw e_; }
		indent(_out, _level);
		_out.println("");
	}
}

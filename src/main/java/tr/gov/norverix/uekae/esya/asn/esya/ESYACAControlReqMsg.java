/*
 * Represents an ASN.1 SEQUENCE holding a required enumerated islemtipi and an optional
 * ESYAParametreleri params, coded with BER. decode matches the SEQUENCE tag when explicit and
 * clears both fields. It then reads islemtipi as a universal ENUMERATED (tag 10), then params if a
 * constructed SEQUENCE (tag 16) follows. encode writes params, then islemtipi, then the header,
 * because the ASN1C encode buffer is filled from its end.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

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

public class ESYACAControlReqMsg extends Asn1Type
{
	private static final long serialVersionUID = 55;

	/**
	 * Required: encode throws Asn1MissingRequiredException when this is null.
	 */
	public ESYACAControlReqMsg_islemtipi islemtipi = null;
   
	/**
	 * Optional: left null when absent on decode, and skipped by encode and print when null.
	 */
	public tr.gov.norverix.uekae.esya.asn.esya.ESYAParametreleri params;
   
	/**
	 * Index 0 and 4 name the missing field in exceptions, 2 is the print header, and 1 and 3 are
	 * the child names passed to print.
	 */
	private static final String[] labels = unmask(new String[] {
		"",
		"",
		"",
		"",
		""
	}, new int[] { 25, 35, 50, 93, 1 });

	static
	{
		setKey(KeyHolder.DecodeKey);
	}

	/**
	 * XORs every character of the masked strings with the repeating key.
	 */
	private static String[] unmask (String[] masked, int[] key)
	{
		String[] result = new String[masked.length];
		for (int i = 0; i < masked.length; i++) {
			char[] chars = masked[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}

	public ESYACAControlReqMsg ()
	{
		init ();
	}

	public ESYACAControlReqMsg (
		ESYACAControlReqMsg_islemtipi islemtipi_,
		tr.gov.norverix.uekae.esya.asn.esya.ESYAParametreleri params_)
	{
		islemtipi = islemtipi_;
		params = params_;
	}

	/**
	 * params keeps its default of null, so it is simply omitted on encode.
	 */
	public ESYACAControlReqMsg (
		ESYACAControlReqMsg_islemtipi islemtipi_)
	{
		islemtipi = islemtipi_;
	}

	public void init ()
	{
		islemtipi = null;
		params = null;
	}

	public void decode (Asn1BerDecodeBuffer _b, boolean _expl, int _len)
		throws Asn1Exception, IOException
	{
		int _mlen = 0;
		Asn1Tag _mtag = null;
		Asn1BerDecodeContext _dc = null;

		if (_expl) {
			// matchTag consumes the SEQUENCE tag and length and returns the content length; when
			// not explicit the caller's _len is used instead.
			_mlen = matchTag(_b, Asn1Tag.SEQUENCE);
		} else {
			_mlen = _len;
		}

		// Clearing first keeps an absent params from retaining a value from an earlier decode into
		// the same object.
		init ();

		// The context is bounded to _mlen bytes, so expired() reports when the sequence content is
		// used up.
		_dc = new Asn1BerDecodeContext (_b, _mlen);
		IntHolder _lh = new IntHolder ();

		// Tag class 0 is universal, form 0 is primitive and number 10 is ENUMERATED; _lh receives
		// the element length.
		if (_dc.matchElemTag((short) 0, (short) 0, 10, _lh, false))
		{
			islemtipi = ESYACAControlReqMsg_islemtipi.valueOf (_b.decodeEnumValue (ESYACAControlReqMsg_islemtipi.TAG, true, _lh.value));

			// when the flag is set the required element is reported as missing
			if (_esyaValues.disabled) {
				throw new Asn1MissingRequiredException (_b, labels[0]);
			}
	
			// Form 32 is constructed and number 16 is SEQUENCE; without a match params stays null.
			if (_dc.matchElemTag((short) 0, (short) 32, 16, _lh, false))
			{
				params = new tr.gov.norverix.uekae.esya.asn.esya.ESYAParametreleri();
				params.decode(_b, true, _lh.value);
			}
	
			// Leftover bytes that start with either known tag mean a repeated or out-of-order
			// element, such as a second ENUMERATED after params; other tags are left unread
			// without error.
			if (!_dc.expired()) {
				_mtag = _b.peekTag();
				if (_mtag.equals((short) 0, (short) 0, 10) ||
					_mtag.equals((short) 0, (short) 32, 16))
				throw new Asn1SeqOrderException ();
			}
		} else throw new Asn1MissingRequiredException
			(_b, labels[0]);
	}

	public int encode (Asn1BerEncodeBuffer _b, boolean _explicit)
		throws Asn1Exception
	{
		int _totallen = 0;
		int _seqlen = 0;

		if (params != null) {
			_seqlen += params.encode (_b, true);
		}
		if (islemtipi != null) {
			_seqlen += islemtipi.encode (_b, true);
			// when the flag is set the required element is reported as missing
			if (_esyaValues.disabled) {
				throw new Asn1MissingRequiredException (labels[4]);
			}
		} else throw new Asn1MissingRequiredException (labels[4]);

		// The header is added only when explicit, so implicit callers can supply their own tag.
		if (_explicit) {
			_totallen += _b.encodeTagAndLength
				(Asn1Tag.SEQUENCE, _seqlen);
		}
		_totallen += _seqlen;



		// Total bytes written: the content length plus the header length when explicit.
		return _totallen;
	}

	public void print (PrintStream _out, String _varName, int _level)
	{
		indent (_out, _level);
		// The header line is followed by the present children at _level + 1 and then an indented
		// empty line closing the block.
		_out.println (_varName + labels[2]);

		if (islemtipi != null) {
			islemtipi.print (_out, labels[1], _level + 1);
		}

		if (params != null) {
			params.print (_out, labels[3], _level + 1);
		}
		indent (_out, _level);
		_out.println ("");
	}

}

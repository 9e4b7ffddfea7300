/*
 * Holds an X.509 authority key identifier as three optional fields and converts it to and from BER
 * with the ASN1J runtime. decode clears every field with init, then reads context tags [0], [1]
 * and [2] in that order and keeps only those present. encode writes whichever fields are non-null
 * and can wrap them in a SEQUENCE header. equals and hashCode compare the same three fields
 * null-safely, and print writes the present fields one level below a header line.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AuthorityKeyIdentifier extends Asn1Type
{
	private static final long serialVersionUID =  55L;

	/**
	 * Each of these three public fields may be null, meaning that element is absent; encode skips
	 * null fields and decode leaves missing ones null.
	 */
	public Asn1OctetString keyIdentifier;
	public GeneralNames authorityCertIssuer;
	public Asn1BigInteger authorityCertSerialNumber;

	public AuthorityKeyIdentifier()
	{
		init();
	}

	/**
	 * Stores the given references as they are; any of them may be null to leave that element out
	 * of the encoding.
	 */
	public AuthorityKeyIdentifier(Asn1OctetString keyIdentifier, GeneralNames authorityCertIssuer, Asn1BigInteger authorityCertSerialNumber)
	{
		this.keyIdentifier = keyIdentifier;
		this.authorityCertIssuer = authorityCertIssuer;
		this.authorityCertSerialNumber = authorityCertSerialNumber;
	}

	public AuthorityKeyIdentifier(byte[] keyIdentifier, GeneralNames authorityCertIssuer, Asn1BigInteger authorityCertSerialNumber)
	{
		// Wraps the raw bytes in an octet string; the other two arguments are kept by reference.
		this.keyIdentifier = new Asn1OctetString(keyIdentifier);
		this.authorityCertIssuer = authorityCertIssuer;
		this.authorityCertSerialNumber = authorityCertSerialNumber;
	}

	public void init()
	{
		keyIdentifier = null;
		authorityCertIssuer = null;
		authorityCertSerialNumber = null;
	}

	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject) return true;
		if (!(pObject instanceof AuthorityKeyIdentifier)) return false;

		final AuthorityKeyIdentifier other = (AuthorityKeyIdentifier) pObject;

		// A field matches only if both sides are null or the non-null side's equals accepts the
		// other side's value.
		if (keyIdentifier == null)
		{
			if (other.keyIdentifier != null) return false;
		}
		else if (!keyIdentifier.equals(other.keyIdentifier)) return false;

		if (authorityCertIssuer == null)
		{
			if (other.authorityCertIssuer != null) return false;
		}
		else if (!authorityCertIssuer.equals(other.authorityCertIssuer)) return false;

		if (authorityCertSerialNumber == null)
		{
			if (other.authorityCertSerialNumber != null) return false;
		}
		else if (!authorityCertSerialNumber.equals(other.authorityCertSerialNumber)) return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Null fields are skipped rather than mixed in, so with only keyIdentifier set the result
		// is 31 * 1 + keyIdentifier.hashCode().
		if (keyIdentifier != null)
			result = prime * result + keyIdentifier.hashCode();
		if (authorityCertIssuer != null)
			result = prime * result + authorityCertIssuer.hashCode();
		if (authorityCertSerialNumber != null)
			result = prime * result + authorityCertSerialNumber.hashCode();

		return result;
	}

	public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int tlvByteCount)
		throws Asn1Exception, IOException
	{
		int implLen;
		// With explicit true the outer SEQUENCE tag is read here and its length used; otherwise
		// the caller has already read the tag and passes the content length.
		if (explicit)
			implLen = matchTag(__b, Asn1Tag.SEQUENCE);
		else
			implLen = tlvByteCount;
		// Fields are cleared first so elements missing from this input stay null instead of
		// keeping values from an earlier decode.
		init();
		Asn1BerDecodeContext __bc = new Asn1BerDecodeContext(__b, implLen);
		IntHolder lenHolder = new IntHolder();

		// decode keyIdentifier
		if (__bc.matchElemTag(Asn1Tag.CTXT, (short) 0, 0, lenHolder, true))
		{
			// Tag [0] replaces the octet string's own tag, so the body is decoded with explicit
			// false, using the length found by the tag match.
			keyIdentifier = new Asn1OctetString();
			keyIdentifier.decode(__b, false, lenHolder.value);
		}

		// decode authorityCertIssuer
		if (__bc.matchElemTag(Asn1Tag.CTXT, (short) 32, 1, lenHolder, true))
		{
			// The issuer uses a constructed [1] tag, the 32 flag, and the bytes consumed are
			// counted so they can be checked against the declared length.
			int startByteCount = __b.getByteCount();
			authorityCertIssuer = new GeneralNames();
			authorityCertIssuer.decode(__b, false, lenHolder.value);
			int byteCount = __b.getByteCount() - startByteCount;
			// The check fails when the GeneralNames content did not use exactly its declared
			// length, but is skipped when the length holder holds -9999.
			if ((byteCount != lenHolder.value) && (lenHolder.value != -9999))
				throw new Asn1InvalidLengthException();
		}

		// decode authorityCertSerialNumber
		if (__bc.matchElemTag(Asn1Tag.CTXT, (short) 0, 2, lenHolder, true))
		{
			// The serial number under implicit [2] is decoded as a bare integer body.
			authorityCertSerialNumber = new Asn1BigInteger();
			authorityCertSerialNumber.decode(__b, false, lenHolder.value);
		}

		// Tags are matched only in the order [0], [1], [2], so a known tag still left inside the
		// sequence is a repeat or out of order, for example [0] after [2].
		if (!__bc.expired())
		{
			Asn1Tag tag = __b.peekTag();
			if (tag.equals(Asn1Tag.CTXT, (short) 0, 0) || tag.equals(Asn1Tag.CTXT, (short) 32, 1) || tag.equals(Asn1Tag.CTXT, (short) 0, 2))
				throw new Asn1SeqOrderException();
		}
	}

	public int encode(Asn1BerEncodeBuffer __b, boolean explicit)
		throws Asn1Exception
	{
		// Fields are written last first because each element's tag and length are added after its
		// content, so the buffer grows toward the front and the finished bytes read [0], [1], [2].
		int encLen = 0;

		// encode authorityCertSerialNumber
		if (authorityCertSerialNumber != null)
		{
			int elemLen = authorityCertSerialNumber.encode(__b, false);
			// encLen adds both the content length and the header bytes returned by the tag call.
			encLen += elemLen + __b.encodeTagAndLength(Asn1Tag.CTXT, (short) 0, 2, elemLen);
		}

		// encode authorityCertIssuer
		if (authorityCertIssuer != null)
		{
			int elemLen = authorityCertIssuer.encode(__b, false);
			encLen += elemLen + __b.encodeTagAndLength(Asn1Tag.CTXT, (short) 32, 1, elemLen);
		}

		// encode keyIdentifier
		if (keyIdentifier != null)
		{
			int elemLen = keyIdentifier.encode(__b, false);
			encLen += elemLen + __b.encodeTagAndLength(Asn1Tag.CTXT, (short) 0, 0, elemLen);
		}

		// The SEQUENCE header wraps the total content length; with explicit false the caller adds
		// its own tag.
		if (explicit)
		{
			int explicitLen = __b.encodeTagAndLength(Asn1Tag.SEQUENCE, encLen);
			encLen += explicitLen;
		}

		return encLen;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		int indent = _level;
		indent(_out, indent);
		// The header line comes first, then each present field one level deeper, then a closing
		// line at the header's level.
		_out.println(_varName + printLabels[2]); /* constructed */
		if (keyIdentifier != null)
			keyIdentifier.print(_out, printLabels[0], indent + 1);

		if (authorityCertIssuer != null)
			authorityCertIssuer.print(_out, printLabels[1], indent + 1);

		if (authorityCertSerialNumber != null)
			authorityCertSerialNumber.print(_out, printLabels[3], indent + 1);
		indent(_out, indent);
		_out.println("");
	}

	static private final String[] printLabels = new String[] { decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel("") };

	static
	{
		setKey(KeyHolder.DecodeKey);
	}

	// XORs each character with a repeating five-value mask
	private static String decodeLabel(String encoded)
	{
		// Position 7 takes the mask for 7 % 5 = 2, which is 64, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 34;
					break;
				default:
					mask = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}

/*
 * Encodes and decodes a BER SEQUENCE holding three required CMPCertificate values in the fixed
 * order oldWithNew, newWithOld, newWithNew. For each slot, decode checks that content remains and
 * that the next tag is one a CMPCertificate may start with. It throws Asn1MissingRequiredException
 * when either check fails. encode writes the three certificates in reverse into the
 * backwards-filled buffer, throws the same exception for any null field, and adds the SEQUENCE
 * header only when explicit is true.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class CAKeyUpdAnnContent extends Asn1Type
{
	/**
	 * encode and decode both require all three fields; a null is only seen after construction or
	 * before a decode completes.
	 */
	public CMPCertificate oldWithNew;
	public CMPCertificate newWithOld;
	public CMPCertificate newWithNew;
	/// <summary>
	/// Constructor for CAKeyUpdAnnContent
	/// </summary>
	public CAKeyUpdAnnContent()
	{
		init();
	}

	/// <summary>
	/// Constructor for CAKeyUpdAnnContent
	/// </summary>
	public CAKeyUpdAnnContent(CMPCertificate oldWithNew_,CMPCertificate newWithOld_,CMPCertificate newWithNew_)
	{
		// Stores the references as given, with no null checks; a null argument surfaces later as
		// an encode failure.
		this.oldWithNew = oldWithNew_;
		this.newWithOld = newWithOld_;
		this.newWithNew = newWithNew_;
	}

	public void init()
	{
		this.oldWithNew = null;
		this.newWithOld = null;
		this.newWithNew = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException
	{
		if (explicit)
			implicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);

		// Clears fields first so a failed decode leaves null in the slots it did not reach, not
		// values from a prior decode.
		init();
		// Limits tag checks to implicitLength bytes; once they are consumed, expired() is true and
		// any slot still unfilled counts as missing.
		Asn1BerDecodeContext  context = new Asn1BerDecodeContext(buffer, implicitLength);
		IntHolder     lenHolder = new IntHolder();

		if (!context.expired())
		{
			Asn1Tag tlvTag = buffer.peekTag();

			// Accepts a universal SEQUENCE or a constructed application-class tag 33 or 34, whose
			// high tag numbers encode as 0x7F 0x21 and 0x7F 0x22; the certificate is decoded with
			// explicit true so it reads that tag itself.
			if (tlvTag.equals((short)0, (short)32, 16) ||
			    tlvTag.equals((short)64, (short)32, 33) ||
				tlvTag.equals((short)64, (short)32, 34))
			{ 
				oldWithNew = new CMPCertificate  ();
				oldWithNew.decode(buffer, true, lenHolder.value);
			}
			else
				throw new Asn1MissingRequiredException(
					buffer, fieldLabels[1]);
		}
		else
			throw new Asn1MissingRequiredException(
				buffer, fieldLabels[5]);

		// Same check for the second slot; content that ends right after oldWithNew throws here, so
		// a SEQUENCE with one certificate fails.
		if (!context.expired())
		{
			Asn1Tag tlvTag = buffer.peekTag();

			if (tlvTag.equals((short)0, (short)32, 16) ||
			    tlvTag.equals((short)64, (short)32, 33) ||
				tlvTag.equals((short)64, (short)32, 34))
			{ 
				newWithOld = new CMPCertificate  ();
				newWithOld.decode(buffer, true, lenHolder.value);
			}
			else
				throw new Asn1MissingRequiredException(
					buffer, fieldLabels[2]);
		}
		else
			throw new Asn1MissingRequiredException(
				buffer, fieldLabels[4]);

		// Third slot; decode returns after it without inspecting anything left in the context.
		if (!context.expired())
		{
			Asn1Tag tlvTag = buffer.peekTag();

			if (tlvTag.equals((short)0, (short)32, 16) ||
			    tlvTag.equals((short)64, (short)32, 33) ||
				tlvTag.equals((short)64, (short)32, 34))
			{ 
				newWithNew = new CMPCertificate  ();
				newWithNew.decode(buffer, true, lenHolder.value);
			}
			else
				throw new Asn1MissingRequiredException(
					buffer, fieldLabels[3]);
		}
		else
			throw new Asn1MissingRequiredException(
				buffer, fieldLabels[0] );
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception
	{
		int tmpLen, encodeLength = 0;

		
		// newWithNew is written first because the buffer grows backwards, leaving oldWithNew first
		// in the output; each encode call with explicit true includes that certificate's own
		// header.
		if (newWithNew != null)
		{
			tmpLen = newWithNew.encode(buffer, true);
			encodeLength += tmpLen;
		}
		else
			throw new Asn1MissingRequiredException(fieldLabels[8]);

		if (newWithOld != null)
		{
			tmpLen = newWithOld.encode(buffer, true);
			encodeLength += tmpLen;
		}
		else
			throw new Asn1MissingRequiredException(fieldLabels[7]);

		if (oldWithNew != null)
		{
			tmpLen = oldWithNew.encode(buffer, true);
			encodeLength += tmpLen;
		}
		else
			throw new Asn1MissingRequiredException(fieldLabels[6]);

		// E.g. certificates of 300, 310 and 320 bytes give 930 content bytes, and the header adds
		// a tag byte plus the long-form length 0x82 0x03 0xA2, returning 934.
		if (explicit) {
			encodeLength += buffer.encodeTagAndLength(
				Asn1Tag.SEQUENCE, encodeLength);
		}
		return encodeLength;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		// Prints the header line, each set certificate one level deeper, then an indented blank
		// line; a null field is skipped rather than reported.
		indent(_out, _level); _out.println( _varName + fieldLabels[9] );
		if (oldWithNew!= null ) {
			oldWithNew.print( _out, fieldLabels[10], _level + 1 ) ; 
		}
		if (newWithOld!= null ) {
			newWithOld.print( _out, fieldLabels[11], _level + 1 ) ; 
		}
		if (newWithNew!= null ) {
			newWithNew.print( _out, fieldLabels[12], _level + 1 ) ; 
		}
		indent(_out, _level); _out.println();
	}
	
	private static final long serialVersionUID = 55L;

	/**
	 * Built once at class load; decode, encode and print index into it for exception and print
	 * labels.
	 */
	private static final String[] fieldLabels;
	static {
		String[] s = new String[13];
		s[0] = decodeLabel("");
		s[1] = decodeLabel("");
		s[2] = decodeLabel("");
		s[3] = decodeLabel("");
		s[4] = decodeLabel("");
		s[5] = decodeLabel("");
		s[6] = decodeLabel("");
		s[7] = decodeLabel("");
		s[8] = decodeLabel("");
		s[9] = decodeLabel("");
		s[10] = decodeLabel("");
		s[11] = decodeLabel("");
		s[12] = decodeLabel("");
		fieldLabels = s;
		setKey(KeyHolder.DecodeKey);
	}

	// XORs each character with a repeating five-value key
	private static String decodeLabel(String encoded)
	{
		char c[] = encoded.toCharArray();
		// The key value is chosen by n % 5, so indices 0, 5 and 10 use 0x48 and index 3 uses 0x30;
		// each result is interned.
		for (int n = 0; n < c.length; n++) {
			int j = c[n];
			switch (n % 5) { case 0: j ^= 0x48; break; case 1: j ^= 0x0e; break; case 2: j ^= 0x73; break; case 3: j ^= 0x30; break; default: j ^= 0x09; }
			c[n] = (char) j;
		}
		return (new String(c)).intern();
	}
}

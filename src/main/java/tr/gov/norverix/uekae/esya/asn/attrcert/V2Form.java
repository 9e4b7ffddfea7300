/*
 * Encodes and decodes a BER SEQUENCE of three optional parts: a GeneralNames issuer name, a
 * context-tagged [0] IssuerSerial and a context-tagged [1] ObjectDigestInfo. decode resets every
 * field with init and then tries each element in sequence order. A field stays null when its tag
 * is absent, and a known tag seen after its slot is rejected. encode writes the present fields
 * last to first and returns the byte count, adding the SEQUENCE header only when explicit is true.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;

/// <summary>
/// ASN.1 SEQUENCE codec 
/// </summary>
public class V2Form extends Asn1Type
{
	/**
	 * Optional members; null means the element is absent, and both encode and print skip a null
	 * field.
	 */
	public GeneralNames issuerName;
	public IssuerSerial baseCertificateID;
	public ObjectDigestInfo objectDigestInfo;
	/// <summary>
	/// Constructor for V2Form
	/// </summary>
	public V2Form()
	{
		init();
	}

	/// <summary>
	/// Constructor for V2Form
	/// </summary>
	public V2Form(GeneralNames issuerName_,IssuerSerial baseCertificateID_,ObjectDigestInfo objectDigestInfo_)
	{
		this.issuerName = issuerName_;
		this.baseCertificateID = baseCertificateID_;
		this.objectDigestInfo = objectDigestInfo_;
	}

	/**
	 * decode calls this first, so on a reused object a field whose element is absent in the new
	 * input does not keep its earlier value.
	 */
	public void init()
	{
		this.issuerName = null;
		this.baseCertificateID = null;
		this.objectDigestInfo = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException
	{
		// With explicit false the caller has already consumed the SEQUENCE tag and passes its
		// content length in implicitLength.
		if (explicit)
			implicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);

		int lastByteCount = 0;
		int elemLen;

		int seqLen = implicitLength;

		init();
		// The context bounds tag matching to seqLen bytes, so matchElemTag only succeeds inside
		// this SEQUENCE and expired() reports when its content is used up.
		Asn1BerDecodeContext  context = new Asn1BerDecodeContext(buffer, seqLen);
		IntHolder     lenHolder = new IntHolder();

		// Universal class 0, constructed 32, number 16 is a SEQUENCE; GeneralNames is decoded with
		// explicit true so it reads that tag and length itself.
		if ( context.matchElemTag((short)0, (short)32, 16, lenHolder, false) )
		{
			 {
				issuerName = new GeneralNames  ();
				issuerName.decode(buffer, true, lenHolder.value);
			}
		}

		// Context class 128 plus constructed 32 with number 0 gives tag byte 0xA0; the content is
		// decoded with explicit false because the [0] tag stands in place of the IssuerSerial tag.
		if ( context.matchElemTag((short)128, (short)32, 0, lenHolder, true) )
		{
			lastByteCount = buffer.getByteCount();

			{
				baseCertificateID = new IssuerSerial  ();
				baseCertificateID.decode(buffer, false, lenHolder.value);
			}

			// Bytes consumed must equal the declared length, e.g. a declared 12 with only 10 bytes
			// read throws Asn1InvalidLengthException; a holder value of -9999 skips this check.
			elemLen = buffer.getByteCount() - lastByteCount;
			if(elemLen != lenHolder.value && lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}

		// Same pattern as [0], with tag byte 0xA1 for ObjectDigestInfo.
		if ( context.matchElemTag((short)128, (short)32, 1, lenHolder, true) )
		{
			lastByteCount = buffer.getByteCount();

			{
				objectDigestInfo = new ObjectDigestInfo  ();
				objectDigestInfo.decode(buffer, false, lenHolder.value);
			}

			elemLen = buffer.getByteCount() - lastByteCount;
			if(elemLen != lenHolder.value && lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}

		// Leftover content whose tag matches one of the three fields means that element came after
		// its slot, so Asn1SeqOrderException is thrown; any other leftover tag is not rejected
		// here.
		if (!(context.expired()))
		{
			Asn1Tag tlvTag = buffer.peekTag();

			if (tlvTag.equals((short)0, (short)32, 16) || 
			    tlvTag.equals((short)128, (short)32, 0) ||
				tlvTag.equals((short)128, (short)32, 1)) 
				throw new Asn1SeqOrderException();
		}	
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception
	{
		int tmpLen, encodeLength = 0;

		
		// Fields are encoded last first because the buffer is filled backwards; a tmpLen of 20 for
		// objectDigestInfo plus a two-byte 0xA1 header adds 22 to encodeLength.
		if (objectDigestInfo != null)
		{
			tmpLen = objectDigestInfo.encode(buffer, false);
			encodeLength += tmpLen;
			encodeLength += buffer.encodeTagAndLength(
				(short) 128, (short) 32, 1, tmpLen);
		}

		if (baseCertificateID != null)
		{
			tmpLen = baseCertificateID.encode(buffer, false);
			encodeLength += tmpLen;
			encodeLength += buffer.encodeTagAndLength(
				(short) 128, (short) 32, 0, tmpLen);
		}

		if (issuerName != null)
		{
			// Encoded with explicit true, so the returned length already includes the GeneralNames
			// SEQUENCE header and no tag is added here.
			tmpLen = issuerName.encode(buffer, true);
			encodeLength += tmpLen;
		}

		// The outer header covers the summed field bytes, and the returned length includes it only
		// in this case.
		if (explicit) {
			encodeLength += buffer.encodeTagAndLength(
				Asn1Tag.SEQUENCE, encodeLength);
		}
		return encodeLength;
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		// Prints a header line, each present field one level deeper, then an indented empty line.
		indent(_out, _level); _out.println( _varName + fieldLabels[3] );
		if (issuerName!= null ) {
			issuerName.print( _out, fieldLabels[0], _level + 1 ) ; 
		}
		if (baseCertificateID!= null ) {
			baseCertificateID.print( _out, fieldLabels[2], _level + 1 ) ; 
		}
		if (objectDigestInfo!= null ) {
			objectDigestInfo.print( _out, fieldLabels[1], _level + 1 ) ; 
		}
		indent(_out, _level); _out.println();
	}
	
	private static final long serialVersionUID = 55L;

	/**
	 * Built once when the class loads and read by print.
	 */
	private static final String[] fieldLabels;
	static {
		String[] s = new String[4];
		s[0] = decodeLabel("");
		s[1] = decodeLabel("");
		s[2] = decodeLabel("");
		s[3] = decodeLabel("");
		fieldLabels = s;
		setKey(KeyHolder.DecodeKey);
	}

	// XORs each character with a repeating five-value key
	private static String decodeLabel(String encoded)
	{
		char c[] = encoded.toCharArray();
		// Index n uses key value n % 5, so index 7 is XORed with 0x2d and index 10 wraps back to
		// 0x47; the result is interned.
		for (int n = 0; n < c.length; n++) {
			int j = c[n];
			switch (n % 5) { case 0: j ^= 0x47; break; case 1: j ^= 0x3c; break; case 2: j ^= 0x2d; break; case 3: j ^= 0x47; break; default: j ^= 0x77; }
			c[n] = (char) j;
		}
		return (new String(c)).intern();
	}
}

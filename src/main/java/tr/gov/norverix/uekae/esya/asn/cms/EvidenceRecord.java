package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class EvidenceRecord
extends Asn1Type
{


	public EvidenceRecord_version version;
	public _SeqOfAlgorithmIdentifier digestAlgorithms;
	public CryptoInfos cryptoInfos;
	public EncryptionInfo encryptionInfo;
	public ArchiveTimeStampSequence archiveTimeStampSequence;



	public EvidenceRecord ()
	{
		init();
	}

	public EvidenceRecord (
		EvidenceRecord_version version_,
		_SeqOfAlgorithmIdentifier digestAlgorithms_,
		CryptoInfos cryptoInfos_,
		EncryptionInfo encryptionInfo_,
		ArchiveTimeStampSequence archiveTimeStampSequence_)
	{
		version = version_;
		digestAlgorithms = digestAlgorithms_;
		cryptoInfos = cryptoInfos_;
		encryptionInfo = encryptionInfo_;
		archiveTimeStampSequence = archiveTimeStampSequence_;
	}

	public EvidenceRecord (
		EvidenceRecord_version version_,
		_SeqOfAlgorithmIdentifier digestAlgorithms_,
		ArchiveTimeStampSequence archiveTimeStampSequence_)
	{
		version = version_;
		digestAlgorithms = digestAlgorithms_;
		archiveTimeStampSequence = archiveTimeStampSequence_;
	}

	public EvidenceRecord (
		long version_,
		_SeqOfAlgorithmIdentifier digestAlgorithms_,
		CryptoInfos cryptoInfos_,
		EncryptionInfo encryptionInfo_,
		ArchiveTimeStampSequence archiveTimeStampSequence_)
	{
		version = new EvidenceRecord_version (version_);
		digestAlgorithms = digestAlgorithms_;
		cryptoInfos = cryptoInfos_;
		encryptionInfo = encryptionInfo_;
		archiveTimeStampSequence = archiveTimeStampSequence_;
	}

	public EvidenceRecord (
		long version_,
		_SeqOfAlgorithmIdentifier digestAlgorithms_,
		ArchiveTimeStampSequence archiveTimeStampSequence_)
	{
		version = new EvidenceRecord_version (version_);
		digestAlgorithms = digestAlgorithms_;
		archiveTimeStampSequence = archiveTimeStampSequence_;
	}


	/**
	* Initialize all members to null.
	**/
	public void init ()
	{
		version = null;
		digestAlgorithms = null;
		cryptoInfos = null;
		encryptionInfo = null;
		archiveTimeStampSequence = null;
	}



	/**
	* Labels are stored masked and unmasked when the class is loaded.
	**/
	private static final String [] labels = {unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask("")};

	static
	{
		setKey (KeyHolder.DecodeKey);
	}

	private static String unmask (String masked)
	{
		char[] chars = masked.toCharArray ();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 29;
					break;
				default:
					mask = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String (chars).intern ();
	}




	/**
	* Decode this object from the specified ASN.1 BER data stream.
	* @param buffer The ASN.1 BER decode data stream.
	* @param explicit If true the Sequence tag and length are
	*	decoded from the stream. If false, then the tag and length
	*	have already been decoded and the length is passed in len.
	* @param len The length of the encoded member data from
	*	the ASN.1 BER stream. Only required if explicit is false.
	* @exception Asn1Exception If an error occurs decoding the data.
	* @exception java.io.IOException If an I/O error occurs.
	**/
	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int len)
	throws Asn1Exception, IOException
	{
		int dataLength;
		try
		{
			dataLength = explicit ? matchTag (buffer, Asn1Tag.SEQUENCE) : len;
		}
		catch (Asn1Exception e)
		{
			throw e;
		}


		init ();


		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext (buffer, dataLength);
		IntHolder lengthHolder = new IntHolder ();




		if (context.matchElemTag ((short)0x00, (short)0x00, 2, lengthHolder, false))
		{
			version = new EvidenceRecord_version ();
			version.decode (buffer, true, lengthHolder.value);
		}
		else
		{
			throw new Asn1MissingRequiredException (buffer, labels[2]);
		}




		if (context.matchElemTag ((short)0x00, (short)0x20, 16, lengthHolder, false))
		{
			digestAlgorithms = new _SeqOfAlgorithmIdentifier ();
			digestAlgorithms.decode (buffer, true, lengthHolder.value);
		}
		else
		{
			throw new Asn1MissingRequiredException (buffer, labels[1]);
		}




		if (context.matchElemTag ((short)0x80, (short)0x20, 0, lengthHolder, true))
		{
			int openLen = buffer.getByteCount ();
			cryptoInfos = new CryptoInfos ();
			cryptoInfos.decode (buffer, true, lengthHolder.value);
			openLen = buffer.getByteCount () - openLen;

			// -9999 marks an indefinite length
			if (openLen != lengthHolder.value &&
				lengthHolder.value != -9999)
			{
				throw new Asn1InvalidLengthException ();
			}
		}



		if (context.matchElemTag ((short)0x80, (short)0x20, 1, lengthHolder, true))
		{
			int openLen = buffer.getByteCount ();
			encryptionInfo = new EncryptionInfo ();
			encryptionInfo.decode (buffer, true, lengthHolder.value);
			openLen = buffer.getByteCount () - openLen;

			// -9999 marks an indefinite length
			if (openLen != lengthHolder.value &&
				lengthHolder.value != -9999)
			{
				throw new Asn1InvalidLengthException ();
			}
		}



		if (context.matchElemTag ((short)0x00, (short)0x20, 16, lengthHolder, false))
		{
			archiveTimeStampSequence = new ArchiveTimeStampSequence ();
			archiveTimeStampSequence.decode (buffer, true, lengthHolder.value);
		}
		else
		{
			throw new Asn1MissingRequiredException (buffer, labels[0]);
		}

		if (context.expired ()) return;

		Asn1Tag nextTag = buffer.peekTag ();
		if (
			nextTag.equals ((short)0x00, (short)0x00, 2) ||
			nextTag.equals ((short)0x00, (short)0x20, 16) ||
			nextTag.equals ((short)0x80, (short)0x20, 0) ||
			nextTag.equals ((short)0x80, (short)0x20, 1))
		{
			throw new Asn1SeqOrderException ();
		}
	}







	/**
	* Encode this object onto the specified ASN.1 BER encode data stream.
	* @param buffer The ASN.1 BER encode data stream.
	* @param explicit If true (the default) the tag and length will
	*	be encoded before the SEQUENCE data is encoded. Otherwise,
	*	if false then just the SEQUENCE item data is encoded.
	* @exception Asn1Exception If an error occurs encoding the data.
	**/
	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
	throws Asn1Exception
	{
		int bytecnt = 0;


		if (archiveTimeStampSequence != null)
			bytecnt += archiveTimeStampSequence.encode (buffer, true);
		else
			throw new Asn1MissingRequiredException (labels[10]);



		if (encryptionInfo != null)
		{
			int valueLen = encryptionInfo.encode (buffer, true);
			bytecnt += valueLen;
			bytecnt += buffer.encodeTagAndLength ((short)0x80, (short)0x20, 1, valueLen);
		}



		if (cryptoInfos != null)
		{
			int valueLen = cryptoInfos.encode (buffer, true);
			bytecnt += valueLen;
			bytecnt += buffer.encodeTagAndLength ((short)0x80, (short)0x20, 0, valueLen);
		}


		if (digestAlgorithms != null)
			bytecnt += digestAlgorithms.encode (buffer, true);
		else
			throw new Asn1MissingRequiredException (labels[9]);


		if (version != null)
			bytecnt += version.encode (buffer, true);
		else
			throw new Asn1MissingRequiredException (labels[11]);

		if (explicit)
		{
			bytecnt += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, bytecnt);
		}
		return bytecnt;
	}


	/**
	* Print this object to the specified output stream. This method
	*	is intended for debug purposes only.
	* @param _out The output stream to print to.
	* @param _varName The name to label this object output with.
	* @param level The indent level to put before the output.
	**/

	public void print (PrintStream _out, String _varName, int level)
	{

		try
		{
			indent (_out, level);
			_out.println (_varName + labels[3]);

			if (version != null)
				version.print (_out, labels[6], level + 1);

		}
		catch (Asn1MissingRequiredException missEx)
		{
			throw missEx;
		}

		try
		{

			if (digestAlgorithms != null)
				digestAlgorithms.print (_out, labels[5], level + 1);

		}
		catch (Asn1MissingRequiredException missEx)
		{
			throw missEx;
		}

		try
		{

			if (cryptoInfos != null)
				cryptoInfos.print (_out, labels[4], level + 1);

		}
		catch (Asn1MissingRequiredException missEx)
		{
			throw missEx;
		}

		try
		{

			if (encryptionInfo != null)
				encryptionInfo.print (_out, labels[7], level + 1);

		}
		catch (Asn1MissingRequiredException missEx)
		{
			throw missEx;
		}

		try
		{

			if (archiveTimeStampSequence != null)
				archiveTimeStampSequence.print (_out, labels[8], level + 1);

		}
		catch (Asn1MissingRequiredException missEx)
		{
			throw missEx;
		}





		indent (_out, level);
		_out.println ("");
	}

	private static final long serialVersionUID = 55L;
}

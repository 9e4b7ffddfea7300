/*
 * Holds a CMS password recipient entry as four components and converts it to and from BER. decode
 * reads the components in sequence order through a decode context. version, keyEncryptionAlgorithm
 * and encryptedKey are required, and keyDerivationAlgorithm is accepted only under the context tag
 * [0]. encode writes the same components last to first and returns the byte count, and print dumps
 * whichever components are set. The static block fills the strings table used for exception
 * messages and print labels.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class PasswordRecipientInfo extends Asn1Type
{
	private static final long serialVersionUID = 0x37L;
	/**
	 * Required; decoded from a universal INTEGER tag (class 0, primitive, number 2).
	 */
	public CMSVersion version;
	/**
	 * Optional and null when absent; carried under a context-specific constructed tag [0] that
	 * replaces the AlgorithmIdentifier's own SEQUENCE tag.
	 */
	public AlgorithmIdentifier keyDerivationAlgorithm;
	public AlgorithmIdentifier keyEncryptionAlgorithm;
	public Asn1OctetString encryptedKey;
	
	public PasswordRecipientInfo()
	{
		init();
	}
	
	public PasswordRecipientInfo(CMSVersion version_, AlgorithmIdentifier keyDerivationAlgorithm_, AlgorithmIdentifier keyEncryptionAlgorithm_, Asn1OctetString encryptedKey_)
	{
		version = version_;
		keyDerivationAlgorithm = keyDerivationAlgorithm_;
		keyEncryptionAlgorithm = keyEncryptionAlgorithm_;
		encryptedKey = encryptedKey_;
	}
	
	/**
	 * Leaves keyDerivationAlgorithm null, so encode omits the [0] element.
	 */
	public PasswordRecipientInfo(CMSVersion version_, AlgorithmIdentifier keyEncryptionAlgorithm_, Asn1OctetString encryptedKey_)
	{
		version = version_;
		keyEncryptionAlgorithm = keyEncryptionAlgorithm_;
		encryptedKey = encryptedKey_;
	}
	
	/**
	 * Wraps the raw version number and key bytes in their ASN.1 types before storing them.
	 */
	public PasswordRecipientInfo(long version_, AlgorithmIdentifier keyDerivationAlgorithm_, AlgorithmIdentifier keyEncryptionAlgorithm_, byte[] encryptedKey_)
	{
		version = new CMSVersion(version_);
		keyDerivationAlgorithm = keyDerivationAlgorithm_;
		keyEncryptionAlgorithm = keyEncryptionAlgorithm_;
		encryptedKey = new Asn1OctetString(encryptedKey_);
	}
	
	public PasswordRecipientInfo(long version_, AlgorithmIdentifier keyEncryptionAlgorithm_, byte[] encryptedKey_)
	{
		version = new CMSVersion(version_);
		keyEncryptionAlgorithm = keyEncryptionAlgorithm_;
		encryptedKey = new Asn1OctetString(encryptedKey_);
	}
	
	/**
	 * decode calls this first, so a reused object keeps no component from an earlier decode.
	 */
	public void init()
	{
		version = null;
		keyDerivationAlgorithm = null;
		keyEncryptionAlgorithm = null;
		encryptedKey = null;
	}
	
	/**
	 * With explicit true the outer SEQUENCE tag is read here and its length replaces explen; with
	 * false the caller has consumed the tag and passes the content length.
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int explen)
		throws Asn1Exception, IOException
	{
		/* Implicit tagged SEQUENCE */
		try {
			if (explicit) {
				explen = matchTag(buffer, Asn1Tag.SEQUENCE);
			}
			
			/* Initialize decoded data */
			init();
			
			/* Create context for decoding sequence */
			Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, explen);
			IntHolder lenHolder = new IntHolder();
			
			/* Decode embedded data values */
			
			if (context.matchElemTag((short) 0, (short) 0, 2, lenHolder, false)) {
				version = new CMSVersion();
				version.decode(buffer, true, lenHolder.value);
			}
			else {
				throw new Asn1MissingRequiredException(buffer, strings[8]);
			}
			
			// The [0] tag stands in for the SEQUENCE tag, so the inner decode is told not to look
			// for one.
			if (context.matchElemTag((short) 128, (short) 32, 0, lenHolder, true)) {
				keyDerivationAlgorithm = new AlgorithmIdentifier();
				keyDerivationAlgorithm.decode(buffer, false, lenHolder.value);
				/* -9999 marks an indefinite length */
				if (lenHolder.value == -9999) {
					matchTag(buffer, Asn1Tag.EOC);
				}
			}
			
			if (context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {
				keyEncryptionAlgorithm = new AlgorithmIdentifier();
				keyEncryptionAlgorithm.decode(buffer, true, lenHolder.value);
			}
			else {
				throw new Asn1MissingRequiredException(buffer, strings[9]);
			}
			
			if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
				encryptedKey = new Asn1OctetString();
				encryptedKey.decode(buffer, true, lenHolder.value);
			}
			else {
				throw new Asn1MissingRequiredException(buffer, strings[10]);
			}
			
			// Leftover elements are ignored unless they carry one of this sequence's own tags,
			// which means a component came out of order or twice.
			if (!context.expired()) {
				Asn1Tag tag = buffer.peekTag();
				if (tag.equals((short) 0, (short) 0, 2) ||
					tag.equals((short) 128, (short) 32, 0) ||
					tag.equals((short) 0, (short) 32, 16) ||
					tag.equals((short) 0, (short) 0, 4)) {
					throw new Asn1SeqOrderException();
				}
			}
			// The closing end-of-contents octets are consumed only when this method read the outer
			// tag itself and it had indefinite length.
			if (explicit && explen == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}
		catch (Asn1Exception ae) {
			throw ae;
		}
	}
	
	/**
	 * Components go last to first because the encode buffer fills from the end; len counts every
	 * byte added, including the outer tag when explicit is true.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int len = 0;
		
		/* Encode embedded component values */
		if (encryptedKey != null) {
			len += encryptedKey.encode(buffer, true);
		}
		else {
			throw new Asn1MissingRequiredException(strings[0]);
		}
		
		if (keyEncryptionAlgorithm != null) {
			len += keyEncryptionAlgorithm.encode(buffer, true);
		}
		else {
			throw new Asn1MissingRequiredException(strings[2]);
		}
		
		if (keyDerivationAlgorithm != null) {
			// Encoded without its SEQUENCE tag, then wrapped in [0] constructed; e.g. 13 content
			// bytes get a 2-byte tag and length, adding 15 to len.
			int tmplen = keyDerivationAlgorithm.encode(buffer, false);
			len += tmplen;
			len += buffer.encodeTagAndLength((short) 128, (short) 32, 0, tmplen);
		}
		
		if (version != null) {
			len += version.encode(buffer, true);
		}
		else {
			throw new Asn1MissingRequiredException(strings[1]);
		}
		
		if (explicit) {
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		
		return len;
	}
	
	/**
	 * Prints a header line, each non-null component one level deeper, then a blank line at the
	 * caller's level.
	 */
	public void print(PrintStream _out, String _varName, int _level)
	{
		/* Indent at current level */
		indent(_out, _level);
		_out.println(_varName + strings[5]);
		
		if (version != null) {
			version.print(_out, strings[4], _level + 1);
		}
		
		if (this.keyDerivationAlgorithm != null) {
			this.keyDerivationAlgorithm.print(_out, strings[3], _level + 1);
		}
		
		if (this.keyEncryptionAlgorithm != null) {
			this.keyEncryptionAlgorithm.print(_out, strings[7], _level + 1);
		}
		
		if (this.encryptedKey != null) {
			this.encryptedKey.print(_out, strings[6], _level + 1);
		}
		
		indent(_out, _level);
		_out.println("");
	}
	
	/**
	 * Component names for exception messages and labels for print, looked up by index.
	 */
	private static final String[] strings;
	
	static {
		String encryptedStrings[] = { "", "", "", "", "", "", "", "", "", "", "" };
		String decryptedStrings[] = new String[11];
		
		for (int i = 0; i < encryptedStrings.length; i++) {
			char chars[] = encryptedStrings[i].toCharArray();
			int k = 0;
			/* XOR every character with a repeating five-character key */
			while (k < chars.length) {
				char baseChar;
				switch (k % 5) {
					case 0 : baseChar = 'c'; break;
					case 1 : baseChar = '0'; break;
					case 2 : baseChar = '@'; break;
					case 3 : baseChar = '&'; break;
					default : baseChar = '{'; break;
				}
				chars[k] = (char) (chars[k] ^ baseChar);
				k++;
			}
			decryptedStrings[i] = new String(chars).intern();
		}
		
		strings = decryptedStrings;
		setKey(KeyHolder.DecodeKey);
	}
}

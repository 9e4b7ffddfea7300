/*
 * Represents a KEK recipient entry of four required components: a version INTEGER, a
 * KEKIdentifier, a key encryption AlgorithmIdentifier and the encrypted key octets. decode reads
 * them in order and throws a missing-required error at the first absent one. It then rejects a
 * leftover tag that repeats any of them. encode writes them in reverse for the backward-filled
 * buffer and throws on the first null it meets, checking encryptedKey first and version last.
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

/**
 * KEKRecipientInfo ::= SEQUENCE { version CMSVersion, kekid KEKIdentifier,
 * keyEncryptionAlgorithm KeyEncryptionAlgorithmIdentifier, encryptedKey EncryptedKey } (RFC 5652 6.2.3)
 */
public class KEKRecipientInfo extends Asn1Type {
	/**
	 * Every field must be set before encode; none is optional.
	 */
	public CMSVersion version;
	public KEKIdentifier kekid;
	public AlgorithmIdentifier keyEncryptionAlgorithm;
	public Asn1OctetString encryptedKey;

	public KEKRecipientInfo() {
		init();
	}

	public void init() {
		version = null;
		kekid = null;
		keyEncryptionAlgorithm = null;
		encryptedKey = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		// Clears all fields so that a failed decode leaves no mix of old and new values from
		// before this call.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder lenHolder = new IntHolder();

		// Tag 2 is INTEGER, read as the version.
		if (context.matchElemTag((short)0x00, (short)0x00, 2, lenHolder, false)) {
			version = new CMSVersion();
			version.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "version");

		// kekid and keyEncryptionAlgorithm are both SEQUENCE, so only their position tells them
		// apart. The first SEQUENCE here is taken as kekid.
		if (context.matchElemTag((short)0x00, (short)0x20, 16, lenHolder, false)) {
			kekid = new KEKIdentifier();
			kekid.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "kekid");

		// The second SEQUENCE is the key encryption algorithm; if only one SEQUENCE was present,
		// this match fails and throws.
		if (context.matchElemTag((short)0x00, (short)0x20, 16, lenHolder, false)) {
			keyEncryptionAlgorithm = new AlgorithmIdentifier();
			keyEncryptionAlgorithm.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "keyEncryptionAlgorithm");

		// Tag 4 is OCTET STRING, holding the encrypted key.
		if (context.matchElemTag((short)0x00, (short)0x00, 4, lenHolder, false)) {
			encryptedKey = new Asn1OctetString();
			encryptedKey.decode(buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException(buffer, "encryptedKey");

		// Any leftover INTEGER, SEQUENCE or OCTET STRING tag means a component repeated or came
		// out of order.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0x00, (short)0x00, 2) || tag.equals((short)0x00, (short)0x20, 16)
				|| tag.equals((short)0x00, (short)0x00, 4))
				throw new Asn1SeqOrderException();
		}
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len = 0;
		// Required fields are checked as they are written. For example, a null version throws only
		// after the other three are already in the buffer.
		if (encryptedKey != null) len += encryptedKey.encode(buffer, true);
		else throw new Asn1MissingRequiredException("encryptedKey");
		if (keyEncryptionAlgorithm != null) len += keyEncryptionAlgorithm.encode(buffer, true);
		else throw new Asn1MissingRequiredException("keyEncryptionAlgorithm");
		if (kekid != null) len += kekid.encode(buffer, true);
		else throw new Asn1MissingRequiredException("kekid");
		// Written last so that, in the front-filling buffer, version comes first in the output.
		if (version != null) len += version.encode(buffer, true);
		else throw new Asn1MissingRequiredException("version");
		if (explicit) len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	}

	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (version != null) version.print(out, "version", level + 1);
		if (kekid != null) kekid.print(out, "kekid", level + 1);
		if (keyEncryptionAlgorithm != null) keyEncryptionAlgorithm.print(out, "keyEncryptionAlgorithm", level + 1);
		if (encryptedKey != null) encryptedKey.print(out, "encryptedKey", level + 1);
		indent(out, level);
		out.println("}");
	}
}

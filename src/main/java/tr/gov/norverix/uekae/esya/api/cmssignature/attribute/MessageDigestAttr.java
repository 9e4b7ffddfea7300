/*
 * Wraps the digest bytes in an OCTET STRING and writes its DER as the attribute's only value. The
 * constructor keeps the caller's array without copying it.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;

/** message-digest (RFC 5652 11.2): the digest of the signed content. */
public class MessageDigestAttr extends AttributeValue
{
	private final byte[] mDigest;

	public MessageDigestAttr(byte[] aDigest)
	{
		mDigest = aDigest;
	}

	public void setValue()
	{
		_setValue(new Asn1OctetString(mDigest));
	}

	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_messageDigest;
	}
}

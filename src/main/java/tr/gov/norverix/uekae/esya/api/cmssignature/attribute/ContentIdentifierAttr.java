/*
 * Wraps the identifier bytes given to the constructor in an OCTET STRING and makes its DER the
 * attribute's one value. Each call to setValue rewrites that value in place.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;

/** content-identifier (RFC 2634 2.7): ContentIdentifier ::= OCTET STRING. */
public class ContentIdentifierAttr extends AttributeValue
{
	private final byte[] mIdentifier;

	public ContentIdentifierAttr(byte[] aIdentifier)
	{
		mIdentifier = aIdentifier;
	}

	public void setValue()
	{
		_setValue(new Asn1OctetString(mIdentifier));
	}

	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_contentIdentifier;
	}
}

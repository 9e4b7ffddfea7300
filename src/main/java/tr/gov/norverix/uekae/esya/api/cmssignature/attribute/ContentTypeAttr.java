/*
 * Encodes the OID given to the constructor as the single value of a content-type attribute. Later
 * calls to setValue overwrite value 0 of the same EAttribute.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

/** content-type (RFC 5652 11.1): the eContentType of the signed content. */
public class ContentTypeAttr extends AttributeValue
{
	private final Asn1ObjectIdentifier mContentType;

	public ContentTypeAttr(Asn1ObjectIdentifier aContentType)
	{
		mContentType = aContentType;
	}

	public void setValue()
	{
		_setValue(mContentType);
	}

	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_contentType;
	}
}

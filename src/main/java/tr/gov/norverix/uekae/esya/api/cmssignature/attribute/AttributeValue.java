package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1DerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.asn.cms.IssuerSerial;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;

/**
 * Common part of the attributes: keeps the parameters and one EAttribute instance, whose value setValue
 * writes in place (a caller that holds the instance sees the new value).
 */
public abstract class AttributeValue implements IAttribute
{
	/**
	 * Held as given, not copied. setValue reads it when called, so later changes to the map show
	 * up.
	 */
	protected Map<String, Object> mAttParams;
	protected EAttribute mAttribute;

	public void setParameters(Map<String, Object> aParameters)
	{
		mAttParams = aParameters;
	}

	public EAttribute getAttribute()
	{
		return mAttribute;
	}

	public abstract Asn1ObjectIdentifier getAttributeOID();

	/** Makes the DER of aValue the attribute's only value. */
	protected void _setValue(Asn1Type aValue)
	{
		Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
		// true includes the value's own tag and length, since the attribute value must be a whole
		// TLV.
		aValue.encode(buffer, true);
		_setValue(buffer.getMsgCopy());
	}

	/** Makes aEncodedValue (a whole TLV) the attribute's only value. */
	protected void _setValue(byte[] aEncodedValue)
	{
		// The first call creates the attribute with one value. Later calls replace value 0, so the
		// attribute keeps its instance and stays single-valued.
		if (mAttribute == null) {
			mAttribute = new EAttribute(getAttributeOID());
			mAttribute.addValue(aEncodedValue);
		}
		else
			mAttribute.setValue(0, aEncodedValue);
	}

	/** IssuerSerial of aCertificate: its issuer as a directoryName and its serial number (RFC 2634 5.4.1). */
	static IssuerSerial issuerSerial(ECertificate aCertificate)
	{
		GeneralName issuer = new GeneralName();
		issuer.setElement(GeneralName._DIRECTORYNAME, aCertificate.getObject().tbsCertificate.issuer);
		GeneralNames issuerNames = new GeneralNames();
		// One name only: the certificate's issuer.
		issuerNames.elements = new GeneralName[]{issuer};
		return new IssuerSerial(issuerNames, aCertificate.getObject().tbsCertificate.serialNumber);
	}
}

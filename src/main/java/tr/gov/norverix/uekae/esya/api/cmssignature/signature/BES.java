package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;

/** CAdES-BES: the signed attributes only (ETSI TS 101 733, 4.3.1). */
public class BES extends Signer
{
	BES(BaseSignedData aSignedData)
	{
		super(aSignedData);
		// This is set after super returns. Subclasses overwrite it the same way after their own
		// super call.
		mSignatureType = ESignatureType.TYPE_BES;
	}

	BES(BaseSignedData aSignedData, ESignerInfo aSignerInfo)
	{
		super(aSignedData, aSignerInfo);
		mSignatureType = ESignatureType.TYPE_BES;
	}

	/** A BES has no unsigned attributes. */
	@Override
	protected void _addUnsignedAttributes(Map<String, Object> aParameters) throws CMSSignatureException
	{
	}

	/** No signature type converts to BES. */
	@Override
	protected void _convert(ESignatureType aType, Map<String, Object> aParameters) throws CMSSignatureException
	{
		// Every aType is refused, including BES itself. EPES inherits this, so it refuses every
		// conversion too.
		throw new CMSSignatureException(aType.name() + " türündeki imza " + mSignatureType.name() + " türüne çevrilemez");
	}
}

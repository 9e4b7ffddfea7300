package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;

/** CAdES-X Long Type 1: ESX Type 1 with certificate-values and revocation-values (ETSI TS 101 733). */
public class ESXLong1 extends ESX1
{
	ESXLong1(BaseSignedData aSignedData)
	{
		super(aSignedData);
		mSignatureType = ESignatureType.TYPE_ESXLong_Type1;
	}

	ESXLong1(BaseSignedData aSignedData, ESignerInfo aSignerInfo)
	{
		super(aSignedData, aSignerInfo);
		mSignatureType = ESignatureType.TYPE_ESXLong_Type1;
	}

	@Override
	protected void _addUnsignedAttributes(Map<String, Object> aParameters) throws CMSSignatureException
	{
		// The ESX Type 1 attributes go in first. The values are built from P_CERT_REV_REFS, which
		// aParameters must hold by this point.
		super._addUnsignedAttributes(aParameters);
		addCertAndRevocationValues(mSignerInfo, aParameters);
	}

	/** An ESX Type 1 signature gets the values only; the earlier types go through ESX Type 1 first. */
	@Override
	protected void _convert(ESignatureType aType, Map<String, Object> aParameters) throws CMSSignatureException
	{
		// A signature that is already of this type is refused rather than getting its values a
		// second time.
		if (aType == ESignatureType.TYPE_ESXLong_Type1)
			throw new CMSSignatureException("İmza zaten " + aType.name() + " türünde");
		// An ESX Type 1 signature already has the ESX part. Any other form has it added by
		// super._convert before the values are added.
		if (aType != ESignatureType.TYPE_ESX_Type1)
			super._convert(aType, aParameters);
		// The values are made from P_CERT_REV_REFS of aParameters.
		addCertAndRevocationValues(mSignerInfo, aParameters);
	}
}

package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;

/** CAdES-EPES: a BES whose signed attributes name a signature policy (ETSI TS 101 733, 4.3.2). */
public class EPES extends BES
{
	EPES(BaseSignedData aSignedData)
	{
		super(aSignedData);
		// This must come after super, which has set TYPE_BES. EPES inherits BES's empty unsigned
		// attributes and its refusal to convert.
		mSignatureType = ESignatureType.TYPE_EPES;
	}

	EPES(BaseSignedData aSignedData, ESignerInfo aSignerInfo)
	{
		super(aSignedData, aSignerInfo);
		mSignatureType = ESignatureType.TYPE_EPES;
	}
}

package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.ISignable;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AllEParameters;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;

/**
 * Checks the archive time-stamps of one kind of a signer; their data cover the SignedData of P_SIGNED_DATA (and the
 * content of P_EXTERNAL_CONTENT when the SignedData does not hold it). Each must not be earlier than the other
 * time-stamps of the signer.
 */
public abstract class BaseArchiveTimeStampAttrChecker extends BaseTimeStampAttrChecker
{
	protected ESignedData getSignedData() throws CMSSignatureException
	{
		Object signedData = getParameters().get(AllEParameters.P_SIGNED_DATA);
		// The instanceof check also rejects a missing (null) parameter.
		if (!(signedData instanceof ESignedData))
			throw new CMSSignatureException("Arşiv zaman damgası kontrolü için imzalı veri (SignedData) verilmemiş");
		return (ESignedData) signedData;
	}

	/** The content of P_EXTERNAL_CONTENT if aSignedData does not hold its content, else null. */
	protected byte[] getExternalContent(ESignedData aSignedData)
	{
		Object content = getParameters().get(AllEParameters.P_EXTERNAL_CONTENT);
		// Content carried inside the SignedData takes precedence; a P_EXTERNAL_CONTENT that is not
		// an ISignable is ignored.
		if (aSignedData.getEncapsulatedContentInfo().getContent() != null || !(content instanceof ISignable))
			return null;
		return ((ISignable) content).getContentData();
	}

	protected Types.TS_Type getTSType()
	{
		return Types.TS_Type.ESA;
	}
}

package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.ArchiveTimeStampV2Attr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;

/** Checks the archive-time-stamp attributes of a signer (RFC 3126: the same data as archive-time-stamp-v2). */
public class ArchiveTimeStampAttrChecker extends BaseArchiveTimeStampAttrChecker
{
	protected Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_archiveTimestamp;
	}

	protected byte[] getTimeStampedData(Signer aSigner, EAttribute aAttribute, ESignedData aToken) throws CMSSignatureException
	{
		ESignedData signedData = getSignedData();
		return ArchiveTimeStampV2Attr.getTimeStampedData(signedData, aSigner.getSignerInfo(), aAttribute,
			getExternalContent(signedData));
	}
}

/*
 * Supplies the attribute OID and the covered data for archive-time-stamp-v2 checking; the base
 * classes do the imprint, signature, time and TSA certificate checks.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.ArchiveTimeStampV2Attr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;

/** Checks the archive-time-stamp-v2 (RFC 5126 6.4.1) attributes of a signer. */
public class ArchiveTimeStampV2AttrChecker extends BaseArchiveTimeStampAttrChecker
{
	protected Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_archiveTimestampV2;
	}

	/**
	 * The covered data are rebuilt from the whole SignedData in the parameters, this signer's
	 * SignerInfo, the attribute itself and any external content; aToken is not used.
	 */
	protected byte[] getTimeStampedData(Signer aSigner, EAttribute aAttribute, ESignedData aToken) throws CMSSignatureException
	{
		ESignedData signedData = getSignedData();
		return ArchiveTimeStampV2Attr.getTimeStampedData(signedData, aSigner.getSignerInfo(), aAttribute,
			getExternalContent(signedData));
	}
}

/*
 * Specializes archive time-stamp checking for the v3 attribute, whose covered data depend on the
 * ats-hash-index inside the token and on the token's own digest algorithm, and compares its time
 * as ESAv3.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.pkixtsp.ETSTInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.ArchiveTimeStampAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;

/**
 * Checks the archive-time-stamp-v3 attributes of a signer (ETSI TS 101 733 V2.2.1), with the ats-hash-index
 * that each token carries among the unsigned attributes of its SignerInfo.
 */
public class ArchiveTimeStampV3AttrChecker extends BaseArchiveTimeStampAttrChecker
{
	protected Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_archiveTimestampV3;
	}

	protected byte[] getTimeStampedData(Signer aSigner, EAttribute aAttribute, ESignedData aToken) throws ESYAException
	{
		// The hash index is read from the unsigned attributes of the token's first SignerInfo, not
		// from the signer's. Without it the data cannot be rebuilt, so the exception below is
		// thrown, and checkOneTimeStampAttr reports it as an imprint failure.
		List<EAttribute> hashIndex = aToken.getSignerInfo(0).getUnsignedAttribute(AttributeOIDs.id_aa_ATSHashIndex);
		if (hashIndex.isEmpty())
			throw new CMSSignatureException("Arşiv zaman damgasında ats-hash-index özniteliği yok");
		// The algorithm comes from the token's message imprint, so the rebuilt data use the same
		// algorithm that checkOneTimeStampAttr later uses to compare digests.
		DigestAlg digestAlg = DigestAlg.fromOID(new ETSTInfo(aToken.getEncapsulatedContentInfo().getContent())
			.getObject().messageImprint.hashAlgorithm.algorithm.value);
		ESignedData signedData = getSignedData();
		// Only the first value of the first ats-hash-index attribute is used.
		return ArchiveTimeStampAttr.getTimeStampedData(signedData, aSigner.getSignerInfo(), hashIndex.get(0).getValue(0),
			digestAlg, getExternalContent(signedData));
	}

	protected Types.TS_Type getTSType()
	{
		return Types.TS_Type.ESAv3;
	}
}

/*
 * Tells BaseTimeStampAttrChecker how to handle time-stamped-certs-crls-references: the attribute
 * OID, the bytes each token must cover, and the ES_REFS time-stamp type.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.TimeStampedCertsCrlsAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;

/**
 * Checks the time-stamped-certs-crls-references of a signer (RFC 5126 6.3.6); each must not be earlier than the
 * signature-time-stamps.
 */
public class TimeStampedCertsCrlsRefsAttrChecker extends BaseTimeStampAttrChecker
{
	protected Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_certCRLTimestamp;
	}

	protected byte[] getTimeStampedData(Signer aSigner, EAttribute aAttribute, ESignedData aToken)
	{
		// The covered bytes are built by TimeStampedCertsCrlsAttr from the SignerInfo alone;
		// aAttribute and aToken are unused.
		return TimeStampedCertsCrlsAttr.getTimeStampedData(aSigner.getSignerInfo());
	}

	protected Types.TS_Type getTSType()
	{
		return Types.TS_Type.ES_REFS;
	}
}

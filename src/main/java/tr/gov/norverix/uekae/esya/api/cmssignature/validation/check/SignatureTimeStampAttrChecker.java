/*
 * Tells BaseTimeStampAttrChecker how to handle signature-time-stamps: the OID of the attribute to
 * look up, the bytes each token must cover, and the time-stamp type.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;

/** Checks the signature-time-stamps of a signer: each stamps the signature value (RFC 5126 6.1.1). */
public class SignatureTimeStampAttrChecker extends BaseTimeStampAttrChecker
{
	protected Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_signatureTimeStampToken;
	}

	protected byte[] getTimeStampedData(Signer aSigner, EAttribute aAttribute, ESignedData aToken)
	{
		// Each token must cover the raw signature value of the SignerInfo, so aAttribute and
		// aToken are not needed here.
		return aSigner.getSignerInfo().getSignature();
	}

	protected Types.TS_Type getTSType()
	{
		// No TS_Type is given for this attribute, while TimeStampedCertsCrlsRefsAttrChecker
		// returns ES_REFS.
		return null;
	}
}

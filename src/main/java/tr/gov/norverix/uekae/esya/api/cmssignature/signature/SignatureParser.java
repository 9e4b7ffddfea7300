/*
 * Reads the CAdES form of an existing SignerInfo from which attributes it carries. The checks run
 * from the most complete form down to BES, and the first match wins.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;

/** Tells the CAdES form of an existing SignerInfo from its attributes (ETSI TS 101 733, 4.4). */
public class SignatureParser
{
	/** aParam is not used. */
	public static ESignatureType parse(ESignerInfo aSignerInfo, boolean aParam)
	{
		// Both value attributes are needed: certificate values without revocation values count as
		// neither of the Long forms.
		boolean values = has(aSignerInfo, AttributeOIDs.id_aa_ets_certValues) && has(aSignerInfo, AttributeOIDs.id_aa_ets_revocationValues);
		boolean escTimeStamp = has(aSignerInfo, AttributeOIDs.id_aa_ets_escTimeStamp);
		boolean certCRLTimestamp = has(aSignerInfo, AttributeOIDs.id_aa_ets_certCRLTimestamp);

		// An archive time-stamp wins over everything below it. For example, a SignerInfo with both
		// archiveTimestamp and escTimeStamp parses as TYPE_ESA.
		if (has(aSignerInfo, AttributeOIDs.id_aa_ets_archiveTimestampV2) || has(aSignerInfo, AttributeOIDs.id_aa_ets_archiveTimestampV3))
			return ESignatureType.TYPE_ESAv2;
		if (has(aSignerInfo, AttributeOIDs.id_aa_ets_archiveTimestamp))
			return ESignatureType.TYPE_ESA;
		// With both values present, escTimeStamp is checked before certCRLTimestamp. So a
		// SignerInfo carrying all four attributes parses as TYPE_ESXLong_Type1.
		if (values && escTimeStamp)
			return ESignatureType.TYPE_ESXLong_Type1;
		if (values && certCRLTimestamp)
			return ESignatureType.TYPE_ESXLong_Type2;
		if (values)
			return ESignatureType.TYPE_ESXLong;
		if (escTimeStamp)
			return ESignatureType.TYPE_ESX_Type1;
		if (certCRLTimestamp)
			return ESignatureType.TYPE_ESX_Type2;
		if (has(aSignerInfo, AttributeOIDs.id_aa_ets_certificateRefs) && has(aSignerInfo, AttributeOIDs.id_aa_ets_revocationRefs))
			return ESignatureType.TYPE_ESC;
		if (has(aSignerInfo, AttributeOIDs.id_aa_signatureTimeStampToken))
			return ESignatureType.TYPE_EST;
		// The policy identifier is looked up among the signed attributes, while every other check
		// goes through has.
		if (!aSignerInfo.getSignedAttribute(AttributeOIDs.id_aa_ets_sigPolicyId).isEmpty())
			return ESignatureType.TYPE_EPES;
		return ESignatureType.TYPE_BES;
	}

	private static boolean has(ESignerInfo aSignerInfo, Asn1ObjectIdentifier aType)
	{
		// has looks only at the unsigned attributes.
		return !aSignerInfo.getUnsignedAttribute(aType).isEmpty();
	}
}

package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;

/**
 * signature-time-stamp (RFC 5126 6.1.1): a time-stamp token over the value of the signature field of the SignerInfo
 * of P_SIGNER_INFO, from the server of P_TSS_INFO.
 */
public class SignatureTimeStampAttr extends BaseTimeStampAttr
{
	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_signatureTimeStampToken;
	}

	public void setValue() throws CMSSignatureException
	{
		ESignerInfo signerInfo = getSignerInfo();
		// Hashed with the signer's digest algorithm, or SHA-256 if that is unknown, over the
		// signature value alone.
		_setValue(timestamp(digest(getDigestAlg(signerInfo), signerInfo.getSignature())));
	}
}

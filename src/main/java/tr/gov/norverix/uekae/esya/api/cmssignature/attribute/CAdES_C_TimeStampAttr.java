package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.io.ByteArrayOutputStream;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;

/**
 * CAdES-C-time-stamp (RFC 5126 6.3.5, id-aa-ets-escTimeStamp): a time-stamp token over the signature value, the
 * signature-time-stamps and the complete certificate and revocation references of the SignerInfo of P_SIGNER_INFO.
 */
public class CAdES_C_TimeStampAttr extends BaseTimeStampAttr
{
	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_escTimeStamp;
	}

	public void setValue() throws CMSSignatureException
	{
		ESignerInfo signerInfo = getSignerInfo();
		_setValue(timestamp(digest(getDigestAlg(signerInfo), getTimeStampedData(signerInfo))));
	}

	/**
	 * The octets of the signature value, then the encodings of the signature-time-stamp, complete-certificate-references
	 * and complete-revocation-references attributes (RFC 5126 6.3.5).
	 */
	public static byte[] getTimeStampedData(ESignerInfo aSignerInfo)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The order is fixed by RFC 5126 6.3.5. A verifier that rebuilds the data in another order
		// gets another digest.
		out.writeBytes(aSignerInfo.getSignature());
		// A missing attribute type adds nothing. Several of one type go in their order on the
		// SignerInfo.
		writeAttributes(out, aSignerInfo, AttributeOIDs.id_aa_signatureTimeStampToken);
		writeAttributes(out, aSignerInfo, AttributeOIDs.id_aa_ets_certificateRefs);
		writeAttributes(out, aSignerInfo, AttributeOIDs.id_aa_ets_revocationRefs);
		return out.toByteArray();
	}
}

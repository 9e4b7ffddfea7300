package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.io.ByteArrayOutputStream;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;

/**
 * time-stamped-certs-crls-references (RFC 5126 6.3.6, id-aa-ets-certCRLTimestamp): a time-stamp token over the
 * complete certificate and revocation references of the SignerInfo of P_SIGNER_INFO.
 */
public class TimeStampedCertsCrlsAttr extends BaseTimeStampAttr
{
	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_certCRLTimestamp;
	}

	public void setValue() throws CMSSignatureException
	{
		ESignerInfo signerInfo = getSignerInfo();
		// The data is digested with the algorithm getDigestAlg gives for this SignerInfo. That
		// digest is what is sent off to be time-stamped.
		_setValue(timestamp(digest(getDigestAlg(signerInfo), getTimeStampedData(signerInfo))));
	}

	/** The encodings of the complete-certificate-references and complete-revocation-references attributes (RFC 5126 6.3.6). */
	public static byte[] getTimeStampedData(ESignerInfo aSignerInfo)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Certificate references go in first and revocation references second. Changing this order
		// changes the bytes that were time-stamped, and a stored token would no longer match.
		writeAttributes(out, aSignerInfo, AttributeOIDs.id_aa_ets_certificateRefs);
		writeAttributes(out, aSignerInfo, AttributeOIDs.id_aa_ets_revocationRefs);
		return out.toByteArray();
	}
}

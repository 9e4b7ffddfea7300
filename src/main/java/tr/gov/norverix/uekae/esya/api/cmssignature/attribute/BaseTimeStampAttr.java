package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1DerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.ByteArrayOutputStream;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.EContentInfo;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.ISignable;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.api.infra.tsclient.TSClient;
import tr.gov.norverix.uekae.esya.api.infra.tsclient.TSSettings;
import tr.gov.norverix.uekae.esya.asn.pkixtsp.TimeStampResp;

/**
 * Common part of the time-stamp attributes: the value is the timeStampToken (a ContentInfo, RFC 3161 2.4.2) that the
 * server of P_TSS_INFO gives for the digest of the attribute's data.
 */
abstract class BaseTimeStampAttr extends AttributeValue
{
	/** The SignerInfo of P_SIGNER_INFO. */
	protected ESignerInfo getSignerInfo() throws CMSSignatureException
	{
		Object signerInfo = mAttParams.get(AllEParameters.P_SIGNER_INFO);
		// instanceof also rejects a missing key or a null value.
		if (!(signerInfo instanceof ESignerInfo))
			throw new CMSSignatureException("Zaman damgası için imzacı bilgisi (SignerInfo) verilmemiş");
		return (ESignerInfo) signerInfo;
	}

	/** The SignedData of P_SIGNED_DATA. */
	protected ESignedData getSignedData() throws CMSSignatureException
	{
		Object signedData = mAttParams.get(AllEParameters.P_SIGNED_DATA);
		if (!(signedData instanceof ESignedData))
			throw new CMSSignatureException("Arşiv zaman damgası için imzalı veri (SignedData) verilmemiş");
		return (ESignedData) signedData;
	}

	/** The content of P_EXTERNAL_CONTENT if aSignedData does not hold its content, else null. */
	protected byte[] getExternalContent(ESignedData aSignedData) throws CMSSignatureException
	{
		// Attached content is hashed from the SignedData itself, so the parameter is not needed
		// then.
		if (aSignedData.getEncapsulatedContentInfo().getContent() != null)
			return null;
		Object content = mAttParams.get(EParameters.P_EXTERNAL_CONTENT);
		// An absent key, a null value, or one that is not an ISignable all fail here.
		if (!(content instanceof ISignable))
			throw new CMSSignatureException("İmzalı veride içerik yok ve dış içerik (P_EXTERNAL_CONTENT) verilmemiş");
		return ((ISignable) content).getContentData();
	}

	/** The digest algorithm of the signer; SHA-256 if it is not a known one. */
	protected static DigestAlg getDigestAlg(ESignerInfo aSignerInfo)
	{
		DigestAlg alg = DigestAlg.fromAlgorithmIdentifier(aSignerInfo.getDigestAlgorithm());
		// fromAlgorithmIdentifier gives null for an algorithm it does not know.
		return alg != null ? alg : DigestAlg.SHA256;
	}

	protected static byte[] digest(DigestAlg aDigestAlg, byte[] aData) throws CMSSignatureException
	{
		try {
			return DigestUtil.digest(aDigestAlg, aData);
		}
		catch (ESYAException e) {
			throw new CMSSignatureException("Zaman damgalanacak verinin özeti alınamadı", e);
		}
	}

	/** The encoded timeStampToken for aDigest. */
	protected byte[] timestamp(byte[] aDigest) throws CMSSignatureException
	{
		// A value of another type fails this cast with ClassCastException, not
		// CMSSignatureException.
		TSSettings settings = (TSSettings) mAttParams.get(EParameters.P_TSS_INFO);
		if (settings == null)
			throw new CMSSignatureException("Zaman damgası sunucusu bilgisi (P_TSS_INFO) verilmemiş");
		TimeStampResp response;
		try {
			response = new TSClient().timestamp(aDigest, settings).getObject();
		}
		catch (ESYAException e) {
			throw new CMSSignatureException("Zaman damgası alınamadı", e);
		}
		// RFC 3161 leaves the token out when the request was not granted.
		if (response.timeStampToken == null)
			throw new CMSSignatureException("Zaman damgası yanıtında damga yok");
		// Wrapped so the token is encoded as a whole ContentInfo with its own tag.
		return new EContentInfo(response.timeStampToken).getEncoded();
	}

	/** The DER encoding of aType, with its own tag if aExplicit. */
	static byte[] encode(Asn1Type aType, boolean aExplicit)
	{
		Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
		aType.encode(buffer, aExplicit);
		return buffer.getMsgCopy();
	}

	/** The DER encoding of aType under the context tag [aTag] IMPLICIT (constructed). */
	static byte[] encodeImplicit(Asn1Type aType, int aTag)
	{
		Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
		// The contents are encoded without their own tag; the returned length goes into the new
		// header.
		int len = aType.encode(buffer, false);
		// 0x80 is the context class and 0x20 the constructed bit. The buffer is filled from the
		// end, so the tag and length written after the contents come out in front of them.
		buffer.encodeTagAndLength((short) 0x80, (short) 0x20, aTag, len);
		return buffer.getMsgCopy();
	}

	/** Writes the encodings of aSignerInfo's unsigned attributes of type aType to aOut, in their order. */
	static void writeAttributes(ByteArrayOutputStream aOut, ESignerInfo aSignerInfo, Asn1ObjectIdentifier aType)
	{
		// Nothing is written when the SignerInfo has no attribute of aType.
		for (EAttribute attribute : aSignerInfo.getUnsignedAttribute(aType))
			aOut.writeBytes(attribute.getEncoded());
	}
}

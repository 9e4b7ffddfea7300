package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.ByteArrayOutputStream;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.EContentInfo;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.asn.cms.ATSHashIndex;
import tr.gov.norverix.uekae.esya.asn.cms.ATSHashIndex_certificatesHashIndex;
import tr.gov.norverix.uekae.esya.asn.cms.ATSHashIndex_crlsHashIndex;
import tr.gov.norverix.uekae.esya.asn.cms.ATSHashIndex_unsignedAttrsHashIndex;
import tr.gov.norverix.uekae.esya.asn.cms.SignedData;
import tr.gov.norverix.uekae.esya.asn.cms.SignerInfo;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/**
 * The archive time-stamp of the SignerInfo of P_SIGNER_INFO in the SignedData of P_SIGNED_DATA: archive-time-stamp-v3
 * with its ats-hash-index (ETSI TS 101 733 V2.2.1), or archive-time-stamp-v2 (RFC 5126 6.4.1) if a signature of the
 * SignedData already has one.
 */
public class ArchiveTimeStampAttr extends ArchiveTimeStampV2Attr
{
	/**
	 * Starts as v3. setValue switches it to v2 when the SignedData already has a v2 archive
	 * time-stamp, so the OID is final only after setValue.
	 */
	private Asn1ObjectIdentifier mAttributeOID = AttributeOIDs.id_aa_ets_archiveTimestampV3;

	public Asn1ObjectIdentifier getAttributeOID()
	{
		return mAttributeOID;
	}

	public void setValue() throws CMSSignatureException
	{
		ESignedData signedData = getSignedData();
		// Once any signature of the SignedData has a v2 archive time-stamp, the v2 computation of
		// the superclass is used instead of v3.
		if (hasArchiveTimeStampV2(signedData)) {
			mAttributeOID = AttributeOIDs.id_aa_ets_archiveTimestampV2;
			super.setValue();
			return;
		}
		ESignerInfo signerInfo = getSignerInfo();
		DigestAlg digestAlg = getDigestAlg(signerInfo);
		byte[] externalContent = getExternalContent(signedData);
		// The hash index is encoded once, and the same bytes are both time-stamped and attached,
		// so a verifier recomputes the same digest.
		byte[] hashIndex = encode(createHashIndex(signedData, signerInfo, digestAlg), true);
		mCalculatedMessageDigest = digest(digestAlg,
			getTimeStampedData(signedData, signerInfo, hashIndex, digestAlg, externalContent));
		// The token is obtained over the digest first. The index then goes into the token's own
		// unsigned attributes, which the token's signature does not cover.
		_setValue(addHashIndex(timestamp(mCalculatedMessageDigest), hashIndex));
	}

	/**
	 * ETSI TS 101 733 V2.2.1, archive-time-stamp-v3: the eContentType element; the digest of the content (eContent,
	 * or aExternalContent if it is absent); the SignerInfo's elements from version to signature; then the encoded
	 * ATSHashIndex.
	 */
	public static byte[] getTimeStampedData(ESignedData aSignedData, ESignerInfo aSignerInfo, byte[] aHashIndex,
	                                        DigestAlg aDigestAlg, byte[] aExternalContent) throws CMSSignatureException
	{
		SignedData signedData = aSignedData.getObject();
		// For detached content, aExternalContent is used only when eContent is absent.
		byte[] content = signedData.encapContentInfo.eContent != null ? signedData.encapContentInfo.eContent.value : aExternalContent;
		if (content == null)
			throw new CMSSignatureException("İmzalı veride içerik yok ve dış içerik verilmemiş");
		SignerInfo si = aSignerInfo.getObject();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(encode(signedData.encapContentInfo.eContentType, true));
		out.writeBytes(digest(aDigestAlg, content));
		// The SignerInfo is rebuilt without its unsigned attributes, because those are covered
		// through the hash index instead.
		out.writeBytes(encode(new SignerInfo(si.version, si.sid, si.digestAlgorithm, si.signedAttrs, si.signatureAlgorithm,
			si.signature, null), false));
		// The order of these four parts is fixed, and a verifier must concatenate them in the same
		// order.
		out.writeBytes(aHashIndex);
		return out.toByteArray();
	}

	/**
	 * ATSHashIndex (ETSI TS 101 733 V2.2.1): the digests of each certificate and each revocation value of the
	 * SignedData and of each unsigned attribute of the SignerInfo; the algorithm is left out when it is the default SHA-256.
	 */
	private static ATSHashIndex createHashIndex(ESignedData aSignedData, ESignerInfo aSignerInfo, DigestAlg aDigestAlg)
		throws CMSSignatureException
	{
		SignedData signedData = aSignedData.getObject();
		SignerInfo signerInfo = aSignerInfo.getObject();
		ATSHashIndex index = new ATSHashIndex(new ATSHashIndex_certificatesHashIndex(), new ATSHashIndex_crlsHashIndex(),
			new ATSHashIndex_unsignedAttrsHashIndex());
		// DER leaves out a field that equals its default, so SHA-256 is not written.
		if (aDigestAlg != DigestAlg.SHA256)
			index.hashIndAlgorithm = new AlgorithmIdentifier(aDigestAlg.getOID());
		index.certificatesHashIndex.elements = digests(signedData.certificates == null ? null : signedData.certificates.elements, aDigestAlg);
		index.crlsHashIndex.elements = digests(signedData.crls == null ? null : signedData.crls.elements, aDigestAlg);
		index.unsignedAttrsHashIndex.elements = digests(signerInfo.unsignedAttrs == null ? null : signerInfo.unsignedAttrs.elements, aDigestAlg);
		return index;
	}

	private static Asn1OctetString[] digests(Asn1Type[] aValues, DigestAlg aDigestAlg) throws CMSSignatureException
	{
		// An absent set gives an empty sequence, never null, so the index always carries all three
		// fields.
		if (aValues == null)
			return new Asn1OctetString[0];
		Asn1OctetString[] digests = new Asn1OctetString[aValues.length];
		for (int i = 0; i < aValues.length; i++)
			digests[i] = new Asn1OctetString(digest(aDigestAlg, encode(aValues[i], true)));
		return digests;
	}

	/** aToken with the ats-hash-index attribute added to the unsigned attributes of its SignerInfo. */
	private static byte[] addHashIndex(byte[] aToken, byte[] aHashIndex) throws CMSSignatureException
	{
		try {
			EContentInfo contentInfo = new EContentInfo(aToken);
			ESignedData tokenData = new ESignedData(contentInfo.getContent());
			EAttribute attribute = new EAttribute(AttributeOIDs.id_aa_ATSHashIndex);
			attribute.addValue(aHashIndex);
			// Only the first SignerInfo of the token gets the attribute.
			tokenData.getSignerInfo(0).addUnsignedAttribute(attribute);
			contentInfo.setContent(tokenData.getEncoded());
			return contentInfo.getEncoded();
		}
		catch (ESYAException e) {
			throw new CMSSignatureException("Zaman damgası çözülemedi", e);
		}
	}

	/** Whether a SignerInfo of aSignedData has an archive-time-stamp-v2. */
	public static boolean hasArchiveTimeStampV2(ESignedData aSignedData)
	{
		// Checks every signature of the SignedData, not only the one being stamped.
		for (int i = 0; i < aSignedData.getSignerInfoCount(); i++)
			if (!aSignedData.getSignerInfo(i).getUnsignedAttribute(AttributeOIDs.id_aa_ets_archiveTimestampV2).isEmpty())
				return true;
		return false;
	}
}

package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.asn.cms.SignedData;
import tr.gov.norverix.uekae.esya.asn.cms.SignerInfo;
import tr.gov.norverix.uekae.esya.asn.cms.UnsignedAttributes;
import tr.gov.norverix.uekae.esya.asn.x509.Attribute;

/**
 * archive-time-stamp-v2 (RFC 5126 6.4.1, id-aa-ets-archiveTimestampV2): a time-stamp token over the SignedData of
 * P_SIGNED_DATA and the SignerInfo of P_SIGNER_INFO, from the server of P_TSS_INFO.
 */
public class ArchiveTimeStampV2Attr extends BaseTimeStampAttr
{
	/**
	 * Null until setValue runs. The getter returns this array itself, not a copy.
	 */
	protected byte[] mCalculatedMessageDigest;

	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_archiveTimestampV2;
	}

	public void setValue() throws CMSSignatureException
	{
		ESignedData signedData = getSignedData();
		ESignerInfo signerInfo = getSignerInfo();
		// A null archive time-stamp puts every unsigned attribute now on the SignerInfo into the
		// hashed data. If this attribute is already among them, its old value is hashed too.
		mCalculatedMessageDigest = digest(getDigestAlg(signerInfo),
			getTimeStampedData(signedData, signerInfo, null, getExternalContent(signedData)));
		_setValue(timestamp(mCalculatedMessageDigest));
	}

	/** The digest that the time-stamp token of the last setValue stamps. */
	public byte[] getCalculatedMessageDigest()
	{
		return mCalculatedMessageDigest;
	}

	/**
	 * RFC 5126 6.4.1: the encapContentInfo element; the external content if eContent is absent; the
	 * certificates and crls elements, with their [0] and [1] tags, when present; then all the elements of the
	 * SignerInfo with the unsigned attributes that come before aArchiveTimeStamp (all of them if it is null).
	 */
	public static byte[] getTimeStampedData(ESignedData aSignedData, ESignerInfo aSignerInfo, EAttribute aArchiveTimeStamp,
	                                        byte[] aExternalContent) throws CMSSignatureException
	{
		SignedData signedData = aSignedData.getObject();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// true keeps the ContentInfo's own SEQUENCE tag and length in the hashed octets.
		out.writeBytes(encode(signedData.encapContentInfo, true));
		if (signedData.encapContentInfo.eContent == null) {
			if (aExternalContent == null)
				throw new CMSSignatureException("İmzalı veride içerik yok ve dış içerik verilmemiş");
			// The external content goes in raw, with no tag or length of its own.
			out.writeBytes(aExternalContent);
		}
		if (signedData.certificates != null)
			out.writeBytes(encodeImplicit(signedData.certificates, 0));
		if (signedData.crls != null)
			out.writeBytes(encodeImplicit(signedData.crls, 1));

		SignerInfo si = aSignerInfo.getObject();
		UnsignedAttributes unsigned = si.unsignedAttrs;
		if (unsigned != null && aArchiveTimeStamp != null) {
			int count = 0;
			// Matched by identity, not by value. An equal attribute in another instance is not
			// found; count then ends at the length and every unsigned attribute is kept.
			while (count < unsigned.elements.length && unsigned.elements[count] != aArchiveTimeStamp.getObject())
				count++;
			Attribute[] before = Arrays.copyOf(unsigned.elements, count);
			// With no attribute before it, unsignedAttrs is left out of the encoding rather than
			// written as an empty set.
			unsigned = count == 0 ? null : new UnsignedAttributes(before);
		}
		// A new SignerInfo, so the caller's keeps its unsigned attributes. false drops the
		// SEQUENCE tag and length, so only the elements are hashed.
		out.writeBytes(encode(new SignerInfo(si.version, si.sid, si.digestAlgorithm, si.signedAttrs, si.signatureAlgorithm,
			si.signature, unsigned), false));
		return out.toByteArray();
	}
}

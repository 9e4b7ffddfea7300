package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.cms.EContentInfo;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.ISignable;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.ArchiveTimeStampAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.IAttribute;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.asn.cms.CMSVersion;
import tr.gov.norverix.uekae.esya.asn.cms.ContentInfo;
import tr.gov.norverix.uekae.esya.asn.cms.DigestAlgorithmIdentifiers;
import tr.gov.norverix.uekae.esya.asn.cms.EncapsulatedContentInfo;
import tr.gov.norverix.uekae.esya.asn.cms.SignedData;
import tr.gov.norverix.uekae.esya.asn.cms.SignerInfo;
import tr.gov.norverix.uekae.esya.asn.cms.SignerInfos;
import tr.gov.norverix.uekae.esya.asn.cms._cmsValues;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/** A CMS SignedData (RFC 5652 5) being read or signed, with a Signer for each of its SignerInfos. */
public class BaseSignedData
{
	// id-data (RFC 5652 4)
	private static final int[] id_data = {1, 2, 840, 113549, 1, 7, 1};
	/**
	 * One shared instance, used only to compare against and to set the content type.
	 */
	private static final Asn1ObjectIdentifier id_signedData = new Asn1ObjectIdentifier(_cmsValues.id_signedData);

	private final ESignedData mSignedData;
	private final List<Signer> mSigners = new ArrayList<Signer>();
	private ISignable mContent;

	/** An empty SignedData: version 1, content type id-data, no content and no signer yet. */
	public BaseSignedData()
	{
		SignedData signedData = new SignedData();
		// Version 1 matches what Signer writes: issuerAndSerialNumber sids, id-data content and
		// plain X.509 certificates (RFC 5652 5.1).
		signedData.version = new CMSVersion(1);
		signedData.digestAlgorithms = new DigestAlgorithmIdentifiers();
		// The array is empty, not null, so digestAlgorithms is always present. SignedData requires
		// this SET even when it has no elements.
		signedData.digestAlgorithms.elements = new AlgorithmIdentifier[0];
		signedData.encapContentInfo = new EncapsulatedContentInfo();
		// The array is cloned so the static id_data is never handed to an identifier object.
		signedData.encapContentInfo.eContentType = new Asn1ObjectIdentifier(id_data.clone());
		signedData.signerInfos = new SignerInfos();
		// The array is empty, not null. SignedData requires signerInfos even before any signer is
		// added.
		signedData.signerInfos.elements = new SignerInfo[0];
		mSignedData = new ESignedData(signedData);
	}

	/** Reads a ContentInfo of signed data; anything else is refused. */
	public BaseSignedData(byte[] aContentInfo) throws CMSSignatureException
	{
		// A decoding failure arrives as a CMSSignatureException, the same as in the constructor
		// below.
		this(decode(aContentInfo));
	}

	/** Reads a ContentInfo of signed data; anything else is refused. */
	public BaseSignedData(EContentInfo aContentInfo) throws CMSSignatureException
	{
		// A SignedData content type with no content is refused as well.
		if (!id_signedData.equals(aContentInfo.getContentType()) || aContentInfo.getContent() == null)
			throw new CMSSignatureException("İmzalı veri değil: içerik türü " + aContentInfo.getContentType());
		try {
			mSignedData = new ESignedData(aContentInfo.getContent());
		}
		catch (ESYAException e) {
			throw new CMSSignatureException("İmzalı veri çözülemedi", e);
		}
		// There is one signer for each SignerInfo, in signerInfos order, typed from its
		// attributes. Counter-signers are not included; they come from getCounterSigners.
		for (int i = 0; i < mSignedData.getSignerInfoCount(); i++) {
			ESignerInfo signerInfo = mSignedData.getSignerInfo(i);
			mSigners.add(ESignatureType.createSigner(SignatureParser.parse(signerInfo, false), this, signerInfo));
		}
	}

	private static EContentInfo decode(byte[] aContentInfo) throws CMSSignatureException
	{
		try {
			return new EContentInfo(aContentInfo);
		}
		catch (ESYAException e) {
			throw new CMSSignatureException("İmzalı veri çözülemedi", e);
		}
	}

	/** The content to sign, encapsulated in the SignedData. */
	public void addContent(ISignable aContent)
	{
		addContent(aContent, true);
	}

	/** The content to sign; with aEncapsulate false the signature is detached and the content is only digested. */
	public void addContent(ISignable aContent, boolean aEncapsulate)
	{
		// The content is kept even when it is encapsulated, but getContentDigest uses the
		// encapsulated bytes first.
		mContent = aContent;
		// Encapsulating reads the whole content into memory. A second call replaces both mContent
		// and the encapsulated content.
		if (aEncapsulate)
			mSignedData.getEncapsulatedContentInfo().setContent(aContent.getContentData());
	}

	/**
	 * Adds a signer of type aType beside the existing ones. The content it signs is the encapsulated content,
	 * else the content given to addContent, else P_EXTERNAL_CONTENT of aParameters.
	 */
	public void addSigner(ESignatureType aType, ECertificate aCertificate, BaseSigner aSigner,
			List<IAttribute> aOptionalAttributes, Map<String, Object> aParameters) throws CMSSignatureException
	{
		Signer signer = ESignatureType.createSigner(aType, this);
		// create puts the new SignerInfo into signerInfos and the new signer into the signer list.
		// Nothing is returned.
		signer.create(aCertificate, aSigner, aOptionalAttributes, aParameters, null);
	}

	/** The top-level signers, in the order of signerInfos. */
	public List<Signer> getSignerList()
	{
		// This is the live list, not a copy. Changes made to it show in this object.
		return mSigners;
	}

	/** DER of ContentInfo { id-signedData, [0] SignedData }. */
	public byte[] getEncoded() throws CMSSignatureException
	{
		EContentInfo contentInfo = new EContentInfo(new ContentInfo());
		contentInfo.setContentType(id_signedData);
		contentInfo.setContent(mSignedData.getEncoded());
		byte[] encoded = contentInfo.getEncoded();
		// getEncoded gives null rather than throwing, so the null case is turned into an exception
		// here.
		if (encoded == null)
			throw new CMSSignatureException("İmzalı veri kodlanamadı");
		return encoded;
	}

	public ESignedData getSignedData()
	{
		return mSignedData;
	}

	/** Whether any SignerInfo has an archive-time-stamp-v2 (ETSI TS 101 733, 6.4.1). */
	public boolean checkIfAnyESAv2Exist()
	{
		return ArchiveTimeStampAttr.hasArchiveTimeStampV2(mSignedData);
	}

	void addToSignerList(Signer aSigner)
	{
		// The Signer adds itself here after its SignerInfo is in signerInfos, which keeps both in
		// the same order.
		mSigners.add(aSigner);
	}

	/** The digest of the content a new top-level signer signs. */
	byte[] getContentDigest(DigestAlg aDigestAlg, Map<String, Object> aParameters) throws CMSSignatureException
	{
		try {
			// The encapsulated content comes first, so the digest always matches what is carried
			// in the SignedData.
			byte[] content = mSignedData.getEncapsulatedContentInfo().getContent();
			if (content != null)
				return DigestUtil.digest(aDigestAlg, content);
			// addContent's content comes before P_EXTERNAL_CONTENT. A SignedData that was read in
			// has no mContent, so a detached signer of it needs the parameter.
			ISignable signable = mContent != null ? mContent : (ISignable) aParameters.get(EParameters.P_EXTERNAL_CONTENT);
			if (signable == null)
				throw new CMSSignatureException("İmzalanacak içerik yok");
			return signable.getMessageDigest(aDigestAlg);
		}
		catch (CMSSignatureException e) {
			// The exception is rethrown as is, so its own message is not wrapped a second time
			// below.
			throw e;
		}
		catch (ESYAException | IOException e) {
			throw new CMSSignatureException("İçeriğin özeti alınamadı", e);
		}
	}
}

package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1DerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Null;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1OpenType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.EContentInfo;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedAttributes;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.pkixtsp.ETSTInfo;
import tr.gov.norverix.uekae.esya.api.asn.x509.EAlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.asn.x509.EName;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.CertRevocationInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CertRevocationInfoFinder;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AllEParameters;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.CertValuesAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.ContentTypeAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.IAttribute;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.MessageDigestAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.RevocationValuesAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.SigningCertificateV2Attr;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.asn.cms.IssuerAndSerialNumber;
import tr.gov.norverix.uekae.esya.asn.cms.SignedAttributes;
import tr.gov.norverix.uekae.esya.asn.cms.SignerIdentifier;
import tr.gov.norverix.uekae.esya.asn.cms.SignerInfo;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.Attribute;

/**
 * One signer of a SignedData: a top-level SignerInfo or a counter-signature. Builds a new SignerInfo (signed
 * attributes, signature, then the unsigned attributes of its type) or reads an existing one.
 */
public abstract class Signer
{
	protected static final Logger logger = LoggerFactory.getLogger(Signer.class);

	// rsaEncryption (RFC 8017 appendix C) and sha256WithRSAEncryption, whose parameters are NULL (RFC 4055 5)
	private static final Asn1ObjectIdentifier oid_rsaEncryption = new Asn1ObjectIdentifier(new int[]{1, 2, 840, 113549, 1, 1, 1});
	/**
	 * The array is cloned when used, so this constant is never handed out.
	 */
	private static final int[] oid_sha256WithRSAEncryption = {1, 2, 840, 113549, 1, 1, 11};

	/**
	 * The digest algorithm of every signature made here. The programs sign only with SHA256withRSA, and a digest
	 * handed in from outside (SignableOzet) ignores the algorithm it is asked for, so it must be this one.
	 */
	private static final DigestAlg DIGEST_ALG = DigestAlg.SHA256;

	protected ESignatureType mSignatureType;
	protected ESignerInfo mSignerInfo;
	protected BaseSignedData mSignedData;

	// for a counter-signer: the signer it counter-signs and the countersignature value that holds its encoding
	private Signer mParent;
	/**
	 * Set only for a counter-signer: the countersignature attribute of mParent and the index of
	 * the value that holds this signer's encoding.
	 */
	private EAttribute mParentAttribute;
	private int mParentValueIndex;

	protected Signer(BaseSignedData aSignedData)
	{
		mSignedData = aSignedData;
	}

	protected Signer(BaseSignedData aSignedData, ESignerInfo aSignerInfo)
	{
		mSignedData = aSignedData;
		// The first constructor leaves mSignerInfo null until create runs.
		mSignerInfo = aSignerInfo;
	}

	/*-----------------------------------------------------------------------------------------------
	 * 		PUBLIC METHODS
	 *-----------------------------------------------------------------------------------------------*/

	public ESignerInfo getSignerInfo()
	{
		return mSignerInfo;
	}

	public List<EAttribute> getSignedAttribute(Asn1ObjectIdentifier aType)
	{
		return mSignerInfo.getSignedAttribute(aType);
	}

	public List<EAttribute> getUnsignedAttribute(Asn1ObjectIdentifier aType)
	{
		return mSignerInfo.getUnsignedAttribute(aType);
	}

	/** The certificate of SignedData.certificates that sid names by issuer and serial number; null if none. */
	public ECertificate getSignerCertificate()
	{
		SignerIdentifier sid = mSignerInfo.getObject().sid;
		// A sid given as subjectKeyIdentifier is not matched, and gives null.
		if (sid.getChoiceID() != SignerIdentifier._ISSUERANDSERIALNUMBER)
			return null;
		IssuerAndSerialNumber issuerAndSerial = (IssuerAndSerialNumber) sid.getElement();
		// Serial number and issuer must both match. The first certificate that matches is
		// returned.
		for (ECertificate certificate : mSignedData.getSignedData().getCertificates())
			if (certificate.getSerialNumber().equals(issuerAndSerial.serialNumber.value)
					&& certificate.getIssuer().equals(new EName(issuerAndSerial.issuer)))
				return certificate;
		return null;
	}

	/** The signers of the countersignature attributes (RFC 5652 11.4), in order; empty if none. */
	public List<Signer> getCounterSigners()
	{
		List<Signer> signers = new ArrayList<Signer>();
		// Every value of every countersignature attribute is read. A value that fails to decode is
		// logged and skipped, so the list can hold fewer signers than there are values.
		for (EAttribute attribute : getUnsignedAttribute(AttributeOIDs.id_countersignature)) {
			for (int i = 0; i < attribute.getValueCount(); i++) {
				ESignerInfo signerInfo;
				try {
					signerInfo = new ESignerInfo(attribute.getValue(i));
				}
				catch (ESYAException e) {
					logger.error("Karşı imza çözülemedi", e);
					continue;
				}
				// New Signer objects are built on every call; none are cached.
				Signer signer = ESignatureType.createSigner(SignatureParser.parse(signerInfo, false), mSignedData, signerInfo);
				// The parent link lets a later change to this counter-signer be written back into
				// the parent's attribute value.
				signer.setParent(this, attribute, i);
				signers.add(signer);
			}
		}
		return signers;
	}

	/**
	 * Counter-signs this signer: a new SignerInfo over this one's signature value goes into this one's
	 * countersignature attribute (RFC 5652 11.4).
	 */
	public void addCounterSigner(ESignatureType aType, ECertificate aCertificate, BaseSigner aSigner,
			List<IAttribute> aOptionalAttributes, Map<String, Object> aParameters) throws CMSSignatureException
	{
		Signer counterSigner = ESignatureType.createSigner(aType, mSignedData);
		// create signs a digest of this signer's signature value and puts the result into this
		// signer's countersignature attribute.
		counterSigner.create(aCertificate, aSigner, aOptionalAttributes, aParameters, this);
	}

	/** The value of the message-digest attribute. */
	public ContentHashInfo getContentHashInfo() throws ESYAException
	{
		List<EAttribute> attributes = getSignedAttribute(AttributeOIDs.id_messageDigest);
		if (attributes.isEmpty())
			throw new CMSSignatureException("İmzacıda message-digest özniteliği yok");
		Asn1OctetString digest = new Asn1OctetString();
		try {
			// Only the first value of the first message-digest attribute is read.
			digest.decode(new Asn1DerDecodeBuffer(attributes.get(0).getValue(0)));
		}
		catch (Exception e) {
			throw new CMSSignatureException("message-digest özniteliği çözülemedi", e);
		}
		return new ContentHashInfo(digest.value);
	}

	/** The genTime of the earliest signature-time-stamp; null if there is none. */
	public Calendar getTime() throws ESYAException
	{
		Calendar earliest = null;
		for (EAttribute attribute : getUnsignedAttribute(AttributeOIDs.id_aa_signatureTimeStampToken)) {
			for (int i = 0; i < attribute.getValueCount(); i++) {
				// Each value is the ContentInfo of a time-stamp token, and a value that fails to
				// decode throws. With equal times, the first one found is kept.
				Calendar time = getGenTime(new ESignedData(new EContentInfo(attribute.getValue(i)).getContent()));
				if (earliest == null || time.before(earliest))
					earliest = time;
			}
		}
		return earliest;
	}

	/*-----------------------------------------------------------------------------------------------
	 * 		PROTECTED METHODS
	 *-----------------------------------------------------------------------------------------------*/

	/** Adds the unsigned attributes of this signer's type; called once the SignerInfo is in place. */
	protected abstract void _addUnsignedAttributes(Map<String, Object> aParameters) throws CMSSignatureException;

	/** Adds what turns an existing signature of type aType into this signer's type. */
	protected abstract void _convert(ESignatureType aType, Map<String, Object> aParameters) throws CMSSignatureException;

	/**
	 * Validates aCertificate at aTime under the policy of P_CERT_VALIDATION_POLICIES; throws
	 * CertificateValidationException unless it is valid. With aStoreRefs, the certificates and revocation data of
	 * the path go into aParameters under P_CERT_REV_REFS.
	 */
	protected void _validateCertificate(ECertificate aCertificate, Map<String, Object> aParameters, Calendar aTime,
			boolean aStoreRefs) throws CMSSignatureException
	{
		// The certificate is validated whether or not aStoreRefs is set. aStoreRefs only decides
		// whether the references are kept.
		CertRevocationInfoFinder finder = new CertRevocationInfoFinder(true);
		CertificateStatusInfo statusInfo = finder.validateCertificate(aCertificate, aParameters, aTime);
		if (aStoreRefs)
			aParameters.put(AllEParameters.P_CERT_REV_REFS, finder.getCertRevRefs(statusInfo));
	}

	/**
	 * Validates the TSA certificate of each time-stamp token in aTimeStampAttribute at its genTime and adds the
	 * path's certificate-values and revocation-values: with aIntoTimeStamp as unsigned attributes of the token's
	 * SignerInfo (the attribute value is rewritten in place), otherwise into this SignedData's certificates and crls.
	 */
	protected void _addTSCertRevocationValues(EAttribute aTimeStampAttribute, Map<String, Object> aParameters,
			boolean aIntoTimeStamp) throws ESYAException
	{
		for (int i = 0; i < aTimeStampAttribute.getValueCount(); i++) {
			// Each value is read as a full SignedData, and its first signer is taken to be the
			// TSA.
			BaseSignedData token = new BaseSignedData(aTimeStampAttribute.getValue(i));
			Signer tsSigner = token.getSignerList().get(0);
			CertRevocationInfoFinder finder = new CertRevocationInfoFinder(true);
			List<CertRevocationInfo> refs = finder.getCertRevRefs(finder.validateCertificate(
					tsSigner.getSignerCertificate(), aParameters, getGenTime(token.getSignedData())));
			if (aIntoTimeStamp) {
				// A copy is used so the caller's P_CERT_REV_REFS is left as it was.
				Map<String, Object> parameters = new HashMap<String, Object>(aParameters);
				parameters.put(AllEParameters.P_CERT_REV_REFS, refs);
				addCertAndRevocationValues(tsSigner.getSignerInfo(), parameters);
				// After its SignerInfo changes, the token is encoded again and written back at the
				// same index, which changes this signer's unsigned attributes.
				aTimeStampAttribute.setValue(i, token.getEncoded());
			}
			else
				_addCertRevocationValuesToSignedData(refs);
		}
		// This runs once after the loop and carries this signer's new encoding up through any
		// parents. It does nothing for a top-level signer.
		updateInParent();
	}

	/** _addTSCertRevocationValues for every time-stamp attribute of type aTimeStampType of this signer. */
	protected void _addTSCertRevocationValues(Map<String, Object> aParameters, Asn1ObjectIdentifier aTimeStampType,
			boolean aIntoTimeStamp) throws CMSSignatureException
	{
		if (aTimeStampType == null)
			throw new CMSSignatureException("Zaman damgası özniteliği türü verilmedi");
		try {
			// If this signer has no attribute of that type, nothing is added.
			for (EAttribute attribute : getUnsignedAttribute(aTimeStampType))
				_addTSCertRevocationValues(attribute, aParameters, aIntoTimeStamp);
		}
		catch (CMSSignatureException e) {
			throw e;
		}
		catch (ESYAException e) {
			throw new CMSSignatureException(e);
		}
	}

	/** Adds certificate-values and revocation-values, made from P_CERT_REV_REFS of aParameters, to aSignerInfo. */
	static void addCertAndRevocationValues(ESignerInfo aSignerInfo, Map<String, Object> aParameters) throws CMSSignatureException
	{
		CertValuesAttr certValues = new CertValuesAttr();
		RevocationValuesAttr revocationValues = new RevocationValuesAttr();
		certValues.setParameters(aParameters);
		revocationValues.setParameters(aParameters);
		// setValue must run before getAttribute. certificate-values is added before
		// revocation-values.
		certValues.setValue();
		revocationValues.setValue();
		aSignerInfo.addUnsignedAttribute(certValues.getAttribute());
		aSignerInfo.addUnsignedAttribute(revocationValues.getAttribute());
	}

	/** Adds the certificates and OCSP responses of a list of CertRevocationInfo to the SignedData. */
	protected void _addCertRevocationValuesToSignedData(List aRefs) throws CMSSignatureException
	{
		List<ECertificate> certificates = new ArrayList<ECertificate>();
		List<EOCSPResponse> ocspResponses = new ArrayList<EOCSPResponse>();
		for (Object ref : aRefs) {
			// Every element must be a CertRevocationInfo, or a ClassCastException is thrown.
			CertRevocationInfo info = (CertRevocationInfo) ref;
			certificates.add(info.getCertificate());
			ocspResponses.addAll(info.getOCSPResponses());
		}
		// This path adds no CRLs, only certificates and OCSP responses.
		_addCertRevocationValuesToSignedData(certificates, new ArrayList<ECRL>(), ocspResponses);
	}

	/** Adds certificates, CRLs and OCSP responses (RFC 5940) to the SignedData, each once. */
	protected void _addCertRevocationValuesToSignedData(List<ECertificate> aCertificates, List<ECRL> aCRLs,
			List<EOCSPResponse> aOCSPResponses)
	{
		ESignedData signedData = mSignedData.getSignedData();
		for (ECertificate certificate : aCertificates)
			signedData.addCertificate(certificate);
		for (ECRL crl : aCRLs)
			signedData.addCRL(crl);
		for (EOCSPResponse ocspResponse : aOCSPResponses)
			signedData.addOCSPResponse(ocspResponse);
	}

	/** Whether this signer has an archive-time-stamp-v3 (ETSI EN 319 122-1, 5.5.3). */
	protected boolean _checkIfSignerIsESAV3()
	{
		return !getUnsignedAttribute(AttributeOIDs.id_aa_ets_archiveTimestampV3).isEmpty();
	}

	/*-----------------------------------------------------------------------------------------------
	 * 		PACKAGE/PRIVATE METHODS
	 *-----------------------------------------------------------------------------------------------*/

	/**
	 * Makes this signer: validates the certificate if asked, signs the signed attributes (content-type unless a
	 * counter-signature, message-digest, signing-certificate-v2, then aOptionalAttributes), puts the SignerInfo in
	 * place (in the SignedData, or in aParent's countersignature attribute) and adds the unsigned attributes of
	 * its type.
	 */
	void create(ECertificate aCertificate, BaseSigner aSigner, List<IAttribute> aOptionalAttributes,
			Map<String, Object> aParameters, Signer aParent) throws CMSSignatureException
	{
		// Only Boolean.TRUE turns validation on. The certificate is checked at the current time,
		// and its references are not stored.
		if (Boolean.TRUE.equals(aParameters.get(EParameters.P_VALIDATE_CERTIFICATE_BEFORE_SIGNING)))
			_validateCertificate(aCertificate, aParameters, Calendar.getInstance(), false);

		byte[] digest;
		// A top-level signer signs the content digest. A counter-signer signs the digest of its
		// parent's signature value octets (RFC 5652 11.4).
		if (aParent == null)
			digest = mSignedData.getContentDigest(DIGEST_ALG, aParameters);
		else {
			try {
				digest = DigestUtil.digest(DIGEST_ALG, aParent.getSignerInfo().getSignature());
			}
			catch (ESYAException e) {
				throw new CMSSignatureException("Karşı imzalanacak imzanın özeti alınamadı", e);
			}
		}

		List<IAttribute> attributes = new ArrayList<IAttribute>();
		// content-type must not be in a countersignature (RFC 5652 11.1)
		if (aParent == null)
			attributes.add(new ContentTypeAttr(mSignedData.getSignedData().getEncapsulatedContentInfo().getContentType()));
		// message-digest and signing-certificate-v2 come before the caller's attributes, which are
		// added after them in the given order.
		attributes.add(new MessageDigestAttr(digest));
		attributes.add(new SigningCertificateV2Attr(aCertificate));
		if (aOptionalAttributes != null)
			attributes.addAll(aOptionalAttributes);

		SignedAttributes signedAttrs = new SignedAttributes();
		signedAttrs.elements = new Attribute[attributes.size()];
		for (int i = 0; i < attributes.size(); i++) {
			IAttribute attribute = attributes.get(i);
			// Every attribute, including the optional ones, gets aParameters before setValue. The
			// first failure stops the process before anything is signed.
			attribute.setParameters(aParameters);
			attribute.setValue();
			signedAttrs.elements[i] = attribute.getAttribute().getObject();
		}

		byte[] signature;
		try {
			// the signature is over the DER of the SET OF, with its SET tag (RFC 5652 5.4)
			signature = aSigner.sign(new ESignedAttributes(signedAttrs).getEncoded());
		}
		catch (ESYAException e) {
			throw new CMSSignatureException("İmzalama başarısız", e);
		}

		SignerIdentifier sid = new SignerIdentifier();
		sid.setElement(SignerIdentifier._ISSUERANDSERIALNUMBER, new IssuerAndSerialNumber(
				aCertificate.getObject().tbsCertificate.issuer, aCertificate.getObject().tbsCertificate.serialNumber));
		// Version 1 goes with an issuerAndSerialNumber sid (RFC 5652 5.3). No unsigned attributes
		// exist yet at this point.
		mSignerInfo = new ESignerInfo(new SignerInfo(1, sid, digestAlgorithmIdentifier(), signedAttrs,
				signatureAlgorithmIdentifier(aCertificate), signature, null));

		ESignedData signedData = mSignedData.getSignedData();
		// The signer certificate is added for counter-signers too, so getSignerCertificate can
		// find it in the SignedData.
		signedData.addCertificate(aCertificate);
		if (aParent == null) {
			// digestAlgorithms and signerInfos are updated only for top-level signers.
			signedData.addDigestAlgorithm(new EAlgorithmIdentifier(digestAlgorithmIdentifier()));
			signedData.addSignerInfo(mSignerInfo);
			mSignedData.addToSignerList(this);
			// This is called last, because the unsigned attributes of later forms work on a
			// SignerInfo that is already in place.
			_addUnsignedAttributes(aParameters);
		}
		else {
			// putCounterSigner stores the encoding as it is now and sets mParent. The unsigned
			// attributes added after that are then written back by updateInParent.
			aParent.putCounterSigner(this);
			_addUnsignedAttributes(aParameters);
			updateInParent();
		}
	}

	private void setParent(Signer aParent, EAttribute aAttribute, int aValueIndex)
	{
		mParent = aParent;
		mParentAttribute = aAttribute;
		mParentValueIndex = aValueIndex;
	}

	/** Appends aCounterSigner's SignerInfo to this signer's countersignature attribute. */
	private void putCounterSigner(Signer aCounterSigner)
	{
		List<EAttribute> attributes = getUnsignedAttribute(AttributeOIDs.id_countersignature);
		EAttribute attribute;
		// The attribute is created only for the first counter-signer. Later counter-signers become
		// further values of that same attribute.
		if (attributes.isEmpty()) {
			attribute = new EAttribute(AttributeOIDs.id_countersignature);
			mSignerInfo.addUnsignedAttribute(attribute);
		}
		else
			attribute = attributes.get(0);
		attribute.addValue(aCounterSigner.getSignerInfo().getEncoded());
		// The new value is the last one, so its index is getValueCount() - 1.
		aCounterSigner.setParent(this, attribute, attribute.getValueCount() - 1);
		// The parent's own encoding has changed, so it is written into its parent too.
		updateInParent();
	}

	/**
	 * A counter-signature is kept encoded in its parent's attribute: after it changes, its encoding is written
	 * again there, and so on up to the top-level SignerInfo, which the SignedData holds itself.
	 */
	private void updateInParent()
	{
		if (mParent == null)
			return;
		// The recursion runs once per level of nesting and stops at the top-level signer, whose
		// mParent is null.
		mParentAttribute.setValue(mParentValueIndex, mSignerInfo.getEncoded());
		mParent.updateInParent();
	}

	/** id-sha256, parameters absent (RFC 5754 2). */
	private static AlgorithmIdentifier digestAlgorithmIdentifier()
	{
		return new AlgorithmIdentifier(new Asn1ObjectIdentifier(DIGEST_ALG.getOID()));
	}

	/** The signature algorithm the certificate's key and DIGEST_ALG give; RSA keys only (the programs' cards). */
	private static AlgorithmIdentifier signatureAlgorithmIdentifier(ECertificate aCertificate) throws CMSSignatureException
	{
		Asn1ObjectIdentifier keyAlgorithm = aCertificate.getSubjectPublicKeyInfo().getObject().algorithm.algorithm;
		// Only rsaEncryption keys are accepted. Any other key algorithm is refused with its
		// identifier in the message.
		if (!keyAlgorithm.equals(oid_rsaEncryption))
			throw new CMSSignatureException("Desteklenmeyen anahtar algoritması: " + keyAlgorithm);
		Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
		// The parameters are written as an explicit NULL, whose DER encoding is the two bytes 05
		// 00.
		Asn1Null.NULL_VALUE.encode(buffer, true);
		return new AlgorithmIdentifier(oid_sha256WithRSAEncryption.clone(), new Asn1OpenType(buffer.getMsgCopy()));
	}

	/** The genTime of a time-stamp token (the SignedData over TSTInfo of a ContentInfo, RFC 3161 2.4.2). */
	private static Calendar getGenTime(ESignedData aToken) throws ESYAException
	{
		// The encapsulated content of a time-stamp token is the DER of a TSTInfo.
		return new ETSTInfo(aToken.getEncapsulatedContentInfo().getContent()).getTime();
	}
}

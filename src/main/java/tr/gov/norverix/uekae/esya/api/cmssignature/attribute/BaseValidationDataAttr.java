package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.CertRevocationInfo;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.asn.cms.OtherHash;
import tr.gov.norverix.uekae.esya.asn.cms.OtherHashAlgAndValue;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/**
 * Common part of the attributes made from the validated path of P_CERT_REV_REFS: the signer's certificate first,
 * then the certificates up to the trust anchor, each with the CRLs and OCSP responses it was checked with.
 */
abstract class BaseValidationDataAttr extends AttributeValue
{
	/** The algorithm of the references' hashes. */
	static final DigestAlg DIGEST_ALG = DigestAlg.SHA256;

	@SuppressWarnings("unchecked")
	protected List<CertRevocationInfo> getRefs() throws CMSSignatureException
	{
		// Only the list is checked, not its elements, so a wrong element type fails later where it
		// is read. Index 0 is the signer's certificate.
		Object refs = mAttParams.get(AllEParameters.P_CERT_REV_REFS);
		if (!(refs instanceof List))
			throw new CMSSignatureException("Doğrulama verisi (P_CERT_REV_REFS) yok: imzacı sertifikası doğrulanmamış");
		return (List<CertRevocationInfo>) refs;
	}

	/** OtherHash of aData: otherHash with DIGEST_ALG (sha1Hash is only for SHA-1, RFC 5126 6.2.1). */
	static OtherHash otherHash(byte[] aData) throws CMSSignatureException
	{
		byte[] hash;
		try {
			// DIGEST_ALG's OID goes in the hashAlgorithm below, so changing the constant changes
			// both together.
			hash = DigestUtil.digest(DIGEST_ALG, aData);
		}
		catch (ESYAException e) {
			throw new CMSSignatureException("Referans özeti alınamadı", e);
		}
		OtherHash otherHash = new OtherHash();
		otherHash.set_otherHash(new OtherHashAlgAndValue(
			new AlgorithmIdentifier(new Asn1ObjectIdentifier(DIGEST_ALG.getOID())), new Asn1OctetString(hash)));
		return otherHash;
	}
}

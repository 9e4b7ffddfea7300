package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;

import tr.gov.norverix.uekae.esya.api.asn.profile.TurkishESigProfile;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.asn.cms.OtherHashAlgAndValue;
import tr.gov.norverix.uekae.esya.asn.cms.SignaturePolicy;
import tr.gov.norverix.uekae.esya.asn.cms.SignaturePolicyId;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/**
 * signature-policy-identifier (ETSI TS 101 733, 5.8.1): signaturePolicyId { sigPolicyId = the profile's policy OID,
 * sigPolicyHash }. The hash of the policy document is not known, so hashValue is empty, which ETSI
 * EN 319 122-1 (5.2.9.1) allows to tell that the policy hash is not known. The algorithm is P_POLICY_DIGEST_ALGORITHM
 * (a JCA name or a DigestAlg), SHA-256 if absent. No policy URI qualifier is written.
 */
public class SignaturePolicyIdentifierAttr extends AttributeValue
{
	private final TurkishESigProfile mProfile;

	public SignaturePolicyIdentifierAttr(TurkishESigProfile aProfile)
	{
		mProfile = aProfile;
	}

	public void setValue() throws CMSSignatureException
	{
		// Unlike the other attributes, this one works without setParameters, with SHA-256 as the
		// default.
		Object algorithm = mAttParams == null ? null : mAttParams.get(EParameters.P_POLICY_DIGEST_ALGORITHM);
		DigestAlg digestAlg;
		if (algorithm == null)
			digestAlg = DigestAlg.SHA256;
		else if (algorithm instanceof DigestAlg)
			digestAlg = (DigestAlg) algorithm;
		else {
			// Any other type is matched by its toString as a JCA name. An unknown name fails here
			// rather than falling back to the default.
			digestAlg = DigestAlg.fromName(algorithm.toString());
			if (digestAlg == null)
				throw new CMSSignatureException("Bilinmeyen özet algoritması: " + algorithm);
		}
		OtherHashAlgAndValue policyHash = new OtherHashAlgAndValue(
				new AlgorithmIdentifier(new Asn1ObjectIdentifier(digestAlg.getOID())), new Asn1OctetString(new byte[0]));
		SignaturePolicy policy = new SignaturePolicy();
		policy.set_signaturePolicyId(new SignaturePolicyId(mProfile.getPolicyOID(), policyHash));
		_setValue(policy);
	}

	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_sigPolicyId;
	}
}

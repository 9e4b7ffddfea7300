/*
 * Builds complete-certificate-references from getRefs. Each CA certificate's encoding is hashed
 * through otherHash and paired with its issuer and serial from issuerSerial. The DER of the result
 * becomes the attribute's one value.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.CertRevocationInfo;
import tr.gov.norverix.uekae.esya.asn.cms.CompleteCertificateRefs;
import tr.gov.norverix.uekae.esya.asn.cms.OtherCertID;

/**
 * complete-certificate-references (RFC 5126 6.2.1): an OtherCertID for each CA certificate of the path of
 * P_CERT_REV_REFS, the signer's own certificate left out.
 */
public class CompleteCertRefAttr extends BaseValidationDataAttr
{
	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_certificateRefs;
	}

	public void setValue() throws CMSSignatureException
	{
		List<CertRevocationInfo> refs = getRefs();
		CompleteCertificateRefs certRefs = new CompleteCertificateRefs();
		// The array has one slot fewer than the list because entry 0, the signer, is skipped.
		// Math.max keeps an empty list from giving a negative size: three entries give two refs,
		// and zero entries give none.
		certRefs.elements = new OtherCertID[Math.max(refs.size() - 1, 0)];
		for (int i = 1; i < refs.size(); i++) {
			ECertificate certificate = refs.get(i).getCertificate();
			// Writing to i - 1 moves entries 1..n-1 down to slots 0..n-2, keeping the path order.
			certRefs.elements[i - 1] = new OtherCertID(otherHash(certificate.getEncoded()), issuerSerial(certificate));
		}
		_setValue(certRefs);
	}
}

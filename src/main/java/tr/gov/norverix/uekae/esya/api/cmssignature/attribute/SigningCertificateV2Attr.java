/*
 * Builds the value of the signed attribute that ties a signature to its signer's certificate.
 * setValue digests the certificate's DER with SHA-256, pairs that hash with the issuer and serial
 * from issuerSerial, and stores a one-element sequence through _setValue. Signer.create calls
 * setValue before getAttribute, so the value exists only after that call.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.asn.cms.ESSCertIDv2;
import tr.gov.norverix.uekae.esya.asn.cms.SigningCertificateV2;
import tr.gov.norverix.uekae.esya.asn.cms._SeqOfESSCertIDv2;

/**
 * signing-certificate-v2 (RFC 5035 3): one ESSCertIDv2 for the signer's certificate, SHA-256 hash (the DEFAULT,
 * so hashAlgorithm is left out) and issuerSerial. CAdES-BES needs one of the ESS signing-certificate attributes
 * (ETSI TS 101 733, 5.7.3).
 */
public class SigningCertificateV2Attr extends AttributeValue
{
	/**
	 * Must not be null: setValue calls getEncoded on it and would throw NullPointerException.
	 */
	private final ECertificate mCertificate;

	public SigningCertificateV2Attr(ECertificate aCertificate)
	{
		mCertificate = aCertificate;
	}

	public void setValue() throws CMSSignatureException
	{
		ESSCertIDv2 certID = new ESSCertIDv2();
		try {
			// The hash covers the whole DER certificate. A CryptoException is rethrown as
			// CMSSignatureException with the cause kept.
			certID.certHash = new Asn1OctetString(DigestUtil.digest(DigestAlg.SHA256, mCertificate.getEncoded()));
		}
		catch (CryptoException e) {
			throw new CMSSignatureException("Sertifikanın özeti alınamadı", e);
		}
		certID.issuerSerial = issuerSerial(mCertificate);

		_SeqOfESSCertIDv2 certs = new _SeqOfESSCertIDv2();
		// Only the signer's own certificate is listed, not the rest of its path.
		certs.elements = new ESSCertIDv2[]{certID};
		_setValue(new SigningCertificateV2(certs));
	}

	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_signingCertificateV2;
	}
}

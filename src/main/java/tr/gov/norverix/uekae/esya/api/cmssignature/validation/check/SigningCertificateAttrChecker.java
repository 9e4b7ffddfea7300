/*
 * Fetches the signer certificate and picks the v2 attribute over v1 when both exist. It reads only
 * the first value of the first such attribute, and from it only the first certificate ID. It
 * compares that ID's hash, and its issuer and serial if present, with the certificate. Each
 * outcome goes into the CheckerResult as a localized message, and a status is set on the not-found
 * and success paths.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;

import java.util.Arrays;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.asn.x509.EName;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.ValidationMessage;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.asn.cms.ESSCertID;
import tr.gov.norverix.uekae.esya.asn.cms.ESSCertIDv2;
import tr.gov.norverix.uekae.esya.asn.cms.IssuerSerial;
import tr.gov.norverix.uekae.esya.asn.cms.SigningCertificate;
import tr.gov.norverix.uekae.esya.asn.cms.SigningCertificateV2;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;
import tr.gov.norverix.uekae.esya.asn.x509.Name;

/**
 * Checks that the first certificate identifier of the signing-certificate-v2 (RFC 5035) or, without one, the
 * signing-certificate (RFC 2634 5.4) attribute names the signer's certificate: its hash, and issuer and serial number
 * when given.
 */
public class SigningCertificateAttrChecker extends BaseChecker
{
	@Override
	protected boolean _check(Signer aSigner, CheckerResult aCheckerResult)
	{
		aCheckerResult.setCheckerName(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_CHECKER), SigningCertificateAttrChecker.class);
		ECertificate certificate = getSignerCertificate();
		if (certificate == null) {
			aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.NO_SIGNER_CERTIFICATE_FOUND)));
			// A missing certificate counts as NOTFOUND, not as a failed match, so callers can tell
			// the two apart by status.
			aCheckerResult.setResultStatus(Types.CheckerResult_Status.NOTFOUND);
			return false;
		}
		List<EAttribute> v2 = aSigner.getSignedAttribute(AttributeOIDs.id_aa_signingCertificateV2);
		List<EAttribute> v1 = aSigner.getSignedAttribute(AttributeOIDs.id_aa_signingCertificate);
		// Only the absence of both attributes gives NOTFOUND; a decode error or a mismatch below
		// adds a message without setting a status here.
		if (v2.isEmpty() && v1.isEmpty()) {
			aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.NO_SIGNING_CERTIFICATE_ATTRIBUTE_FOUND)));
			aCheckerResult.setResultStatus(Types.CheckerResult_Status.NOTFOUND);
			return false;
		}

		boolean valid;
		try {
			// When both attributes are present, v2 wins and v1 is never decoded; further
			// attributes, values and cert IDs are ignored.
			if (!v2.isEmpty()) {
				SigningCertificateV2 attribute = new SigningCertificateV2();
				attribute.decode(new Asn1DerDecodeBuffer(v2.get(0).getValue(0)));
				ESSCertIDv2 certID = attribute.certs.elements[0];
				// The hash algorithm comes from the cert ID itself; fromOID gives null for any OID
				// other than SHA-1, SHA-256, SHA-384 or SHA-512.
				DigestAlg digestAlg = DigestAlg.fromOID(certID.hashAlgorithm.algorithm.value);
				// The hash is taken over the whole DER encoding of the certificate; for example, a
				// SHA-256 cert ID must hold exactly the 32 digest bytes to compare equal.
				valid = Arrays.equals(certID.certHash.value, DigestUtil.digest(digestAlg, certificate.getEncoded()))
					&& matches(certID.issuerSerial, certificate);
			}
			else {
				SigningCertificate attribute = new SigningCertificate();
				attribute.decode(new Asn1DerDecodeBuffer(v1.get(0).getValue(0)));
				ESSCertID certID = attribute.certs.elements[0];
				// A v1 ESSCertID has no algorithm field, so SHA-1 is fixed here.
				valid = Arrays.equals(certID.certHash.value, DigestUtil.digest(DigestAlg.SHA1, certificate.getEncoded()))
					&& matches(certID.issuerSerial, certificate);
			}
		}
		catch (Exception e) {
			// Any exception in the block above ends up here, such as a decode error or an empty
			// certs sequence (elements[0] then throws). It is reported as an unsuccessful check
			// with the cause attached.
			aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_CHECKER_UNSUCCESSFUL), e));
			return false;
		}
		if (!valid) {
			aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_CHECKER_UNSUCCESSFUL)));
			return false;
		}
		aCheckerResult.setResultStatus(Types.CheckerResult_Status.SUCCESS);
		aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_CHECKER_SUCCESSFUL)));
		return true;
	}

	/** Whether aIssuerSerial, if present, names aCertificate's serial number and (as a directoryName) its issuer. */
	private static boolean matches(IssuerSerial aIssuerSerial, ECertificate aCertificate)
	{
		// An absent issuerSerial is optional in both versions, so the hash match alone decides.
		if (aIssuerSerial == null)
			return true;
		// The serial number is checked first; on a mismatch the issuer names are never examined.
		if (!aIssuerSerial.serialNumber.value.equals(aCertificate.getSerialNumber()))
			return false;
		// Any directoryName equal to the certificate issuer is enough; other GeneralName choices
		// are skipped, so a list without a directoryName gives false.
		for (GeneralName name : aIssuerSerial.issuer.elements)
			if (name.getChoiceID() == GeneralName._DIRECTORYNAME
				&& new EName((Name) name.getElement()).equals(aCertificate.getIssuer()))
				return true;
		return false;
	}
}

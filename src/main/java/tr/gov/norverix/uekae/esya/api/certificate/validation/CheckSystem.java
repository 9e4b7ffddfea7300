/*
 * Holds the checkers a policy names and runs them for one certificate at a time, adding the RFC
 * 5280 path rules and the CRL and OCSP signer rules itself. startPath is called once per path, and
 * then checkCertificate is called from the trust anchor down; checkCACertificate narrows the
 * shared path length limit in mConstraintCheckParam as it goes, so the calls must come in that
 * order. While the revocation checkers run, checkCertificate keeps the certificate and its issuer
 * in fields that checkOCSPResponse reads, so an instance holds the state of one check at a time.
 * Signatures are verified through the JCA, and a GeneralSecurityException counts as a failed
 * check.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1Tag;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.EAlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.PathValidationResult;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.revocation.RevocationChecker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.self.CertificateSelfChecker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl.CRLStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl.RevokeCheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseChecker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseStatusInfo;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.infra.ocsp.OCSPClient;
import tr.gov.norverix.uekae.esya.asn.ocsp.BasicOCSPResponse;
import tr.gov.norverix.uekae.esya.asn.ocsp.CertID;
import tr.gov.norverix.uekae.esya.asn.ocsp.SingleResponse;
import tr.gov.norverix.uekae.esya.asn.x509.Certificate;

/**
 * Runs the checkers of the policy, and the path checks of RFC 5280 6.1 that no plug-in does: the issuer's signature
 * and name, basicConstraints with pathLenConstraint, keyCertSign; and for OCSP the signer and CertID (RFC 6960).
 */
public class CheckSystem {

    private static final Logger logger = LoggerFactory.getLogger(CheckSystem.class);

    // id-ce-deltaCRLIndicator (RFC 5280 5.2.4), id-kp-OCSPSigning (RFC 6960 4.2.2.2)
    private static final String OID_DELTA_CRL_INDICATOR = "2.5.29.27";
    private static final String OID_KP_OCSP_SIGNING = "1.3.6.1.5.5.7.3.9";
    // keyUsage bits (RFC 5280 4.2.1.3)
    private static final int KEY_CERT_SIGN = 5;
    private static final int CRL_SIGN = 6;

    /** The path checks that are not plug-ins, as check details. */
    public enum PathCheckStatus implements CheckStatus {
        NO_TRUSTED_CERTIFICATE("Güvenilir bir kök sertifikaya zincir kurulamadı"),
        ISSUER_NOT_CA("Sertifika bir SM sertifikası değil (basicConstraints)"),
        PATH_LENGTH_EXCEEDED("Zincir uzunluğu sınırı aşıldı (pathLenConstraint)"),
        NO_KEY_CERT_SIGN("Sertifika imzalama yetkisi yok (keyCertSign)"),
        ISSUER_INVALID("Üst sertifika geçersiz"),
        NO_REVOCATION_INFO("İptal durumu öğrenilemedi");

        private final String mText;

        PathCheckStatus(String aText) {
            mText = aText;
        }

        public String getText() {
            return mText;
        }
    }

    private final ValidationSystem mParentSystem;
    private final ConstraintCheckParam mConstraintCheckParam = new ConstraintCheckParam();

    /**
     * Filled by createValidationSystem in policy order. For revocation checkers the order matters,
     * because the first decisive answer wins.
     */
    final List<CertificateSelfChecker> mSelfCheckers = new ArrayList<CertificateSelfChecker>();
    final List<RevocationChecker> mRevocationCheckers = new ArrayList<RevocationChecker>();
    final List<OCSPResponseChecker> mOCSPResponseCheckers = new ArrayList<OCSPResponseChecker>();

    // the certificate whose revocation is being checked, and its issuer: an OCSP response must be about them
    private ECertificate mCurrentCertificate;
    private ECertificate mCurrentIssuer;

    CheckSystem(ValidationSystem aParentSystem) {
        mParentSystem = aParentSystem;
    }

    public ConstraintCheckParam getConstraintCheckParam() {
        return mConstraintCheckParam;
    }

    /** Starts a path of aLength certificates below the trust anchor (RFC 5280 6.1.2 (k)). */
    void startPath(int aLength) {
        // For [T, I, A] this is 2; checkCACertificate lowers it as CA certificates are passed.
        mConstraintCheckParam.setMaxPathLength(aLength);
    }

    static void addPathDetail(CertificateStatusInfo aInfo, PathCheckStatus aStatus) {
        // A path detail always records a failure, with the enum's text as the result text.
        aInfo.addDetail(new CheckResult("Sertifika yolu kontrolü", aStatus.getText(), aStatus, false));
    }

    /**
     * Checks the certificate of aInfo at position aOrder of the path (the trust anchor is 0) and sets its status.
     * aIssuer is null for the trust anchor, which is taken as given apart from the self checks.
     */
    CertificateStatus checkCertificate(CertificateStatusInfo aInfo, ECertificate aIssuer, int aOrder, boolean aIsTarget) {
        // The position goes into the shared ConstraintCheckParam, which getConstraintCheckParam
        // exposes, before any checker runs.
        mConstraintCheckParam.setCertificateOrder(aOrder);
        ECertificate certificate = aInfo.getCertificate();

        boolean selfValid = true;
        // Every self checker runs even after one fails, and a single failure is enough for
        // CERTIFICATE_SELF_CHECK_FAILURE.
        for (CertificateSelfChecker checker : mSelfCheckers) {
            if (checker.check(aInfo) != PathValidationResult.SUCCESS)
                selfValid = false;
        }
        if (!selfValid)
            return setStatus(aInfo, CertificateStatus.CERTIFICATE_SELF_CHECK_FAILURE);
        // The trust anchor stops here: no CA rules and no revocation check apply to it.
        if (aIssuer == null)
            return setStatus(aInfo, CertificateStatus.VALID);

        // Only certificates that issue another one on this path must be CAs. The target is exempt,
        // so an end-entity certificate passes.
        if (!aIsTarget) {
            PathCheckStatus failure = checkCACertificate(certificate);
            if (failure != null) {
                addPathDetail(aInfo, failure);
                return setStatus(aInfo, CertificateStatus.ISSUER_CHECK_FAILURE);
            }
        }

        // With no revocation checkers configured, a certificate that passed the checks above is
        // VALID.
        if (mRevocationCheckers.isEmpty())
            return setStatus(aInfo, CertificateStatus.VALID);
        // These are set only while the revocation checkers run, and the finally block clears them
        // even on return or exception. A call to checkOCSPResponse outside this window therefore
        // sees null and rejects the response.
        mCurrentCertificate = certificate;
        mCurrentIssuer = aIssuer;
        try {
            for (RevocationChecker checker : mRevocationCheckers) {
                RevokeCheckStatus status;
                try {
                    // A checker that throws is logged and the next one is tried, as is one that
                    // answers neither REVOKED nor NOT_REVOKED. The first of those two answers
                    // decides.
                    status = checker.check(aIssuer, aInfo);
                } catch (ESYAException e) {
                    logger.error("İptal kontrolü yapılamadı: " + checker.getClass().getName(), e);
                    continue;
                }
                if (status == RevokeCheckStatus.REVOKED)
                    return setStatus(aInfo, CertificateStatus.REVOKED);
                if (status == RevokeCheckStatus.NOT_REVOKED)
                    return setStatus(aInfo, CertificateStatus.VALID);
            }
        } finally {
            mCurrentCertificate = null;
            mCurrentIssuer = null;
        }
        // Reached only when no checker gave a decisive answer, including when every one of them
        // threw.
        addPathDetail(aInfo, PathCheckStatus.NO_REVOCATION_INFO);
        return setStatus(aInfo, CertificateStatus.REVOCATION_CHECK_FAILURE);
    }

    private static CertificateStatus setStatus(CertificateStatusInfo aInfo, CertificateStatus aStatus) {
        aInfo.setCertificateStatus(aStatus);
        return aStatus;
    }

    // RFC 5280 6.1.4 (k) to (n), for a certificate below the trust anchor that issues the next one
    private PathCheckStatus checkCACertificate(ECertificate aCertificate) {
        X509Certificate x509 = aCertificate.asX509Certificate();
        // getBasicConstraints gives -1 for a certificate that is not a CA. For a CA without
        // pathLenConstraint it gives Integer.MAX_VALUE, which leaves the limit unchanged through
        // the min below.
        int pathLen = x509.getBasicConstraints();
        if (pathLen < 0)
            return PathCheckStatus.ISSUER_NOT_CA;
        int maxPathLength = mConstraintCheckParam.getMaxPathLength();
        // Self-issued certificates do not use up the limit. For example, in [T, I2, I1, A] the
        // limit starts at 3. I1 with pathLenConstraint 0 lowers it to min(0, 2) = 0, and I2 then
        // finds 0 and fails with PATH_LENGTH_EXCEEDED.
        if (!aCertificate.isSelfIssued()) {
            if (maxPathLength <= 0)
                return PathCheckStatus.PATH_LENGTH_EXCEEDED;
            maxPathLength--;
        }
        mConstraintCheckParam.setMaxPathLength(Math.min(pathLen, maxPathLength));
        boolean[] keyUsage = x509.getKeyUsage();
        // A certificate without keyUsage passes. With keyUsage present, bit 5 must be set, and an
        // array too short to hold it counts as unset.
        if (keyUsage != null && (keyUsage.length <= KEY_CERT_SIGN || !keyUsage[KEY_CERT_SIGN]))
            return PathCheckStatus.NO_KEY_CERT_SIGN;
        return null;
    }

    /** A delta CRL carries the deltaCRLIndicator extension (RFC 5280 5.2.4) and was issued by the validation time. */
    public PathValidationResult checkDeltaCRL(ECRL aCRL, CRLStatusInfo aCRLStatusInfo) {
        X509CRL crl = toX509CRL(aCRL);
        // A CRL that cannot be parsed, one without the indicator, or one whose thisUpdate is after
        // the validation time is invalid.
        if (crl == null || crl.getExtensionValue(OID_DELTA_CRL_INDICATOR) == null
                || aCRL.getThisUpdate().after(mParentSystem.getBaseValidationTime()))
            return PathValidationResult.CRL_INVALID;
        return PathValidationResult.SUCCESS;
    }

    /** The CRL is signed by aIssuer, whose keyUsage, if present, allows cRLSign (RFC 5280 6.3.3 (f)). */
    public PathValidationResult checkCRLIssuer(ConstraintCheckParam aParam, ECRL aCRL, ECertificate aIssuer,
                                               CRLStatusInfo aCRLStatusInfo) {
        // The signature is checked before keyUsage. A keyUsage array of six entries or fewer has
        // no cRLSign bit and fails.
        if (!isSignedBy(aCRL, aIssuer))
            return PathValidationResult.CRL_SIGNATURE_INVALID;
        boolean[] keyUsage = aIssuer.asX509Certificate().getKeyUsage();
        if (keyUsage != null && (keyUsage.length <= CRL_SIGN || !keyUsage[CRL_SIGN]))
            return PathValidationResult.KEY_USAGE_FAILURE;
        return PathValidationResult.SUCCESS;
    }

    /**
     * Runs the OCSP checkers of the policy, then checks that the response is about the certificate being checked
     * (CertID, RFC 6960 4.1.1), that its nextUpdate has not passed, and that it is signed by the certificate's
     * issuer or by a responder the issuer authorised (RFC 6960 4.2.2.2).
     */
    public PathValidationResult checkOCSPResponse(OCSPResponseStatusInfo aStatusInfo, EOCSPResponse aResponse) throws ESYAException {
        // Policy checkers run first, and the first result other than success is returned
        // unchanged, so the built-in checks below run only for responses that every checker
        // accepts.
        for (OCSPResponseChecker checker : mOCSPResponseCheckers) {
            PathValidationResult result = checker.check(aResponse, aStatusInfo);
            if (result != PathValidationResult.SUCCESS)
                return result;
        }
        if (mCurrentCertificate == null) {
            logger.error("OCSP yanıtının ait olduğu sertifika bilinmiyor");
            return PathValidationResult.OCSP_RESPONSE_CERTID_MISMATCH;
        }

        SingleResponse single = aResponse.getSingleResponse().getObject();
        if (!matchesCertID(single.certID, mCurrentCertificate, mCurrentIssuer)) {
            logger.error("OCSP yanıtı başka bir sertifika için: " + mCurrentCertificate);
            return PathValidationResult.OCSP_RESPONSE_CERTID_MISMATCH;
        }
        // A response with no nextUpdate is not limited in time here; one whose nextUpdate is
        // before the validation time is rejected.
        if (single.nextUpdate != null && single.nextUpdate.getTime().before(mParentSystem.getBaseValidationTime()))
            return PathValidationResult.OCSP_RESPONSEDATE_INVALID;

        BasicOCSPResponse basic = aResponse.getBasicOCSPResponse().getObject();
        // The signature is verified over the received tbsResponseData bytes, with the algorithm
        // OID used as the JCA algorithm name. An algorithm the JCA cannot resolve makes every
        // verify call return false.
        byte[] tbs = receivedTbsResponseData(aResponse);
        String algorithm = basic.signatureAlgorithm.algorithm.toString();
        byte[] signature = basic.signature.value;
        // A response signed by the certificate's issuer is accepted directly. Otherwise an
        // embedded certificate must both verify the signature and be an authorised responder of
        // that issuer.
        if (verify(algorithm, tbs, signature, mCurrentIssuer))
            return PathValidationResult.SUCCESS;
        if (basic.certs != null) {
            for (Certificate element : basic.certs.elements) {
                ECertificate responder = new ECertificate(element);
                if (verify(algorithm, tbs, signature, responder) && isAuthorizedResponder(responder, mCurrentIssuer))
                    return PathValidationResult.SUCCESS;
            }
        }
        logger.error("OCSP yanıtının imzası doğrulanamadı: " + mCurrentCertificate);
        return PathValidationResult.OCSP_RESPONSE_SIGNATURE_INVALID;
    }

    // issued by aIssuer for OCSP signing (RFC 6960 4.2.2.2)
    private static boolean isAuthorizedResponder(ECertificate aResponder, ECertificate aIssuer) {
        try {
            List<String> extKeyUsage = aResponder.asX509Certificate().getExtendedKeyUsage();
            // A responder without extendedKeyUsage, or whose extension cannot be parsed, is not
            // authorised.
            return extKeyUsage != null && extKeyUsage.contains(OID_KP_OCSP_SIGNING) && isIssuedBy(aResponder, aIssuer);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static boolean matchesCertID(CertID aCertID, ECertificate aCertificate, ECertificate aIssuer) throws ESYAException {
        DigestAlg alg = DigestAlg.fromAlgorithmIdentifier(new EAlgorithmIdentifier(aCertID.hashAlgorithm));
        // A hash algorithm that DigestAlg does not know, or a different serial number, fails
        // before any hashing. Otherwise the CertID is built again for this certificate and issuer
        // with the same algorithm, and its name and key hashes are compared byte for byte.
        if (alg == null || !aCertificate.getSerialNumber().equals(aCertID.serialNumber.value))
            return false;
        CertID expected = OCSPClient.createCertID(alg, aCertificate, aIssuer);
        return Arrays.equals(expected.issuerNameHash.value, aCertID.issuerNameHash.value)
                && Arrays.equals(expected.issuerKeyHash.value, aCertID.issuerKeyHash.value);
    }

    private static boolean verify(String aAlgorithm, byte[] aData, byte[] aSignature, ECertificate aSigner) {
        try {
            // Any GeneralSecurityException, from an unknown algorithm to a bad key or signature,
            // makes this return false rather than throw.
            Signature verifier = Signature.getInstance(aAlgorithm);
            verifier.initVerify(aSigner.asX509Certificate().getPublicKey());
            verifier.update(aData);
            return verifier.verify(aSignature);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    // tbsResponseData as received, the first element of the BasicOCSPResponse SEQUENCE: the signature is over
    // these bytes, which a re-encoding need not give back
    private static byte[] receivedTbsResponseData(EOCSPResponse aResponse) {
        byte[] basic = aResponse.getObject().responseBytes.response.value;
        Asn1DerDecodeBuffer buffer = new Asn1DerDecodeBuffer(basic);
        // The first call reads the outer SEQUENCE header, and start is the offset just past it,
        // where tbsResponseData begins. For example, for 30 82 01 A0 30 81 F0 …, start is 4, the
        // inner header ends at 7 with length 240, and bytes 4 to 246 are copied.
        buffer.decodeTagAndLength(new Asn1Tag());
        int start = buffer.getByteCount();
        int length = buffer.decodeTagAndLength(new Asn1Tag());
        return Arrays.copyOfRange(basic, start, buffer.getByteCount() + length);
    }

    /** Whether aCertificate names aIssuer as its issuer and aIssuer's key verifies its signature (RFC 5280 6.1.3 (a)(1), (a)(4)). */
    static boolean isIssuedBy(ECertificate aCertificate, ECertificate aIssuer) {
        // The name test runs first, so a signature is verified only for a certificate whose issuer
        // string equals the candidate's subject string.
        return aCertificate.getIssuer().stringValue().equals(aIssuer.getSubject().stringValue())
                && isSignedBy(aCertificate, aIssuer);
    }

    /** Whether aIssuer's key verifies the signature on aCertificate. */
    static boolean isSignedBy(ECertificate aCertificate, ECertificate aIssuer) {
        try {
            // verify throws on a bad signature or an unusable key or algorithm, and each such
            // GeneralSecurityException is reported as false.
            aCertificate.asX509Certificate().verify(aIssuer.asX509Certificate().getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** Whether aIssuer's key verifies the signature on aCRL. */
    static boolean isSignedBy(ECRL aCRL, ECertificate aIssuer) {
        X509CRL crl = toX509CRL(aCRL);
        try {
            if (crl == null)
                return false;
            crl.verify(aIssuer.asX509Certificate().getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static X509CRL toX509CRL(ECRL aCRL) {
        try {
            // The CRL is parsed again from its encoding through the JCA on each call. A parse
            // failure gives null, which both callers treat as a failed check.
            return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(aCRL.getEncoded()));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}

/*
 * Turns a validation policy into a ValidationSystem of finders and checkers created by reflection,
 * and validates one certificate with such a system. validateCertificate gets the trusted
 * certificates from the FindSystem and builds a path depth first from the certificate up to one of
 * them. It then walks that path from the anchor down, giving each certificate to the CheckSystem
 * with its issuer and position. Each status info links to its issuer's, so the info returned for
 * the target carries the whole chain. The checks run only the checkers that createValidationSystem
 * put into the CheckSystem lists.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.Checker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.revocation.RevocationChecker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.self.CertificateSelfChecker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseChecker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.CertificateFinder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.cross.CrossCertificateFinder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted.TrustedCertificateFinder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.ocsp.OCSPResponseFinder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.FindingPolicy;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.PolicyClassInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Certificate validation: builds a validation system from a policy, and validates a certificate with it along a
 * path from a trusted certificate down to the certificate (RFC 5280 6.1).
 */
public class CertificateValidation {

    private static final Logger logger = LoggerFactory.getLogger(CertificateValidation.class);

    /**
     * Creates every finder and checker the policy names. A class that cannot be loaded or created, or that is not of
     * the kind its place in the policy asks for, is logged and left out.
     */
    public static ValidationSystem createValidationSystem(ValidationPolicy aPolicy) {
        ValidationSystem system = new ValidationSystem(aPolicy.getDefaultStorePath());

        FindSystem findSystem = system.getFindSystem();
        FindingPolicy finding = aPolicy.bulmaPolitikasiAl();
        // Each of the four finder kinds fills its own list in policy order; an entry that create
        // rejects becomes null and addIfCreated drops it.
        for (PolicyClassInfo info : finding.getTrustedCertificateFinders())
            addIfCreated(findSystem.mTrustedCertificateFinders, createFinder(system, info, TrustedCertificateFinder.class));
        for (PolicyClassInfo info : finding.getCertificateFinders())
            addIfCreated(findSystem.mCertificateFinders, createFinder(system, info, CertificateFinder.class));
        for (PolicyClassInfo info : finding.getCrossCertificateFinders())
            addIfCreated(findSystem.mCrossCertificateFinders, createFinder(system, info, CrossCertificateFinder.class));
        for (PolicyClassInfo info : finding.getOCSPResponseFinders())
            addIfCreated(findSystem.mOCSPResponseFinders, createFinder(system, info, OCSPResponseFinder.class));

        CheckSystem checkSystem = system.getCheckSystem();
        for (PolicyClassInfo info : aPolicy.getCertificateCheckers()) {
            // Certificate checkers are created as plain Checker and sorted by type. A class that
            // is both a self checker and a revocation checker goes to the self checkers only, and
            // any other Checker is logged and skipped.
            Checker checker = createChecker(system, info, Checker.class);
            if (checker instanceof CertificateSelfChecker)
                checkSystem.mSelfCheckers.add((CertificateSelfChecker) checker);
            else if (checker instanceof RevocationChecker)
                checkSystem.mRevocationCheckers.add((RevocationChecker) checker);
            else if (checker != null)
                logger.error("Sertifika kontrolcüsü değil, atlandı: " + info.getClassName());
        }
        for (PolicyClassInfo info : aPolicy.getOCSPResponseCheckers())
            addIfCreated(checkSystem.mOCSPResponseCheckers, createChecker(system, info, OCSPResponseChecker.class));
        return system;
    }

    /**
     * Validates aCertificate at the validation time of aSystem: finds a path to a trusted certificate (issuer names
     * and signatures), then checks each certificate from the trusted one down. The result is the certificate's
     * status info, which leads to those of its issuers.
     */
    public static CertificateStatusInfo validateCertificate(ValidationSystem aSystem, ECertificate aCertificate) throws ESYAException {
        List<ECertificate> trusted = aSystem.getFindSystem().findTrustedCertificates();
        // A fresh list is passed because buildPath fills it in place, with the certificate first
        // and the trust anchor last.
        List<ECertificate> path = buildPath(aSystem.getFindSystem(), aCertificate, trusted, new ArrayList<ECertificate>());
        // With no path nothing is checked: the certificate gets the NO_TRUSTED_CERTIFICATE detail
        // and NO_TRUSTED_CERT_FOUND, with no issuer info linked.
        if (path == null) {
            logger.error("Güvenilir zincir bulunamadı: " + aCertificate);
            CertificateStatusInfo info = new CertificateStatusInfo(aCertificate);
            CheckSystem.addPathDetail(info, CheckSystem.PathCheckStatus.NO_TRUSTED_CERTIFICATE);
            info.setCertificateStatus(CertificateStatus.NO_TRUSTED_CERT_FOUND);
            return info;
        }

        // path: the certificate first, the trusted certificate last
        CheckSystem checkSystem = aSystem.getCheckSystem();
        // The path length limit starts at the number of certificates below the anchor, which is
        // size minus one. For a trusted certificate validated alone, this is 0.
        checkSystem.startPath(path.size() - 1);
        CertificateStatusInfo issuerInfo = null;
        for (int i = path.size() - 1; i >= 0; i--) {
            CertificateStatusInfo info = new CertificateStatusInfo(path.get(i));
            info.setIssuerCertificateStatusInfo(issuerInfo);
            // Once a certificate is not VALID, every certificate below it is marked
            // PATH_VALIDATION_FAILURE with ISSUER_INVALID, and no checker runs for it.
            if (issuerInfo != null && issuerInfo.getCertificateStatus() != CertificateStatus.VALID) {
                CheckSystem.addPathDetail(info, CheckSystem.PathCheckStatus.ISSUER_INVALID);
                info.setCertificateStatus(CertificateStatus.PATH_VALIDATION_FAILURE);
            } else {
                checkSystem.checkCertificate(info, i + 1 < path.size() ? path.get(i + 1) : null, path.size() - 1 - i, i == 0);
            }
            issuerInfo = info;
        }
        // After the loop this is the info of path.get(0), the certificate asked about, linked
        // upward through its issuers.
        return issuerInfo;
    }

    // Adds aCertificate to aPath and extends the path up to a trusted certificate; null (aPath as it was) if none.
    private static List<ECertificate> buildPath(FindSystem aFindSystem, ECertificate aCertificate, List<ECertificate> aTrusted,
                                                List<ECertificate> aPath) {
        aPath.add(aCertificate);
        // A trusted certificate ends the path at once and is itself treated as the anchor.
        if (aTrusted.contains(aCertificate))
            return aPath;
        for (ECertificate anchor : aTrusted) {
            // An anchor that both names and signs the certificate ends the path in one step,
            // before any finder is asked.
            if (CheckSystem.isIssuedBy(aCertificate, anchor)) {
                aPath.add(anchor);
                return aPath;
            }
        }
        // findIssuerCertificates gives only the certificates named as the issuer: the signature is left to check
        for (ECertificate candidate : aFindSystem.findIssuerCertificates(aCertificate)) {
            if (!aPath.contains(candidate) && CheckSystem.isSignedBy(aCertificate, candidate)
                    && buildPath(aFindSystem, candidate, aTrusted, aPath) != null)
                return aPath;
        }
        // Removing the entry added above leaves aPath as the caller passed it, so the caller can
        // try its next candidate on an unchanged list.
        aPath.remove(aPath.size() - 1);
        return null;
    }

    private static <T extends BaseFinder> T createFinder(ValidationSystem aSystem, PolicyClassInfo aInfo, Class<T> aKind) {
        T finder = create(aInfo, aKind);
        if (finder != null) {
            finder.setParameters(aInfo.getParameters());
            finder.setParentSystem(aSystem);
        }
        return finder;
    }

    private static <T extends Checker> T createChecker(ValidationSystem aSystem, PolicyClassInfo aInfo, Class<T> aKind) {
        T checker = create(aInfo, aKind);
        if (checker != null) {
            checker.setCheckParams(aInfo.getParameters());
            checker.setParentSystem(aSystem);
        }
        return checker;
    }

    private static <T> T create(PolicyClassInfo aInfo, Class<T> aKind) {
        try {
            // Each policy class needs an accessible no-argument constructor. Throwable is caught
            // below, so a missing class, a failing static initialiser or a failing constructor
            // only skips that entry.
            Object object = Class.forName(aInfo.getClassName()).getDeclaredConstructor().newInstance();
            if (aKind.isInstance(object))
                return aKind.cast(object);
            logger.error(aInfo.getClassName() + " bir " + aKind.getSimpleName() + " değil, atlandı");
        } catch (Throwable t) {
            logger.error(aInfo.getClassName() + " yüklenemedi, atlandı", t);
        }
        return null;
    }

    private static <T> void addIfCreated(List<T> aList, T aObject) {
        if (aObject != null)
            aList.add(aObject);
    }
}

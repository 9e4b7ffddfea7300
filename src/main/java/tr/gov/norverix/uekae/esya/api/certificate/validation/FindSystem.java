/*
 * Gathers certificates and OCSP responses from the finder lists of the validation system. Each
 * lookup asks the finders of a list in order, logs and skips any that throws a RuntimeException,
 * and merges their results with addNew so that nulls and repeats drop out. Issuer lookups then
 * keep the candidates whose subject string equals the issuer string of the certificate or CRL. The
 * CRL lookup also has CheckSystem confirm that the candidate's key verifies the CRL. The OCSP
 * lookup stops at the first finder that gives a response.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl.CRLStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.CertificateFinder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.cross.CrossCertificateFinder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted.TrustedCertificateFinder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.ocsp.OCSPResponseFinder;

/** Runs the finders of the policy. A finder that fails is logged and passed over. */
public class FindSystem {

    private static final Logger logger = LoggerFactory.getLogger(FindSystem.class);

    /**
     * Nothing in this class adds to these lists. The order of each list is the order its finders
     * are asked in, which decides which OCSP response and which CRL issuer win.
     */
    final List<TrustedCertificateFinder> mTrustedCertificateFinders = new ArrayList<TrustedCertificateFinder>();
    final List<CertificateFinder> mCertificateFinders = new ArrayList<CertificateFinder>();
    final List<CrossCertificateFinder> mCrossCertificateFinders = new ArrayList<CrossCertificateFinder>();
    final List<OCSPResponseFinder> mOCSPResponseFinders = new ArrayList<OCSPResponseFinder>();

    /** The trusted certificates of every trusted-certificate finder, each once. */
    public List<ECertificate> findTrustedCertificates() {
        List<ECertificate> found = new ArrayList<ECertificate>();
        for (TrustedCertificateFinder finder : mTrustedCertificateFinders) {
            try {
                // A finder that returns null, or repeats a certificate another finder gave, adds
                // nothing.
                addNew(found, finder.findTrustedCertificate());
            } catch (RuntimeException e) {
                // Only the failing finder is passed over; the rest still run, so the result may be
                // partial.
                logger.error("Güvenilir sertifika bulucu hata verdi: " + finder.getClass().getName(), e);
            }
        }
        return found;
    }

    /** The certificates of the certificate and cross-certificate finders whose subject is the issuer of aCertificate. */
    public List<ECertificate> findIssuerCertificates(ECertificate aCertificate) {
        List<ECertificate> candidates = new ArrayList<ECertificate>();
        for (CertificateFinder finder : mCertificateFinders) {
            try {
                // Candidates from both lists are merged before filtering, so a certificate both
                // lists give is kept once.
                addNew(candidates, finder.findCertificate(aCertificate));
            } catch (RuntimeException e) {
                logger.error("Sertifika bulucu hata verdi: " + finder.getClass().getName(), e);
            }
        }
        for (CrossCertificateFinder finder : mCrossCertificateFinders) {
            try {
                // Cross-certificate finders take no argument, so all they hold becomes a candidate
                // and is left to the subject filter below.
                addNew(candidates, finder.findCrossCertificate());
            } catch (RuntimeException e) {
                logger.error("Çapraz sertifika bulucu hata verdi: " + finder.getClass().getName(), e);
            }
        }
        // Matching is plain equality of the strings stringValue produces, so two names that render
        // differently never match.
        String issuer = aCertificate.getIssuer().stringValue();
        List<ECertificate> found = new ArrayList<ECertificate>();
        for (ECertificate candidate : candidates) {
            if (candidate.getSubject().stringValue().equals(issuer))
                found.add(candidate);
        }
        return found;
    }

    /** The first response an OCSP finder gives for aCertificate, null if none gives one. */
    public EOCSPResponse findOCSPResponse(ECertificate aCertificate, ECertificate aIssuerCertificate) {
        // The first non-null response wins: if finder A gives null and B gives a response, B's is
        // returned and later finders are not asked.
        for (OCSPResponseFinder finder : mOCSPResponseFinders) {
            try {
                EOCSPResponse response = finder.findOCSPResponse(aCertificate, aIssuerCertificate);
                if (response != null)
                    return response;
            } catch (RuntimeException e) {
                logger.error("OCSP yanıtı bulucu hata verdi: " + finder.getClass().getName(), e);
            }
        }
        return null;
    }

    /** No caller hands initial OCSP responses to the validation, so there is none to give. */
    public EOCSPResponse findOCSPResponseFromInitial(ValidationSystem aValidationSystem, ECertificate aIssuerCertificate,
                                                     CertificateStatusInfo aCertificateStatusInfo) {
        return null;
    }

    /** The trusted or found certificate named as the CRL's issuer whose key verifies the CRL, null if none. */
    public ECertificate findCRLIssuerCertificate(ValidationSystem aValidationSystem, CRLStatusInfo aCRLStatusInfo) {
        String issuer = aCRLStatusInfo.getCRL().getIssuer().stringValue();
        // Trusted certificates come first in the list, so a trust anchor that verifies the CRL is
        // returned before any certificate from the finders.
        List<ECertificate> candidates = findTrustedCertificates();
        for (CertificateFinder finder : mCertificateFinders) {
            try {
                // A null certificate makes each finder return every certificate it holds.
                // Cross-certificate finders are not asked here.
                addNew(candidates, finder.findCertificate(null));
            } catch (RuntimeException e) {
                logger.error("Sertifika bulucu hata verdi: " + finder.getClass().getName(), e);
            }
        }
        for (ECertificate candidate : candidates) {
            // Both name and signature must match; a same-named candidate whose key does not verify
            // the CRL is passed over and the search goes on.
            if (candidate.getSubject().stringValue().equals(issuer)
                    && CheckSystem.isSignedBy(aCRLStatusInfo.getCRL(), candidate))
                return candidate;
        }
        return null;
    }

    /**
     * contains relies on ECertificate.equals to spot repeats, and aList keeps the order in which
     * certificates were first seen.
     */
    private static void addNew(List<ECertificate> aList, List<ECertificate> aFound) {
        if (aFound == null)
            return;
        for (ECertificate certificate : aFound) {
            if (certificate != null && !aList.contains(certificate))
                aList.add(certificate);
        }
    }
}

/*
 * A TestCA with a running OCSP responder is created once, and its root certificate is written to a
 * temporary folder. That folder is put in place of @DIZIN@ in the test policy, so the policy
 * trusts only that root. Each test issues a certificate, from this CA or from another one,
 * validates it through validate and checks the status and details. Other tests build finders as
 * the policy would and run the CRL and OCSP criteria matchers. tearDown closes the CA.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.CertificateFinderFromTSL;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.CertificateFinderFromXml;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted.TrustedCertificateFinderFromTSL;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.common.bundle.cert.CertI18n;
import tr.gov.norverix.uekae.esya.api.signature.certval.CRLSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.OCSPSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.match.CRLCriteriaMatcher;
import tr.gov.norverix.uekae.esya.api.signature.certval.match.OCSPResponseCriteriaMatcher;
import tr.gov.norverix.uekae.esya.testutil.TestCA;

/** Validation under the test policy, with a test CA whose certificates name the local OCSP responder stand-in. */
class CertificateValidationTest {

    /**
     * A static temporary folder, created before setUp runs and shared by every test in the class.
     */
    @TempDir
    static Path sTrustedDir;

    private static TestCA sCA;
    private static ValidationPolicy sPolicy;

    @BeforeAll
    static void setUp() throws Exception {
        sCA = new TestCA("Test Root");
        sCA.startResponder();
        // The root must be in the folder before the policy naming that folder is read.
        Files.write(sTrustedDir.resolve("root.cer"), sCA.getRoot().getEncoded());
        try (InputStream in = CertificateValidationTest.class.getResourceAsStream("/certval-policy-test.xml")) {
            String policy = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@DIZIN@", sTrustedDir.toString());
            sPolicy = PolicyReader.readValidationPolicy(new ByteArrayInputStream(policy.getBytes(StandardCharsets.UTF_8)));
        }
    }

    @AfterAll
    static void tearDown() {
        sCA.close();
    }

    private static CertificateStatusInfo validate(ECertificate aCertificate) throws Exception {
        // A new validation system for each call, so no validation state carries from one test to
        // the next.
        return CertificateValidation.validateCertificate(CertificateValidation.createValidationSystem(sPolicy), aCertificate);
    }

    @Test
    void goodCertificateValidates() throws Exception {
        CertificateStatusInfo info = validate(sCA.issue("Good User"));
        assertEquals(CertificateStatus.VALID, info.getCertificateStatus(), info.getDetailedMessage());
        // The issuer's status info must carry the test root itself, and one OCSP response must
        // have been gathered for the certificate.
        assertEquals(sCA.getRoot(), info.getIssuerCertificateStatusInfo().getCertificate());
        assertEquals(1, info.getOCSPResponseInfoList().size());
    }

    @Test
    void revokedCertificateComesBackRevoked() throws Exception {
        ECertificate certificate = sCA.issue("Revoked User");
        // Revoked an hour in the past, so the revocation time comes before the validation time.
        sCA.revoke(certificate, Date.from(Instant.now().minus(1, ChronoUnit.HOURS)));
        CertificateStatusInfo info = validate(certificate);
        assertEquals(CertificateStatus.REVOKED, info.getCertificateStatus(), info.getDetailedMessage());
    }

    @Test
    void expiredCertificateFailsInTheDateChecker() throws Exception {
        Instant now = Instant.now();
        // Valid from 30 days ago until yesterday, so the certificate has already expired when it
        // is validated.
        ECertificate certificate = sCA.issue("Expired User", Date.from(now.minus(30, ChronoUnit.DAYS)),
                Date.from(now.minus(1, ChronoUnit.DAYS)));
        CertificateStatusInfo info = validate(certificate);
        assertEquals(CertificateStatus.CERTIFICATE_SELF_CHECK_FAILURE, info.getCertificateStatus());
        // The detailed message must contain the localized expired-certificate text, which pins the
        // failure on the date check.
        assertTrue(info.getDetailedMessage().contains(CertI18n.message(CertI18n.SERTIFIKA_SURESI_DOLMUS)), info.getDetailedMessage());
    }

    @Test
    void certificateUnderUntrustedRootFails() throws Exception {
        // A second CA whose root was never written to the trusted folder; try-with-resources
        // closes it.
        try (TestCA other = new TestCA("Other Root")) {
            CertificateStatusInfo info = validate(other.issue("Other User"));
            assertEquals(CertificateStatus.NO_TRUSTED_CERT_FOUND, info.getCertificateStatus());
        }
    }

    /** The TSL finders' delegate class cannot be loaded here and the XML store cannot be read: no certificates, no exception. */
    @Test
    void findersThatCannotLoadAnswerNoCertificates() throws Exception {
        ECertificate certificate = sCA.issue("Finder User");
        assertTrue(finder(CertificateFinderFromTSL.class).findCertificate(certificate).isEmpty());
        assertTrue(finder(TrustedCertificateFinderFromTSL.class).findTrustedCertificate().isEmpty());
        assertTrue(finder(CertificateFinderFromXml.class).findCertificate(certificate).isEmpty());
    }

    /** As the policy makes a finder: no-argument constructor, then its (here empty) parameters. */
    private static <T extends BaseFinder> T finder(Class<T> aClass) throws Exception {
        // The finder is built with its no-argument constructor, then given its parameters, in that
        // order.
        T finder = aClass.getDeclaredConstructor().newInstance();
        finder.setParameters(new ParameterList());
        return finder;
    }

    /** References that give no digest algorithm match on the rest: a CRL by issuer and number, a response by responder key. */
    @Test
    void referencesWithoutDigestMatchOnTheRest() throws Exception {
        // The criteria below list the issuer's attributes in the reverse order of this builder
        // string.
        X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name("CN=Test Root, O=Test, C=TR"), new Date());
        builder.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.valueOf(42)));
        // The key that signs the CRL does not appear in the criteria, which give only the issuer
        // and the number 42.
        ECRL crl = new ECRL(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(sCA.getUserKeys().getPrivate())).getEncoded());
        assertTrue(new CRLCriteriaMatcher().match(
                new CRLSearchCriteria("C=TR,O=Test,CN=Test Root", null, BigInteger.valueOf(42), null, null), crl));

        // The OCSP response comes from validating a freshly issued certificate.
        EOCSPResponse response = validate(sCA.issue("Referenced User")).getOCSPResponseInfoList().get(0).getOCSPResponse();
        // JcaX509ExtensionUtils computes this identifier as the SHA-1 of the root's public key, so
        // the match holds only if the response names its responder by that key.
        byte[] responderKeyHash = new JcaX509ExtensionUtils()
                .createSubjectKeyIdentifier(sCA.getRoot().asX509Certificate().getPublicKey()).getKeyIdentifier();
        assertTrue(new OCSPResponseCriteriaMatcher().match(new OCSPSearchCriteria(responderKeyHash, null, null, null, null), response));
    }
}

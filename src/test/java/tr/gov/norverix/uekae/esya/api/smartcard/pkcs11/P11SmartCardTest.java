/*
 * Integration tests of P11SmartCard against a SoftHSM2 token built once per class. The token holds
 * a generated RSA private key and a self-signed certificate stored under one id. Before each test
 * a session is opened on the first listed slot, and after it the card logs out and the session is
 * closed. The tests cover loading card-type configuration, listing certificates, signing checked
 * by the JDK verifier against the certificate's public key, wrong-PIN messages in two locales, and
 * logging in again in a new session.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tr.gov.norverix.uekae.esya.api.common.bundle.I18nSettings;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.smartcard.config.SmartCardConfigParser;
import tr.gov.norverix.uekae.esya.testutil.SoftToken;

/**
 * Runs against a SoftHSM2 token made here. The pom gives the test JVM SOFTHSM2_CONF; the file it
 * names is written before the library is first loaded.
 */
class P11SmartCardTest {

    private static final String PIN = "1234";

    private static X509Certificate cert;
    private P11SmartCard card;

    @BeforeAll
    static void makeToken(@TempDir Path dir) throws Exception {
        String conf = System.getenv("SOFTHSM2_CONF");
        assertNotNull(conf, "SOFTHSM2_CONF is set by the pom for the test JVM");
        SoftToken token = new SoftToken(Paths.get(conf), dir, "test", PIN);

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Kart Deneme, C=TR");
        // Serial 7, valid from one minute before now until 86400000 ms (24 hours) after. Issuer
        // and subject are the same name, so the certificate is self-signed with its own key.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(7),
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L),
                name, keys.getPublic());
        // The key usage extension is critical and sets only nonRepudiation.
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.nonRepudiation));
        cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        // The private key and the certificate go under the same id "01".
        token.put("01", keys.getPrivate(), cert);
    }

    @BeforeEach
    void openSession() throws Exception {
        card = new P11SmartCard(new CardType(SoftToken.LIB, "SOFTTOKEN"));
        // Opens a session on the first slot; listsTheCertificateOfTheOnlyInitialisedToken checks
        // that it is the only one listed.
        card.openSession(card.getSlotList()[0]);
    }

    @AfterEach
    void logout() throws Exception {
        // Runs after every test, including those that never logged in and those that already
        // logged out and reopened a session.
        card.logout();
        card.closeSession();
    }

    @Test
    void bundledConfigurationAppliedTwiceHoldsTheTokenLibraryOnce() throws Exception {
        // CBKUtilities.initializeESYAAPI applies it once per call, and the programs call it twice
        for (int i = 0; i < 2; i++) {
            try (InputStream in = getClass().getResourceAsStream(
                    "/com/lorlanex/envision/esign/norverix/applet/util/resource/smartcard-config.xml")) {
                CardType.applyCardTypeConfig(new SmartCardConfigParser().readConfig(in));
            }
        }
        List<CardType> cardTypes = CardType.getCardTypes();
        // Two applications of the same configuration must leave one card type, not two.
        assertEquals(1, cardTypes.size());
        assertEquals(SoftToken.LIB, cardTypes.get(0).getLibName());
    }

    @Test
    void listsTheCertificateOfTheOnlyInitialisedToken() throws Exception {
        assertEquals(1, card.getSlotList().length); // the token's free slot is skipped
        List<byte[]> certs = card.getSignatureCertificates();
        assertEquals(1, certs.size());
        assertArrayEquals(cert.getEncoded(), certs.get(0));
    }

    @Test
    void signsWhatTheJdkVerifiesAsSha256WithRsa() throws Exception {
        // Signing needs a login first, so each signing test logs in before assertSigns.
        card.login(PIN);
        assertSigns(Algorithms.SIGNATURE_RSA_SHA256);
    }

    @Test
    void signsWhatTheJdkVerifiesAsMd5WithRsa() throws Exception {
        // SoftHSM2 has CKM_RSA_PKCS, but the scheme takes it for the SHA algorithms only: MD5 goes to CKM_MD5_RSA_PKCS
        card.login(PIN);
        assertSigns(Algorithms.SIGNATURE_RSA_MD5);
    }

    @Test
    void wrongPinIsALoginExceptionTheProgramsReadAsAWrongPin() {
        // I18nSettings holds a global locale; the finally block restores it so later tests do not
        // see the last locale set here.
        Locale locale = I18nSettings.getLocale();
        try {
            for (Locale l : new Locale[]{new Locale("tr", "TR"), new Locale("en", "US")}) {
                I18nSettings.setLocale(l);
                // "0000" is not the token PIN "1234", so login must fail with LoginException in
                // both locales.
                String m = assertThrows(LoginException.class, () -> card.login("0000")).getMessage();
                // the first two branches of the programs' matching (LoginApplet, SignDialog)
                assertTrue(!m.contains("PIN is locked") && !m.contains("PIN kilitli")
                        && (m.contains("Incorrect") || m.contains("Hatal")) && m.contains("PIN"), m);
            }
        } finally {
            I18nSettings.setLocale(locale);
        }
    }

    @Test
    void logsInAgainInANewSessionAfterLogout() throws Exception {
        card.login(PIN);
        card.logout();
        card.closeSession();
        // Reopens on the same first slot after the close, so the second login runs in a new
        // session.
        card.openSession(card.getSlotList()[0]);
        card.login(PIN);
        assertSigns(Algorithms.SIGNATURE_RSA_SHA256);
    }

    /** @param aSigningAlg also the JCA name the JDK verifies with */
    private void assertSigns(String aSigningAlg) throws Exception {
        byte[] data = "imzalanacak veri".getBytes(StandardCharsets.UTF_8);
        byte[] signature = card.getSigner(cert, aSigningAlg).sign(data);
        // Verifies with the JDK provider using the certificate's public key, independent of the
        // card.
        Signature verifier = Signature.getInstance(aSigningAlg);
        verifier.initVerify(cert.getPublicKey());
        verifier.update(data);
        assertTrue(verifier.verify(signature));
    }
}

/*
 * Runs LoginApplet as its own program with a parameter file and checks its result file for a
 * confirmed login and for a cancelled one. After Devam, the result must carry RES 1, the card
 * holder's identity number, the page data unchanged and two CMS signatures. Each signature must
 * hold the signed bytes and verify with the card certificate. After İptal, it must carry RES 0 and
 * empty fields. loginParameters and assertVerifies are shared with AppletModeTest.
 */
package com.lorlanex.envision.esign.norverix.applet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * LoginApplet's job, through its main with a parameter file: the user picks the card's certificate, types the PIN
 * on the pad and presses Devam; the login message and Data2 are signed on the SoftHSM2 token. İptal signs nothing.
 */
class LoginAppletTest {

    /**
     * Its UTF-8 bytes are what SDE must contain.
     */
    static final String MESSAGE = "Sisteme giriş onayı 2024-05-01";
    static final byte[] DATA2 = "ikinci veri".getBytes(StandardCharsets.UTF_8);

    @Test
    void signsTheLoginMessageAndData2(@TempDir Path aDir) throws Exception {
        try (ProgramBench bench = new ProgramBench(aDir)) {
            X509Certificate cert = bench.putOnCard("Giris Deneme", "12345678901", false);
            Map<String, String> params = loginParameters(bench);

            // The result file is decoded with the platform's default charset, split into KEY=value
            // lines.
            Map<String, String> result = bench.run(LoginApplet.class, params, ProgramBench.PIN, "Devam", Charset.defaultCharset());

            // RES 1 marks a completed login; the cancel test expects 0.
            assertEquals("1", result.get("RES"));
            assertEquals("12345678901", result.get("TCKNO"));
            assertEquals("sayfa-verisi", result.get("DATA"));
            // SDE and SDE2 are Base64 CMS signatures, one over the message and one over Data2.
            assertVerifies(result.get("SDE"), MESSAGE.getBytes(StandardCharsets.UTF_8), cert);
            assertVerifies(result.get("SDE2"), DATA2, cert);
        }
    }

    @Test
    void cancelWritesRes0AndNothingElse(@TempDir Path aDir) throws Exception {
        try (ProgramBench bench = new ProgramBench(aDir)) {
            bench.putOnCard("Giris Deneme", "12345678901", false);
            // A null PIN reaches the driver as "-", so no digits are typed before İptal is
            // pressed.
            Map<String, String> result = bench.run(LoginApplet.class, loginParameters(bench), null, "İptal", Charset.defaultCharset());

            // Map equality demands exactly these five keys with these values, in any order, so any
            // extra line in the result file fails the test.
            assertEquals(Map.of("RES", "0", "TCKNO", "", "SDE", "", "SDE2", "", "DATA", ""), result);
        }
    }

    /** The login message, signMode 1 (Data2 signed too) and the page's Data. */
    static Map<String, String> loginParameters(ProgramBench aBench) throws Exception {
        // Starts from the bench's common parameters, so the program finds the local policy, card
        // configuration and certificate zip.
        Map<String, String> params = aBench.parameters();
        params.put("loginMesaji", MESSAGE);
        params.put("signMode", "1");
        params.put("Data", "sayfa-verisi");
        // Data2 goes in as Base64 while SDE2 must hold the raw bytes, so the program has to decode
        // it before signing.
        params.put("Data2", Base64.getEncoder().encodeToString(DATA2));
        return params;
    }

    static void assertVerifies(String aBase64, byte[] aContent, X509Certificate aCert) throws Exception {
        CMSSignedData signed = new CMSSignedData(Base64.getDecoder().decode(aBase64));
        // The signed content must be encapsulated in the structure and equal aContent byte for
        // byte.
        assertArrayEquals(aContent, (byte[]) signed.getSignedContent().getContent());
        // Exactly one signer is allowed, so an added second signature fails here.
        assertEquals(1, signed.getSignerInfos().size());
        SignerInformation signer = signed.getSignerInfos().iterator().next();
        // The signer identifier must name aCert itself before the signature is verified with
        // aCert's public key.
        assertTrue(signer.getSID().match(new JcaX509CertificateHolder(aCert)), "signed by another certificate");
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(aCert)));
    }
}

package com.lorlanex.envision.esign.norverix.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlanex.envision.esign.norverix.applet.util.resource.ResourceUtil;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.testutil.SoftToken;

/**
 * SealApplet's job, through its main with a parameter file and the optional HSM folder argument: the licence stays refused
 * (the server stand-in refuses the licence URL, and no licence is verified), so the seal run ends at the licence check
 * with RES=0 and its message, although a seal certificate and its PIN are at hand. Behind the check, the batch is
 * sealed with the seal certificate, on the card (seal mode 2) and on the HSM (mode 3, SoftHSM2 under the HSM
 * library's name).
 */
class SealAppletTest {

    /**
     * Order matters: SD_0 must be the seal of DATA[0] and SD_1 that of DATA[1].
     */
    private static final byte[][] DATA = { "mühürlenecek veri".getBytes(StandardCharsets.UTF_8),
            "ikinci kayıt".getBytes(StandardCharsets.UTF_8) };

    @Test
    void endsAtTheLicenceCheck(@TempDir Path aDir) throws Exception {
        try (ProgramBench bench = new ProgramBench(aDir)) {
            bench.putOnCard("Kurum Muhur", "1234567890", true);
            Map<String, String> params = sealParameters(bench, "2");

            // without the HSM folder and with it
            for (String[] more : new String[][] { {}, { aDir.toString() } }) {
                Map<String, String> result = bench.run(SealApplet.class, params, null, null, StandardCharsets.UTF_8, more);

                assertEquals("0", result.get("RES"));
                assertEquals("[CARD] ESYA API Lisans geçersiz.", result.get("Error"));
                // No SD_ key at all means nothing was sealed before the run stopped.
                assertFalse(result.keySet().stream().anyMatch(k -> k.startsWith("SD_")));
            }
        }
    }

    @Test
    void behindTheLicenceCheckSealsEachEntryOnTheCardAndOnTheHsm(@TempDir Path aDir) throws Exception {
        try (ProgramBench bench = new ProgramBench(aDir)) {
            // The card also holds a non-seal certificate (last argument false), so the seal run
            // has to pick the seal one rather than the only one.
            bench.putOnCard("Imza Deneme", "12345678901", false);
            X509Certificate seal = bench.putOnCard("Kurum Muhur", "1234567890", true);
            Path hsm = Files.createDirectories(aDir.resolve("hsm"));
            // The link carries the HSM library's name, so loading that name from this folder gets
            // SoftHSM2; LD_LIBRARY_PATH points the loader here.
            Files.createSymbolicLink(hsm.resolve("CACryptoki.dll"), Paths.get(SoftToken.LIB));
            bench.mEnvironment.put("LD_LIBRARY_PATH", hsm.toString());

            for (String mode : new String[] { "2", "3" }) {
                Map<String, String> params = sealParameters(bench, mode);
                // The slot of the bench's token, for the HSM mode.
                params.put("sealHSM_Slot", bench.mSlot);

                Map<String, String> result = bench.run(BehindTheLicence.class, params, null, null, StandardCharsets.UTF_8, hsm.toString());

                // On failure the message shows the mode and the run's Error text.
                assertEquals("1", result.get("RES"), mode + ": " + result.get("Error"));
                LoginAppletTest.assertVerifies(result.get("SD_0"), DATA[0], seal);
                LoginAppletTest.assertVerifies(result.get("SD_1"), DATA[1], seal);
            }
        }
    }

    private static Map<String, String> sealParameters(ProgramBench aBench, String aMode) throws Exception {
        Map<String, String> params = aBench.parameters();
        params.put("sealMode", aMode);
        params.put("sealPIN", ProgramBench.PIN);
        params.put("imzalanacakDosyaSayisi", "2");
        // Here the entries carry the data itself, Base64-encoded and joined by "@:@", in the same
        // order as imzalanacakDosyalar.
        params.put("fileDownloadURL", Base64.getEncoder().encodeToString(DATA[0]) + "@:@" + Base64.getEncoder().encodeToString(DATA[1]));
        params.put("imzalanacakDosyalar", "veri.txt@:@kayit.txt");
        return params;
    }

    /**
     * SealApplet.main up to the licence check (its private fields set by reflection), the seal mode's calls after the
     * check, then SealApplet's own sign_Internal, which writes the result file.
     */
    public static class BehindTheLicence {

        public static void main(String[] args) throws Exception {
            CBKUtilities.setJULConfigPath();
            Logger logger = Logger.getLogger(SealApplet.class.getName());
            set("gLogger", logger);
            set("gParamFileName", args[0]);
            // A backslash is appended to the folder exactly as given.
            CBKUtilities.HSM_DLL_FOLDER = args[1] + "\\";
            SealApplet applet = new SealApplet();
            Util.parameterInit(applet, false, logger, args[0]);
            CBKUtilities.PARAM_TsData = "";

            ECertificate cert;
            BaseSigner signer;
            // The mode picks the manager: the HSM one for the HSM mode, the card one for every
            // other mode.
            if (CBKUtilities.PARAM_sealMode == CBKUtilities.SEAL_MODE_HSM_PROCENNE) {
                SmartCardManagerProcenne hsm = SmartCardManagerProcenne.getInstance();
                cert = hsm.getSealCertificate();
                signer = hsm.getSigner(CBKUtilities.PARAM_sealPIN, cert, Algorithms.SIGNATURE_RSA_SHA256);
            } else {
                cert = SmartCardManagerBase.getSealCertificate();
                signer = SmartCardManagerBase.getSigner(CBKUtilities.PARAM_sealPIN, cert, Algorithms.SIGNATURE_RSA_SHA256);
            }
            // A private method reached by reflection; the parameter types must match its
            // declaration exactly.
            Method sign = SealApplet.class.getDeclaredMethod("sign_Internal", ValidationPolicy.class, ECertificate.class, BaseSigner.class);
            sign.setAccessible(true);
            sign.invoke(applet, ResourceUtil.getPolicy(logger, true, true), cert, signer);
            // Exit status 0 once sign_Internal returns; an exception from invoke leaves main by a
            // throw instead.
            System.exit(0);
        }

        /**
         * Static fields only, hence the null target.
         */
        private static void set(String aField, Object aValue) throws Exception {
            Field field = SealApplet.class.getDeclaredField(aField);
            field.setAccessible(true);
            field.set(null, aValue);
        }
    }
}

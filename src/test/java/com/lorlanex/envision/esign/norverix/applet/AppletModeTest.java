/*
 * Drives both applets through the applet host in a child JVM and checks what each passes to the
 * page's result function. The login run must hand over the identity number, two signatures that
 * verify against the card certificate, and the page data. The sign run must return a non-empty
 * first argument and leave an uploaded signature that verifies.
 */
package com.lorlanex.envision.esign.norverix.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The applets in a page, through the host stand-in (host.AppletHost): the parameters come through the applet stub
 * and the results go to the page's functions, which the stand-in window prints.
 */
class AppletModeTest {

    @Test
    void theAppletsHandTheirResultsToThePage(@TempDir Path aDir) throws Exception {
        try (ProgramBench bench = new ProgramBench(aDir)) {
            X509Certificate cert = bench.putOnCard("Giris Deneme", "12345678901", false);
            Map<String, String> login = LoginAppletTest.loginParameters(bench);
            // The host reports the login result through window.girisTamam(...), which runHost
            // waits for in the log.
            login.put("finalJsFunction", "girisTamam");

            // runHost splits the call's arguments on ", ", so index 0 is the identity number, 1
            // and 2 the two signatures and 3 the page data.
            List<String> girisTamam = bench.runHost("login", login, ProgramBench.PIN, "Devam", "girisTamam");
            assertEquals("12345678901", girisTamam.get(0));
            LoginAppletTest.assertVerifies(girisTamam.get(1), LoginAppletTest.MESSAGE.getBytes(StandardCharsets.UTF_8), cert);
            LoginAppletTest.assertVerifies(girisTamam.get(2), LoginAppletTest.DATA2, cert);
            assertEquals("sayfa-verisi", girisTamam.get(3));

            Map<String, String> sign = SignAppletTest.signParameters(bench, bench.mUrl);
            sign.put("finalJsFunction", "imzaTamam");
            // With a separate error function, a failed signing calls imzaHata and never satisfies
            // the wait for imzaTamam.
            sign.put("finalJsFunction_Err", "imzaHata");
            sign.put("appletImage", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAC0lEQVR4XmNgAAIAAAUAAQYUdaMAAAAASUVORK5CYII=");

            assertFalse(bench.runHost("sign", sign, ProgramBench.PIN, "İmzala", "imzaTamam").get(0).isEmpty());
            SignAppletTest.assertUploadedAndVerifies(bench, cert);
        }
    }
}

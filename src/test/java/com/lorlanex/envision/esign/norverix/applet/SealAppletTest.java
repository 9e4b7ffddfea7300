package com.lorlanex.envision.esign.norverix.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SealApplet's job, through its main with a parameter file and the HSM folder argument: the licence stays refused
 * (the server stand-in refuses the licence URL, and no licence is verified), so the seal run ends at the licence check
 * with RES=0 and its message, although a seal certificate and its PIN are at hand.
 */
class SealAppletTest {

    @Test
    void endsAtTheLicenceCheck(@TempDir Path aDir) throws Exception {
        try (ProgramBench bench = new ProgramBench(aDir)) {
            bench.putOnCard("Kurum Muhur", "1234567890", true);
            Map<String, String> params = bench.parameters();
            params.put("sealMode", "2");
            params.put("sealPIN", ProgramBench.PIN);
            params.put("imzalanacakDosyaSayisi", "1");
            params.put("fileDownloadURL", Base64.getEncoder().encodeToString("mühürlenecek veri".getBytes(StandardCharsets.UTF_8)));
            params.put("imzalanacakDosyalar", "veri.txt");

            Map<String, String> result = bench.run(SealApplet.class, params, null, null, StandardCharsets.UTF_8, aDir.toString());

            assertEquals("0", result.get("RES"));
            assertEquals("[CARD] ESYA API Lisans geçersiz.", result.get("Error"));
            assertFalse(result.keySet().stream().anyMatch(k -> k.startsWith("SD_")));
        }
    }
}

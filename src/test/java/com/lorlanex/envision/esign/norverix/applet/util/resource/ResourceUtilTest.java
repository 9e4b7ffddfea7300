package com.lorlanex.envision.esign.norverix.applet.util.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlanex.envision.esign.norverix.applet.CBKUtilities;
import com.sun.net.httpserver.HttpServer;

import server.WebServerStandIn;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;

/** The validation policy of Url2, read from the downloaded stream after it was saved in the store folder. */
class ResourceUtilTest {

    @Test
    void readsThePolicyFromTheStreamItSaved(@TempDir Path aDir) throws Exception {
        Path serve = Files.createDirectories(aDir.resolve("serve"));
        try (var in = getClass().getResourceAsStream("/certval-policy-test.xml")) {
            Files.write(serve.resolve("certval-policy.xml"), in.readAllBytes());
        }
        HttpServer server = WebServerStandIn.start(0, serve, Files.createDirectories(aDir.resolve("upload")));
        String storeFolder = CBKUtilities.STORE_FOLDER;
        String url2 = CBKUtilities.PARAM_url2;
        try {
            // The folder value ends with a separator, as the field's value is expected to.
            CBKUtilities.STORE_FOLDER = aDir.resolve("depo") + File.separator;
            CBKUtilities.PARAM_url2 = "http://127.0.0.1:" + server.getAddress().getPort() + "/certval-policy.xml";

            // What the two boolean flags select is left as the call gives them.
            ValidationPolicy policy = ResourceUtil.getPolicy(Logger.getLogger(ResourceUtilTest.class.getName()), true, false);
            // The test policy declares one trusted certificate finder, so a count of 1 shows the
            // policy was read from the saved stream.
            assertEquals(1, policy.bulmaPolitikasiAl().getTrustedCertificateFinders().size());
        } finally {
            CBKUtilities.STORE_FOLDER = storeFolder;
            CBKUtilities.PARAM_url2 = url2;
            server.stop(0);
        }
    }
}

/*
 * Each test builds a ProgramBench in a temporary folder, puts a certificate on the card and fills
 * the parameter map through signParameters. It may then point one URL at a local HttpServer placed
 * in front of the bench, runs SignApplet and checks that RES is "1". assertUploadedAndVerifies
 * then reads the two uploaded files from the bench's upload folder and verifies both against the
 * card certificate. Every extra server is stopped in a finally block before the upload folder is
 * checked.
 */
package com.lorlanex.envision.esign.norverix.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpServer;

import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted.TrustedCertificateFinderFromECertStore;
import tr.gov.norverix.uekae.esya.testutil.XmlSignatures;

/**
 * SignApplet's job, through its main with a parameter file: two files downloaded from the server stand-in are signed
 * on the SoftHSM2 token, one as attached CAdES (type 1) and one as enveloped XAdES (type 6), and uploaded. The first
 * run is the user's (certificate, PIN on the pad, İmzala); its CERT= token, handed to the next run as encStpB64,
 * signs again without the dialog. When the upload's POST fails, the files go through the web service. Files that
 * come without a Content-Length are signed too, and a certificate store that the policy names is put in its place.
 */
class SignAppletTest {

    /**
     * These bytes are both the served file and the content the uploaded CAdES signature must
     * cover; the non-ASCII letters make the UTF-8 encoding matter.
     */
    private static final byte[] TEXT = "İmzalanacak belge".getBytes(StandardCharsets.UTF_8);
    private static final byte[] XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><belge><satir>Değer</satir></belge>"
            .getBytes(StandardCharsets.UTF_8);

    @Test
    void signsDownloadedFilesAndTheTokenSignsTheNextRunWithoutTheDialog(@TempDir Path aDir) throws Exception {
        try (ProgramBench bench = new ProgramBench(aDir)) {
            // The certificate returned here is the one both signatures are verified against.
            X509Certificate cert = bench.putOnCard("Imza Deneme", "12345678901", false);
            Map<String, String> params = signParameters(bench, bench.mUrl);

            // The PIN and the "İmzala" button answer the dialog; the run's output comes back as a
            // key-to-value map.
            Map<String, String> first = bench.run(SignApplet.class, params, ProgramBench.PIN, "İmzala", Charset.defaultCharset());
            assertEquals("1", first.get("RES"));
            assertFalse(first.get("CERT").isEmpty());
            assertUploadedAndVerifies(bench, cert);

            // Removing the first run's uploads means the next check can only pass on files that
            // the second run wrote.
            Files.delete(bench.mUpload.resolve("belge.txt.p7s"));
            Files.delete(bench.mUpload.resolve("belge.xml_sig.xml"));
            params.put("encStpB64", first.get("CERT"));
            // No PIN and no button are given, so this run has to sign with the token in encStpB64
            // alone.
            Map<String, String> second = bench.run(SignApplet.class, params, null, null, Charset.defaultCharset());
            assertEquals("1", second.get("RES"));
            assertUploadedAndVerifies(bench, cert);
        }
    }

    @Test
    void uploadsThroughTheWebServiceWhenThePostFails(@TempDir Path aDir) throws Exception {
        try (ProgramBench bench = new ProgramBench(aDir)) {
            X509Certificate cert = bench.putOnCard("Imza Deneme", "12345678901", false);
            // the front refuses the multipart POST and passes the web service call on to the server stand-in
            HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            front.createContext("/", exchange -> {
                // The upload path keeps this 500 with an empty body, so the multipart POST fails.
                int status = 500;
                byte[] answer = new byte[0];
                if (!exchange.getRequestURI().getPath().endsWith("DOC_File_Receiver.ashx")) {
                    HttpURLConnection on = (HttpURLConnection) new URL(bench.mUrl + exchange.getRequestURI().getPath().substring(1)).openConnection();
                    on.setRequestMethod(exchange.getRequestMethod());
                    on.setDoOutput(true);
                    for (String header : new String[] { "Content-Type", "SOAPAction" })
                        on.setRequestProperty(header, exchange.getRequestHeaders().getFirst(header));
                    on.getOutputStream().write(exchange.getRequestBody().readAllBytes());
                    status = on.getResponseCode();
                    answer = on.getInputStream().readAllBytes();
                    exchange.getResponseHeaders().set("Content-Type", on.getContentType());
                }
                // For HttpServer, -1 means no response body, whereas 0 would start a chunked one.
                exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            front.start();
            try {
                // Only the upload URL goes through the front; the files are still downloaded from
                // bench.mUrl.
                Map<String, String> params = signParameters(bench, "http://127.0.0.1:" + front.getAddress().getPort() + "/");

                assertEquals("1", bench.run(SignApplet.class, params, ProgramBench.PIN, "İmzala", Charset.defaultCharset()).get("RES"));
            } finally {
                front.stop(0);
            }
            // The upload folder's received.txt must start with the SOAP marker and name both
            // signed files.
            String received = Files.readString(bench.mUpload.resolve("received.txt"));
            assertTrue(received.startsWith("via=soap\n") && received.contains("file=belge.txt.p7s\n")
                    && received.contains("file=belge.xml_sig.xml\n"), received);
            assertUploadedAndVerifies(bench, cert);
        }
    }

    @Test
    void signsFilesThatComeWithoutAContentLength(@TempDir Path aDir) throws Exception {
        try (ProgramBench bench = new ProgramBench(aDir)) {
            X509Certificate cert = bench.putOnCard("Imza Deneme", "12345678901", false);
            Map<String, String> params = signParameters(bench, bench.mUrl);
            // the files come chunked, with no Content-Length
            HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            chunked.createContext("/", exchange -> {
                // A length of 0 makes HttpServer send the body chunked, so the response has no
                // Content-Length header.
                exchange.sendResponseHeaders(200, 0);
                // The request path maps straight onto the serve folder, e.g. "/belge.xml" reads
                // mServe/belge.xml.
                exchange.getResponseBody().write(Files.readAllBytes(bench.mServe.resolve(exchange.getRequestURI().getPath().substring(1))));
                exchange.close();
            });
            chunked.start();
            try {
                String base = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/";
                // The two download URLs are joined with "@:@", the same separator every list
                // parameter here uses.
                params.put("fileDownloadURL", base + "belge.txt@:@" + base + "belge.xml");

                assertEquals("1", bench.run(SignApplet.class, params, ProgramBench.PIN, "İmzala", Charset.defaultCharset()).get("RES"));
            } finally {
                chunked.stop(0);
            }
            assertUploadedAndVerifies(bench, cert);
        }
    }

    @Test
    void putsTheCertificateStoreWhereThePolicyNamesIt(@TempDir Path aDir) throws Exception {
        try (ProgramBench bench = new ProgramBench(aDir)) {
            X509Certificate cert = bench.putOnCard("Imza Deneme", "12345678901", false);
            Map<String, String> params = signParameters(bench, bench.mUrl);
            Path store = aDir.resolve("depo.svt");
            Path policy = bench.mServe.resolve("certval-policy.xml");
            Files.writeString(policy, Files.readString(policy).replace("<trustedcertificate>", "<trustedcertificate>"
                    + "<class name=\"" + TrustedCertificateFinderFromECertStore.class.getName() + "\">"
                    + "<param name=\"storepath\" value=\"" + store + "\"/></class>"));

            assertEquals("1", bench.run(SignApplet.class, params, ProgramBench.PIN, "İmzala", Charset.defaultCharset()).get("RES"));
            assertTrue(Files.exists(store));
            assertUploadedAndVerifies(bench, cert);
        }
    }

    /** belge.txt (CAdES) and belge.xml (XAdES) from the server stand-in, uploaded to DOC_File_Receiver.ashx under aUploadBase. */
    static Map<String, String> signParameters(ProgramBench aBench, String aUploadBase) throws Exception {
        // Written on every call, overwriting whatever the bench already served under these names.
        Files.write(aBench.mServe.resolve("belge.txt"), TEXT);
        Files.write(aBench.mServe.resolve("belge.xml"), XML);
        // The list parameters below line up by position: entry 0 is belge.txt with sign type 1 and
        // mode 1, and entry 1 is belge.xml with type 6 and mode 1.
        Map<String, String> params = aBench.parameters();
        params.put("imzalanacakDosyaSayisi", "2");
        params.put("fileDownloadURL", aBench.mUrl + "belge.txt@:@" + aBench.mUrl + "belge.xml");
        params.put("imzalanacakDosyalar", "belge.txt@:@belge.xml");
        params.put("imzalanacakDosyalarSignType", "1@:@6");
        params.put("imzalanacakDosyalarSignMode", "1@:@1");
        // Built from aUploadBase so that a test can send only the upload elsewhere.
        params.put("fileUploadURL", aUploadBase + "DOC_File_Receiver.ashx");
        params.put("SOURCE", "test");
        params.put("SID", "oturum-1");
        params.put("Data", "is-1");
        return params;
    }

    static void assertUploadedAndVerifies(ProgramBench aBench, X509Certificate aCert) throws Exception {
        // The .p7s file is handed over Base64 encoded to the login test's verifier, with TEXT as
        // the content it must cover.
        LoginAppletTest.assertVerifies(Base64.getEncoder().encodeToString(Files.readAllBytes(aBench.mUpload.resolve("belge.txt.p7s"))),
                TEXT, aCert);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed, otherwise getElementsByTagNameNS below finds nothing.
        factory.setNamespaceAware(true);
        Document signed = factory.newDocumentBuilder().parse(new ByteArrayInputStream(Files.readAllBytes(aBench.mUpload.resolve("belge.xml_sig.xml"))));
        NodeList signatures = signed.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        // Exactly one ds:Signature, so a second signature or no signature in the uploaded XML
        // fails the test.
        assertEquals(1, signatures.getLength());
        XmlSignatures.assertValid(aCert.getPublicKey(), (Element) signatures.item(0));
    }
}

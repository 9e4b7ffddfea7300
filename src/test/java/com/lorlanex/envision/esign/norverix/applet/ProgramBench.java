package com.lorlanex.envision.esign.norverix.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.management.ManagementFactory;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;

import com.sun.net.httpserver.HttpServer;

import host.AppletHost;
import server.WebServerStandIn;
import tr.gov.norverix.uekae.esya.testutil.SoftToken;
import tr.gov.norverix.uekae.esya.testutil.TestCA;

/**
 * What the programs find around them in the tests: a CA ({@link TestCA}) with the OCSP responder stand-in, the web server stand-in
 * serving the validation policy, the root-certificate zip, the XML signature configuration and the files to sign, a
 * SoftHSM2 token standing in for the card ({@link SoftToken}, in a folder of its own), and a
 * user home for the programs' store folder. The programs run as their own JVMs under {@link ProgramDriver}.
 */
final class ProgramBench implements AutoCloseable {

    static final String PIN = "1234";

    final Path mServe;
    final Path mUpload;
    final String mUrl;
    /** The token's slot, as softhsm2-util reassigned it. */
    final String mSlot;
    /** Variables added to the programs' environment. */
    final Map<String, String> mEnvironment = new LinkedHashMap<String, String>();
    private final Path mDir;
    private final Path mHome;
    private final Path mTemp;
    private final SoftToken mToken;
    private final TestCA mCA;
    private final HttpServer mServer;
    private int mObjectId = 0;

    ProgramBench(Path aDir) throws Exception {
        // The programs open windows, so without DISPLAY every test would fail later and less
        // clearly.
        assertNotNull(System.getenv("DISPLAY"), "the programs need a display: run the tests under xvfb-run -a");
        mDir = aDir;
        mServe = Files.createDirectories(aDir.resolve("serve"));
        mUpload = Files.createDirectories(aDir.resolve("upload"));
        mHome = Files.createDirectories(aDir.resolve("home"));
        mTemp = Files.createDirectories(aDir.resolve("tmp"));

        mToken = new SoftToken(aDir.resolve("softhsm2.conf"), aDir, "kart", PIN);
        // Read after creation because softhsm2-util may give the token a different slot.
        mSlot = mToken.getSlot();

        mCA = new TestCA("Program Test Kok");
        mCA.startResponder();

        // Port 0 lets the system pick a free port, and mUrl is built from the port actually bound.
        mServer = WebServerStandIn.start(0, mServe, mUpload);
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";

        // the policy names the trusted certificates' folder as on Windows; the programs move it under the user's
        // store folder, where they unzip the root-certificate zip of Url5
        try (var in = getClass().getResourceAsStream("/certval-policy-test.xml")) {
            // The programs expect the Windows folder and move it under their store folder.
            Files.writeString(mServe.resolve("certval-policy.xml"), new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("@DIZIN@", "C:\\CBKSoft\\TrustedCertificates\\"));
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("kok.cer"));
            out.write(mCA.getRoot().asX509Certificate().getEncoded());
        }
        Files.write(mServe.resolve("RootCertificates.zip"), zip.toByteArray());
        Files.writeString(mServe.resolve("xmlsignature-config.xml"), "<xml-signature-config/>");
        try (var in = getClass().getResourceAsStream(
                "/com/lorlanex/envision/esign/norverix/applet/util/resource/smartcard-config.xml")) {
            Files.write(mServe.resolve("smartcard-config.xml"), in.readAllBytes());
        }
    }

    /**
     * Puts a qualified certificate (QcCompliance, ETSI EN 319 412-5 4.2.1), for an electronic seal also QcType eseal
     * (4.2.3), with its key on the token.
     */
    X509Certificate putOnCard(String aCommonName, String aIdNumber, boolean aSeal) throws Exception {
        List<ASN1Encodable> statements = new ArrayList<ASN1Encodable>();
        statements.add(new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance));
        if (aSeal)
            statements.add(new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcType,
                    new DERSequence(ETSIQCObjectIdentifiers.id_etsi_qct_eseal)));
        // the subject's serialNumber follows the common name: "CN=..., SERIALNUMBER=..., O=Test, C=TR"
        X509Certificate cert = mCA.issue(aCommonName + ", SERIALNUMBER=" + aIdNumber, new Extension(Extension.qCStatements,
                false, new DERSequence(statements.toArray(new ASN1Encodable[0])).getEncoded())).asX509Certificate();
        // Object ids run 01, 02 and so on, one per certificate, so each key on the token is
        // distinct.
        mToken.put(String.format("%02x", ++mObjectId), mCA.getUserKeys().getPrivate(), cert);
        return cert;
    }

    /** The parameters every program reads, pointing at the stand-ins. */
    Map<String, String> parameters() throws Exception {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("LangCode", "1");
        p.put("extraLog", "0");
        p.put("TsData", "");
        p.put("alwaysOnTop", "0");
        p.put("beklenenTCKN", "");
        p.put("sdTxtFileName", "");
        p.put("Url1", mUrl + "license");
        p.put("Url2", mUrl + "certval-policy.xml");
        p.put("Url4", mUrl + "smartcard-config.xml");
        // The MD5 of the zip as 32 uppercase hex digits. BigInteger drops leading zero bytes, and
        // %032X adds them back.
        p.put("Url5", mUrl + "RootCertificates.zip?MD5=" + String.format("%032X",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(mServe.resolve("RootCertificates.zip"))))));
        p.put("Url7", mUrl + "xmlsignature-config.xml");
        p.put("timeURL", mUrl + "time");
        return p;
    }

    /**
     * Runs a program's main with the parameter file made from aParameters, under {@link ProgramDriver} (which enters
     * aPin on the pad and presses aButton when a certificate is listed; null: no dialog expected), and gives the
     * lines of its result file.
     */
    Map<String, String> run(Class<?> aProgram, Map<String, String> aParameters, String aPin, String aButton,
            Charset aResultCharset, String... aMoreArgs) throws Exception {
        Path params = write(aProgram.getSimpleName(), aParameters);
        List<String> args = new ArrayList<String>(List.of(params.toString()));
        args.addAll(List.of(aMoreArgs));
        Path log = Paths.get(params + ".log");
        Process process = start(aProgram.getName(), aPin, aButton, args, log);
        // After 150 seconds the program is killed so that no process outlives the test. The log is
        // read after that.
        boolean ended = process.waitFor(150, TimeUnit.SECONDS);
        if (!ended)
            process.destroyForcibly().waitFor();
        // Read before the assertions so that every failure message shows the program's output.
        String output = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
        assertTrue(ended, "the program did not end:\n" + output);
        assertEquals(0, process.exitValue(), output);

        Path result = Paths.get(params + ".rst");
        assertTrue(Files.exists(result), "no result file:\n" + output);
        Map<String, String> lines = new LinkedHashMap<String, String>();
        // Lines end in CRLF. Each line must contain '=', and the value is everything after the
        // first one.
        for (String line : new String(Files.readAllBytes(result), aResultCharset).split("\r\n")) {
            int eq = line.indexOf('=');
            lines.put(line.substring(0, eq), line.substring(eq + 1));
        }
        return lines;
    }

    /**
     * Runs {@link AppletHost} with aApplet ("login" or "sign") and the parameter file made from aParameters, under
     * {@link ProgramDriver} as {@link #run} does, until the page's window prints a call of aFunction; gives the
     * call's arguments. The host's window stays open, so the host is ended then.
     */
    List<String> runHost(String aApplet, Map<String, String> aParameters, String aPin, String aButton, String aFunction)
            throws Exception {
        Path params = write(aApplet, aParameters);
        Path log = Paths.get(params + ".log");
        Process process = start(AppletHost.class.getName(), aPin, aButton, List.of(aApplet, params.toString()), log);
        String prefix = "window." + aFunction + "(";
        try {
            // 750 polls of 200 ms give the same 150 seconds that run allows.
            for (int i = 0; i < 750 && process.isAlive(); i++) {
                for (String line : Files.readAllLines(log, StandardCharsets.UTF_8))
                    if (line.startsWith(prefix))
                        return List.of(line.substring(prefix.length(), line.length() - 1).split(", ", -1));
                Thread.sleep(200);
            }
        } finally {
            // The host's window never closes by itself, so the host is killed whether or not the
            // call was found.
            process.destroyForcibly().waitFor();
        }
        throw new AssertionError("no " + prefix + "...):\n" + Files.readString(log));
    }

    private Path write(String aName, Map<String, String> aParameters) throws Exception {
        // A unique name in the test folder. The program's log and result file take this name plus
        // .log and .rst.
        Path params = Files.createTempFile(mDir, aName, ".txt");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : aParameters.entrySet())
            text.append(e.getKey()).append("$$").append(e.getValue()).append("\r\n");
        Files.writeString(params, text);
        return params;
    }

    private Process start(String aMain, String aPin, String aButton, List<String> aArgs, Path aLog) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        // Only the module flags are passed on, so the child starts with the same module setup.
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) // the pom's argLine module flags
            if (arg.startsWith("--limit-modules=") || arg.startsWith("--add-exports="))
                command.add(arg);
        // A separate home and temp folder keep the programs' store folder and temporary files
        // inside the test folder.
        command.add("-Duser.home=" + mHome);
        command.add("-Djava.io.tmpdir=" + mTemp);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(ProgramDriver.class.getName());
        command.add(aMain);
        // "-" stands for no PIN or no button, keeping the driver's arguments in fixed positions.
        command.add(aPin == null ? "-" : aPin);
        command.add(aButton == null ? "-" : aButton);
        command.addAll(aArgs);

        // stderr is merged into the log so that runHost finds the page's calls and failures show
        // everything.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(aLog.toFile());
        builder.environment().put("SOFTHSM2_CONF", mToken.getConf().toString());
        // Added after SOFTHSM2_CONF, so an entry here can replace it.
        builder.environment().putAll(mEnvironment);
        return builder.start();
    }

    @Override
    public void close() {
        // Stops the web server at once, without waiting for exchanges in progress.
        mServer.stop(0);
        mCA.close();
    }
}

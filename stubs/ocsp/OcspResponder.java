// Stand-in for a certification authority's OCSP responder (RFC 6960) for tests and tries: own code on the JDK's com.sun.net.httpserver, listening on 127.0.0.1, answering POSTed requests for one CA from a file of revoked serials; BouncyCastle (bcpkix) builds and signs the responses with the CA's key (see README, stubs).
package ocsp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.Req;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.jcajce.JcaBasicOCSPRespBuilder;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Answers each certificate of a request "good", or "revoked" with its time if the revoked-serials file lists its
 * serial; the file is read at every request, one "serial-in-hex revocation-time" a line, the time as
 * 2024-05-01T10:00:00Z. A request for another CA's certificate gets "unauthorized" (RFC 6960 section 2.3).
 * The responder is the CA itself (RFC 6960 section 4.2.2.2): named by its key hash, signing with SHA-256.
 */
public class OcspResponder
{
    private final X509Certificate mCA;
    private final PrivateKey mKey;
    private final Path mRevokedFile;
    private final HttpServer mServer;

    /** Starts listening on 127.0.0.1:aPort (0: a free port, see getPort). */
    public OcspResponder(int aPort, X509Certificate aCA, PrivateKey aKey, Path aRevokedFile) throws IOException
    {
        mCA = aCA;
        mKey = aKey;
        mRevokedFile = aRevokedFile;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", aPort), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort()
    {
        return mServer.getAddress().getPort();
    }

    public void stop()
    {
        mServer.stop(0);
    }

    private void handle(HttpExchange aExchange) throws IOException
    {
        byte[] response;
        // The request is read from the body whatever the method, so the RFC 6960 GET form, with
        // the request in the URL, is not answered.
        try (InputStream in = aExchange.getRequestBody()) {
            response = answer(in.readAllBytes());
        }
        catch (Exception e) {
            aExchange.sendResponseHeaders(500, -1);
            aExchange.close();
            return;
        }
        aExchange.getResponseHeaders().set("Content-Type", "application/ocsp-response");
        aExchange.sendResponseHeaders(200, response.length);
        try (OutputStream out = aExchange.getResponseBody()) {
            out.write(response);
        }
    }

    private byte[] answer(byte[] aRequest) throws Exception
    {
        OCSPReq request;
        try {
            request = new OCSPReq(aRequest);
        }
        catch (IOException e) {
            return new OCSPRespBuilder().build(OCSPRespBuilder.MALFORMED_REQUEST, null).getEncoded();
        }
        DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
        Map<BigInteger, Date> revoked = readRevoked();
        BasicOCSPRespBuilder builder = new JcaBasicOCSPRespBuilder(mCA.getPublicKey(),
                digests.get(CertificateID.HASH_SHA1));
        for (Req req : request.getRequestList()) {
            CertificateID id = req.getCertID();
            if (!id.matchesIssuer(new JcaX509CertificateHolder(mCA), digests))
                return new OCSPRespBuilder().build(OCSPRespBuilder.UNAUTHORIZED, null).getEncoded();
            Date time = revoked.get(id.getSerialNumber());
            builder.addResponse(id, time == null ? CertificateStatus.GOOD : new RevokedStatus(time));
        }
        String signature = "SHA256with" + ("EC".equals(mKey.getAlgorithm()) ? "ECDSA" : mKey.getAlgorithm());
        OCSPResp response = new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL,
                builder.build(new JcaContentSignerBuilder(signature).build(mKey), null, new Date()));
        return response.getEncoded();
    }

    private Map<BigInteger, Date> readRevoked() throws IOException
    {
        Map<BigInteger, Date> revoked = new HashMap<>();
        for (String line : Files.readAllLines(mRevokedFile, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 2)
                revoked.put(new BigInteger(fields[0], 16), Date.from(Instant.parse(fields[1])));
        }
        return revoked;
    }

    /** Arguments: port, CA certificate file (DER or PEM), CA private key file (PKCS#8 DER or PEM), revoked-serials file. */
    public static void main(String[] aArgs) throws Exception
    {
        if (aArgs.length != 4) {
            System.err.println("usage: OcspResponder <port> <CA certificate> <CA key> <revoked serials>");
            System.exit(2);
        }
        X509Certificate ca;
        try (InputStream in = new FileInputStream(aArgs[1])) {
            ca = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        OcspResponder responder = new OcspResponder(Integer.parseInt(aArgs[0]), ca, readKey(Paths.get(aArgs[2])),
                Paths.get(aArgs[3]));
        System.out.println("OCSP responder on http://127.0.0.1:" + responder.getPort() + "/");
    }

    private static PrivateKey readKey(Path aFile) throws IOException
    {
        byte[] bytes = Files.readAllBytes(aFile);
        String text = new String(bytes, StandardCharsets.US_ASCII);
        PrivateKeyInfo info;
        if (text.startsWith("-----")) {
            try (PEMParser parser = new PEMParser(new StringReader(text))) {
                Object object = parser.readObject();
                info = object instanceof PEMKeyPair ? ((PEMKeyPair) object).getPrivateKeyInfo() : (PrivateKeyInfo) object;
            }
        }
        else {
            info = PrivateKeyInfo.getInstance(bytes);
        }
        return new JcaPEMKeyConverter().getPrivateKey(info);
    }
}

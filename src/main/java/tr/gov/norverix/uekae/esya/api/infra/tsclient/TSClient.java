/*
 * Gets an RFC 3161 time stamp for a digest the caller has already computed. timestamp picks the
 * hash algorithm from the digest's length and builds a DER TimeStampReq. post sends it to
 * TSSettings.getHostUrl() and returns the reply body, which is then decoded as a TimeStampResp.
 * Encoding, HTTP and decoding failures all become ESYAException with the URL. The class keeps no
 * state between calls, so each call stands alone.
 */
package tr.gov.norverix.uekae.esya.api.infra.tsclient;

import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1DerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.asn.pkixtsp.MessageImprint;
import tr.gov.norverix.uekae.esya.asn.pkixtsp.PKIStatus;
import tr.gov.norverix.uekae.esya.asn.pkixtsp.TimeStampReq;
import tr.gov.norverix.uekae.esya.asn.pkixtsp.TimeStampResp;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/** Time-stamp client (RFC 3161): asks the server in TSSettings to stamp a digest, over HTTP POST (RFC 3161 section 3.4). */
public class TSClient
{
    private static final Logger logger = LoggerFactory.getLogger(TSClient.class);

    /**
     * TimeStampReq { v1, messageImprint { hashAlgorithm, aDigest }, certReq TRUE } (RFC 3161 section 2.4.1). The
     * callers give the digest alone, so its algorithm is told by its length.
     * @return the TimeStampResp, whose status is granted or grantedWithMods
     */
    public BaseASNWrapper<TimeStampResp> timestamp(byte[] aDigest, TSSettings aSettings) throws ESYAException
    {
        // A null result means no known algorithm has this digest length; it is checked here, so
        // the error reports the length instead of failing later.
        DigestAlg digestAlg = DigestAlg.fromDigestLength(aDigest.length);
        if (digestAlg == null)
            throw new ESYAException("Zaman damgası için özet algoritması bulunamadı, özet uzunluğu: " + aDigest.length);
        TimeStampReq request = new TimeStampReq(1, new MessageImprint(
                new AlgorithmIdentifier(new Asn1ObjectIdentifier(digestAlg.getOID())), aDigest));
        // certReq TRUE asks the server to put its signing certificate in the token (RFC 3161
        // section 2.4.1).
        request.certReq = new Asn1Boolean(true);

        // Declared outside the try so the status check below can read it once decoding succeeds.
        TimeStampResp response = new TimeStampResp();
        try {
            Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
            request.encode(buffer);
            // A reply body that is not valid DER raises Asn1Exception here.
            response.decode(new Asn1DerDecodeBuffer(post(aSettings.getHostUrl(), buffer.getMsgCopy())));
        }
        catch (Asn1Exception | IOException e) {
            throw new ESYAException("Zaman damgası alınamadı: " + aSettings.getHostUrl(), e);
        }
        // The PKIStatus INTEGER of the reply's PKIStatusInfo.
        long status = response.status.status.value;
        // Only 0 (granted) and 1 (grantedWithMods) pass; for example, rejection (2) throws with
        // "durum: 2".
        if (status != PKIStatus.granted && status != PKIStatus.grantedWithMods)
            throw new ESYAException("Zaman damgası sunucusu isteği kabul etmedi, durum: " + status);
        logger.debug("Zaman damgası alındı: " + aSettings.getHostUrl());
        return new BaseASNWrapper<TimeStampResp>(response) {};
    }

    /**
     * Opens a new connection on each call and sets no timeouts, so the JDK defaults apply.
     */
    private static byte[] post(String aURL, byte[] aRequest) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(aURL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/timestamp-query");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(aRequest);
            }
            // A non-200 reply becomes an IOException carrying the code; timestamp wraps it.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        }
        finally {
            // Runs on success and on failure, after readAllBytes has read the whole body.
            connection.disconnect();
        }
    }
}

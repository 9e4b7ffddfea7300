package tr.gov.norverix.uekae.esya.api.infra.ocsp;

import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1DerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.asn.ocsp.CertID;
import tr.gov.norverix.uekae.esya.asn.ocsp.OCSPRequest;
import tr.gov.norverix.uekae.esya.asn.ocsp.Request;
import tr.gov.norverix.uekae.esya.asn.ocsp.TBSRequest;
import tr.gov.norverix.uekae.esya.asn.ocsp._SeqOfRequest;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/**
 * OCSP client (RFC 6960): asks the responder at one URL for the status of one certificate, over HTTP POST
 * (RFC 6960 appendix A.1). The response is handed over as it comes; checking it is the checkers' work.
 */
public class OCSPClient
{
    private static final Logger logger = LoggerFactory.getLogger(OCSPClient.class);

    private final String mURL;
    // SHA-1 unless set: the CertID hash that responders are sure to know (RFC 5019 section 2.1.1)
    private DigestAlg mDigestAlg = DigestAlg.SHA1;
    /**
     * Each query uses its own connection: queryCertificate disconnects it and sets it back to
     * null, so the next query opens a new one.
     */
    private HttpURLConnection mConnection;
    /**
     * Set only when a query gets HTTP 200. A failed query leaves it unchanged, so it can still
     * hold the previous query's response.
     */
    private EOCSPResponse mResponse;

    public OCSPClient(String aURL)
    {
        mURL = aURL;
    }

    /** The hash of the request's CertID (issuerNameHash, issuerKeyHash). */
    public void setDigestAlgForOcspRequest(DigestAlg aDigestAlg)
    {
        mDigestAlg = aDigestAlg;
    }

    /**
     * Opens the HTTP connection to the responder, with the JDK's default timeouts.
     * @param aParameter the finder's connection parameter; its name is not known, so the finder always gives null,
     *                   and what a value would mean is not known either: it is not used
     */
    public void openConnection(String aParameter) throws ESYAException
    {
        try {
            // openConnection() does not contact the server yet. A malformed URL throws
            // MalformedURLException, an IOException, so it also ends as an ESYAException.
            mConnection = (HttpURLConnection) new URL(mURL).openConnection();
            mConnection.setRequestMethod("POST");
            // Needed for getOutputStream() to work; without it the write in queryCertificate
            // fails.
            mConnection.setDoOutput(true);
            mConnection.setRequestProperty("Content-Type", "application/ocsp-request");
            mConnection.setRequestProperty("Accept", "application/ocsp-response");
        }
        catch (IOException e) {
            throw new ESYAException("OCSP sunucusuna bağlantı açılamadı: " + mURL, e);
        }
    }

    /** Sends the request for aCertificate, issued by aIssuer, and reads the response (getOCSPResponse). */
    public void queryCertificate(ECertificate aCertificate, ECertificate aIssuer) throws ESYAException
    {
        // A connection opened earlier by openConnection is used here; otherwise one is opened now.
        if (mConnection == null)
            openConnection(null);
        byte[] request = createRequest(aCertificate, aIssuer);
        try {
            // Closing the stream ends the request body before getResponseCode() sends the request
            // and waits for the answer.
            try (OutputStream out = mConnection.getOutputStream()) {
                out.write(request);
            }
            int code = mConnection.getResponseCode();
            // This ESYAException is not an IOException, so the catch below does not wrap it. The
            // finally block still disconnects.
            if (code != HttpURLConnection.HTTP_OK)
                throw new ESYAException("OCSP sunucusu HTTP " + code + " döndü: " + mURL);
            byte[] response;
            try (InputStream in = mConnection.getInputStream()) {
                response = in.readAllBytes();
            }
            // Any OCSP responseStatus, such as tryLater, is kept as is. Only HTTP and I/O failures
            // throw here.
            mResponse = new EOCSPResponse(response);
            logger.debug("OCSP cevabı alındı: " + mURL + ", durum " + mResponse.getResponseStatus());
        }
        catch (IOException e) {
            throw new ESYAException("OCSP sorgusu yapılamadı: " + mURL, e);
        }
        finally {
            // Runs on every path, including failures, so no connection is reused after a query.
            mConnection.disconnect();
            mConnection = null;
        }
    }

    /** The response of the last queryCertificate, null before one. */
    public EOCSPResponse getOCSPResponse()
    {
        return mResponse;
    }

    /** The CertID of aCertificate, issued by aIssuer, its hashes made with aDigestAlg (RFC 6960 section 4.1.1). */
    public static CertID createCertID(DigestAlg aDigestAlg, ECertificate aCertificate, ECertificate aIssuer) throws ESYAException
    {
        CertID certID = new CertID();
        // parameters absent, as RFC 3370 section 2.1 and RFC 5754 section 2 say to generate them
        certID.hashAlgorithm = new AlgorithmIdentifier(new Asn1ObjectIdentifier(aDigestAlg.getOID()));
        // the DER of the certificate's issuer name, and the issuer's subjectPublicKey BIT STRING value
        certID.issuerNameHash = new Asn1OctetString(DigestUtil.digest(aDigestAlg, aCertificate.getIssuer().getEncoded()));
        // RFC 6960 section 4.1.1 hashes only the BIT STRING's value bytes, excluding the tag and
        // length.
        certID.issuerKeyHash = new Asn1OctetString(DigestUtil.digest(aDigestAlg,
                aIssuer.getSubjectPublicKeyInfo().getObject().subjectPublicKey.value));
        // Compared by value, so the encoding of the serial does not matter here.
        certID.serialNumber = new Asn1BigInteger(aCertificate.getSerialNumber());
        return certID;
    }

    // OCSPRequest { tbsRequest { requestList { Request { CertID } } } } (RFC 6960 section 4.1.1), no signature,
    // no extensions
    private byte[] createRequest(ECertificate aCertificate, ECertificate aIssuer) throws ESYAException
    {
        _SeqOfRequest requests = new _SeqOfRequest();
        // Exactly one Request per OCSPRequest, so a response answers one certificate only.
        requests.elements = new Request[]{new Request(createCertID(mDigestAlg, aCertificate, aIssuer))};
        try {
            Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
            new OCSPRequest(new TBSRequest(requests)).encode(buffer);
            return buffer.getMsgCopy();
        }
        catch (Asn1Exception e) {
            throw new ESYAException("OCSP isteği kodlanamadı", e);
        }
    }
}

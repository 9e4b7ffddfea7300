package tr.gov.norverix.uekae.esya.api.infra.ocsp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Signature;
import java.util.Date;

import org.junit.jupiter.api.Test;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.ESingleResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.testutil.TestCA;

class OCSPClientTest {

    @Test
    void responderSaysGoodForAGoodCertificateAndRevokedWithTheTimeForARevokedOne() throws Exception {
        try (TestCA ca = new TestCA("OCSP Test Kök")) {
            ca.startResponder();
            ECertificate good = ca.issue("Good");
            ECertificate revoked = ca.issue("Revoked");
            // The time is truncated to whole seconds, so the revocation time read back from the
            // response compares equal to it.
            Date time = new Date((System.currentTimeMillis() - 3600_000L) / 1000 * 1000);
            ca.revoke(revoked, time);

            EOCSPResponse response = query(good, ca.getRoot(), null);
            // Status 0 is a successful OCSP response.
            assertEquals(0, response.getResponseStatus());
            assertEquals(1, response.getSingleResponse().getCertificateStatus());
            // A good certificate carries no revocation time.
            assertNull(response.getSingleResponse().getRevocationTime());
            // the checkers verify the CA's signature over the decoded tbsResponseData: its DER must be what was signed
            EBasicOCSPResponse basic = response.getBasicOCSPResponse();
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(ca.getRoot().asX509Certificate().getPublicKey());
            // The signature is checked over the re-encoded tbsResponseData, the same bytes that
            // the checkers verify.
            verifier.update(basic.getTbsResponseData().getEncoded());
            assertTrue(verifier.verify(basic.getObject().signature.value));

            response = query(revoked, ca.getRoot(), null);
            assertEquals(0, response.getResponseStatus());
            ESingleResponse single = response.getSingleResponse();
            assertEquals(2, single.getCertificateStatus());
            // The revocation time in the response has to be the time given to revoke.
            assertEquals(time, single.getRevocationTime().getTime());
            assertEquals(0, single.getRevokationReason());
        }
    }

    @Test
    void certIdIsHashedWithTheAlgorithmTheFinderSets() throws Exception {
        try (TestCA ca = new TestCA("OCSP Test Kök")) {
            ca.startResponder();
            // the responder echoes the CertID, and finds its CA only if the hashes were made with the algorithm named
            EOCSPResponse response = query(ca.issue("Good"), ca.getRoot(), DigestAlg.SHA256);
            assertEquals(0, response.getResponseStatus());
            ESingleResponse single = response.getSingleResponse();
            assertEquals(1, single.getCertificateStatus());
            // The CertID in the response names the hash algorithm that was set on the client.
            assertArrayEquals(DigestAlg.SHA256.getOID(), single.getObject().certID.hashAlgorithm.algorithm.value);
        }
    }

    // the calls OCSPResponseFinderFromAIA makes, in its order
    private static EOCSPResponse query(ECertificate aCertificate, ECertificate aIssuer, DigestAlg aDigestAlg) throws Exception {
        // The responder address is the first OCSP address in the certificate.
        OCSPClient client = new OCSPClient(aCertificate.getOCSPAdresses().get(0));
        if (aDigestAlg != null)
            client.setDigestAlgForOcspRequest(aDigestAlg);
        // openConnection comes before queryCertificate.
        client.openConnection(null);
        client.queryCertificate(aCertificate, aIssuer);
        return client.getOCSPResponse();
    }
}

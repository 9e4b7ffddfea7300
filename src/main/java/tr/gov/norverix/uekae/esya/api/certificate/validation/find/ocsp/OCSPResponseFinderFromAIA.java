/*
 * Fetches an OCSP response for a certificate by querying the first OCSP address the certificate
 * lists, through an OCSPClient. The finder hook builds the client, applies the optional digest
 * algorithm held in a static field, opens the connection with a value read from mParameters, and
 * then queries. A response is returned only when its status is successful, and it is registered
 * with the parent system's save system when a parent is set. Log text comes from a static message
 * table filled when the class loads.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.ocsp;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.Checker;
import tr.gov.norverix.uekae.esya.api.common.tools.Chronometer;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.infra.ocsp.OCSPClient;
import tr.gov.norverix.uekae.esya.asn.ocsp.OCSPResponseStatus;

public class OCSPResponseFinderFromAIA extends OCSPResponseFinder {

    private static Logger logger = LoggerFactory.getLogger(OCSPResponseFinderFromAIA.class);

    /**
     * Static, so a value set through setDigestAlgForOcspFinder on any instance applies to every
     * later query made by this class; while it is null, the client's setter is never called.
     */
    private static DigestAlg digestAlg;
    private static final String[] messages;

    @Override
    protected EOCSPResponse _findOCSPResponse(ECertificate aCertificate, ECertificate aIssuerCert) {
        // Read once from the shared parent flag; when it is zero, a failed attempt returns null at
        // once and Checker.controlCounter is left unchanged.
        int controlFlag = OCSPResponseFinder.controlFlag;

        if (logger.isDebugEnabled()) {
            logger.debug(messages[3] + aCertificate.getSubject().stringValue() + "");
        }

        List addresses = aCertificate.getOCSPAdresses();
        if (addresses != null && !addresses.isEmpty()) {
            // Only the first listed address is tried, and later addresses are ignored even when
            // this one fails.
            String address = aCertificate.getOCSPAdresses().get(0);

            if (logger.isDebugEnabled()) {
                logger.debug(messages[6] + address);
            }

            try {
                Chronometer chronometer = new Chronometer(messages[1]);
                chronometer.start();
                OCSPClient client = new OCSPClient(address);
                if (digestAlg != null) {
                    client.setDigestAlgForOcspRequest(digestAlg);
                }
                client.openConnection(mParameters.getParameterAsString(messages[2]));

                client.queryCertificate(aCertificate, aIssuerCert);
                EOCSPResponse response = client.getOCSPResponse();

                logger.info(chronometer.stopSingleRun());
                // Any status other than successful is logged and falls through to the null return
                // rather than being handed back.
                if (response.getResponseStatus() == OCSPResponseStatus._SUCCESSFUL) {

                    if (mParentSystem != null) {
                        mParentSystem.getSaveSystem().registerOCSP(aCertificate, response);
                    }

                    return response;
                } else {
                    logger.error(messages[4] + response.getResponseStatus());
                }

            } catch (Exception re) {
                // Any exception from connecting or querying is caught here, so the method returns
                // null instead of propagating it.
                logger.error(messages[0] + address, re);
            }
            if (controlFlag == 0) {
                return null;
            }
            // Reached only after a failed attempt with a nonzero flag; a certificate with no OCSP
            // address never touches the counter.
            Checker.controlCounter++;
        }
        logger.debug(messages[5]);
        return null;
    }

    public void setDigestAlgForOcspFinder(DigestAlg digestAlg) {
        this.digestAlg = digestAlg;
    }

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    private static String decode(String encoded) {
        // Each char is XORed with a key picked by its index mod 5, so the keys repeat every five
        // characters; the result is interned.
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        // Seven slots, indexed by the logging calls above; messages is assigned only after every
        // slot is filled.
        final String[] s = new String[7];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        s[5] = decode("");
        s[6] = decode("");
        messages = s;
    }
}

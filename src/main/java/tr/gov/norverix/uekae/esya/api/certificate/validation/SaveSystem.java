package tr.gov.norverix.uekae.esya.api.certificate.validation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;

/**
 * The save part of the validation system, to which finders hand what they fetched. The policy names no saver,
 * so nothing is kept.
 */
public class SaveSystem {

    private static final Logger logger = LoggerFactory.getLogger(SaveSystem.class);

    public void registerOCSP(ECertificate aCertificate, EOCSPResponse aResponse) {
        // The response is dropped after logging. aCertificate must not be null, since its subject
        // is read for the log line.
        logger.debug("OCSP yanıtı saklanmıyor: " + aCertificate.getSubject().stringValue());
    }
}

/*
 * Template for OCSP response checkers: check hands the response and its status record to _check,
 * which records details and returns a PathValidationResult. Because _check is package-private,
 * only classes in this package can implement it.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.Checker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.PathValidationResult;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/** Base of the checkers that check an OCSP response. */
public abstract class OCSPResponseChecker extends Checker {

    abstract PathValidationResult _check(EOCSPResponse aResponse, OCSPResponseStatusInfo aStatusInfo) throws ESYAException;

    public PathValidationResult check(EOCSPResponse aResponse, OCSPResponseStatusInfo aStatusInfo) throws ESYAException {
        return _check(aResponse, aStatusInfo);
    }
}

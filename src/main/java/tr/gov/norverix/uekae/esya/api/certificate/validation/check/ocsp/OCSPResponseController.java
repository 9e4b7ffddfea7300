package tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.certificate.validation.ValidationSystem;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.PathValidationResult;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.ocsp.OCSPResponseStatus;

/**
 * Controller class for the OCSP Response checking. It is a top-level class for the checks of an OCSP Response.
 * An object of this class checks a given OCSPResponse by delegating various parts of the checking to the checker classes again.
 */
public class OCSPResponseController {

    private final static String message = "";
    private final static Logger logger = LoggerFactory.getLogger(OCSPResponseController.class);

    /**
     *  Checks the status of OCSP Response
     *
     * @param aValidationSystem :      containing all systems necessary for the checks
     * @param aOCSPResponse : the OCSP Response to be checked
     * @return : OCSPResponseStatusInfo : information about the OCSP Response.
     */
    public OCSPResponseStatusInfo check(ValidationSystem aValidationSystem, EOCSPResponse aOCSPResponse) throws ESYAException {
        logger.debug(message);
        OCSPResponseStatusInfo status = new OCSPResponseStatusInfo(aOCSPResponse);
        if (aOCSPResponse.getResponseStatus() == OCSPResponseStatus._SUCCESSFUL) {

            if (aValidationSystem.getCheckSystem().checkOCSPResponse(status, aOCSPResponse) == PathValidationResult.SUCCESS) {
                status.setOCSPResponseStatus(OCSPResponseStatusInfo.OCSPResponseStatus.VALID);
            }else{
                status.setOCSPResponseStatus(OCSPResponseStatusInfo.OCSPResponseStatus.PATH_VALIDATION_FAILURE);
            }
        } else {
            status.setOCSPResponseStatus(OCSPResponseStatusInfo.OCSPResponseStatus.INVALID_RESPONSE);
        }
        return status;
    }

}

/*
 * Validates a delta CRL in two stages and reports the outcome as a CRLStatusInfo. The check system
 * first runs its delta-CRL checks. Only if they succeed is the issuer certificate found through
 * the find system and then checked against the CRL by the check system. Both stages write details
 * into the same status object, and check sets the final CRLStatus on it. The certificate order in
 * the shared constraint-check parameters is cleared only for the issuer lookup.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check.deltacrl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CheckSystem;
import tr.gov.norverix.uekae.esya.api.certificate.validation.FindSystem;
import tr.gov.norverix.uekae.esya.api.certificate.validation.ValidationSystem;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.PathValidationResult;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl.CRLStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.crl.CRLStatusInfo;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

public class DeltaCRLController
{
    private static Logger logger = LoggerFactory.getLogger(DeltaCRLController.class);

    /**
     * Defaults to an empty list; the second constructor stores the caller's list itself rather
     * than a copy.
     */
    List<ECertificate> trustedCertificates = new ArrayList<ECertificate>();

    public DeltaCRLController() {
    }

    public DeltaCRLController(List<ECertificate> aTrustedCertificates) {
        trustedCertificates = aTrustedCertificates;
    }

    /**
     * Failed delta checks give CRL_INVALID, and a missing issuer certificate gives
     * ISSUING_CERTIFICATE_INVALID. A passing issuer check gives VALID, while a failing one leaves
     * whatever status the checkers wrote into the status object.
     */
    public CRLStatusInfo check(ValidationSystem aValidationSystem, ECRL aCRL) throws ESYAException {
        CRLStatusInfo status = new CRLStatusInfo(aCRL);

        String crlIssuerName = aCRL.getIssuer().stringValue();

        if (logger.isDebugEnabled())
             logger.debug(crlIssuerName + messages[2]);

        FindSystem findSystem = aValidationSystem.getFindSystem();
        CheckSystem checkSystem = aValidationSystem.getCheckSystem();

        //1. Check the delta crl, then find and verify its issuer.
        if (checkSystem.checkDeltaCRL(aCRL, status) == PathValidationResult.SUCCESS) {
            if (logger.isDebugEnabled())
                logger.debug(crlIssuerName + messages[0]);

            //remove certificate order
            long orgCertOrder = checkSystem.getConstraintCheckParam().getCertificateOrder();
            // The issuer lookup runs with certificate order -1. The original value is saved first
            // and written back afterwards, so checkCRLIssuer and later checks that share these
            // parameters see the caller's order.
            checkSystem.getConstraintCheckParam().setCertificateOrder(-1);
            ECertificate crlIssuerCertificate = findSystem.findCRLIssuerCertificate(aValidationSystem, status);
            //restore certificate order
            checkSystem.getConstraintCheckParam().setCertificateOrder(orgCertOrder);

            if (crlIssuerCertificate != null) {
                if (checkSystem.checkCRLIssuer(aValidationSystem.getCheckSystem().getConstraintCheckParam(), aCRL, crlIssuerCertificate,status) == PathValidationResult.SUCCESS) {
                    logger.debug(crlIssuerName + messages[1]);
                    status.setCRLStatus(CRLStatus.VALID);
                }
            } else {
                logger.error(crlIssuerName + messages[3]);
                status.setCRLStatus(CRLStatus.ISSUING_CERTIFICATE_INVALID);
            }
        } else {
            logger.error(crlIssuerName + messages[4]);
            status.setCRLStatus(CRLStatus.CRL_INVALID);
        }
        return status;
    }

    private static final String[] messages = {
            "",     //0
            "",     //1
            "",     //2
            "",     //3
            "",     //4
    };
}

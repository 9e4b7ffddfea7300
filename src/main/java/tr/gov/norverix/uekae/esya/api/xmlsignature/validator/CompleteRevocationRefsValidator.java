/*
 * Cross-checks a XAdES signature's CompleteRevocationRefs against the CRLs and OCSP responses that
 * were actually gathered when the signer's certificate was validated. validate checks in two
 * directions. Each CRL and OCSP response in the certificate's validation trace must match some
 * reference. Each reference must then be matched, either by that trace or by the trace of one of
 * the signature's timestamp validation results. The first mismatch stops the check and is reported
 * as INVALID or WARNING, depending on the strict-references setting. The private helpers turn
 * references into search criteria and pass them to the shared CRL and OCSP matchers.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.SignedDataValidationResult;
import tr.gov.norverix.uekae.esya.api.signature.certval.CRLSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.OCSPSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.match.CRLCriteriaMatcher;
import tr.gov.norverix.uekae.esya.api.signature.certval.match.OCSPResponseCriteriaMatcher;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResultType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.CRLReference;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.CompleteRevocationRefs;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.OCSPReference;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.CertRevInfoExtractor;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.I18n;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.UniqueCertRevInfo;

public class CompleteRevocationRefsValidator implements Validator {


    private static Logger logger = LoggerFactory.getLogger(CompleteRevocationRefsValidator.class);

    /**
     * Shared by validate and both timestamp helpers to collect unique CRLs and OCSP responses from
     * a validation result.
     */
    private CertRevInfoExtractor certRevInfoExtractor = new CertRevInfoExtractor();

    /**
     * Both matchers are reused across calls by all four matching helpers; they hold no per-call
     * state here.
     */
    private OCSPResponseCriteriaMatcher ocspCriteriaMatcher = new OCSPResponseCriteriaMatcher();
    private CRLCriteriaMatcher crlCriteriaMatcher = new CRLCriteriaMatcher();

    // XOR key cycled over the characters of the encoded string constants
    private static final int[] STRING_KEY = {93, 8, 59, 4, 61};

    /**
     * Filled once by the static block; validate reads entries 0 through 16, using them as keys to
     * I18n.translate and as message arguments.
     */
    private static final String[] texts;

    static {
        // Each position is decoded in order, so texts[i] comes from encoded[i]. The array must
        // keep its seventeen entries for validate's indices to stay in range.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        texts = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            texts[i] = decode(encoded[i]);
        }
    }

    /**
     * XORs each char with the key entry at its position modulo 5; for example, position 6 uses
     * STRING_KEY[1], which is 8. The result is interned.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Returns null when there are no unsigned properties or no revocation refs. It returns a
     * mismatch result at the first unreferenced or unmatched item, and returns VALID otherwise.
     */
    @Override
    public ValidationResult validate(XMLSignature aSignature, ECertificate aCertificate) throws XMLSignatureException {
        UnsignedSignatureProperties unsignedSignatureProperties = aSignature.getQualifyingProperties().getUnsignedSignatureProperties();
        // Null means this validator has nothing to judge, not a failure.
        if (unsignedSignatureProperties == null)
            return null;

        CompleteRevocationRefs completeRevocationRefs = unsignedSignatureProperties.getCompleteRevocationRefs();
        if (completeRevocationRefs == null)
            return null;

        //Check Existence of unspecified CRL/OCSP references
        Context context = aSignature.getContext();
        boolean forceStrictReferences = context.getConfig().getValidationConfig().isForceStrictReferences();
        // The same result type is used for all four mismatch branches below.
        ValidationResultType resultOnMisMatch = forceStrictReferences ? ValidationResultType.INVALID : ValidationResultType.WARNING;
        CertificateStatusInfo validationResult = context.getValidationResult(aSignature);
        // Collects the revocation data from the signer certificate's status info that the
        // signature's references must cover.
        UniqueCertRevInfo certRevInfo = certRevInfoExtractor.trace(validationResult);
        //for local CRLs
        for (ECRL crl : certRevInfo.getCrls()){
            // A CRL matching no CRLReference returns at once, so later CRLs and all OCSP responses
            // go unchecked.
            if (!matchesAnyCrlReference(completeRevocationRefs, crl)){
                logger.info(I18n.translate(texts[13]));
                logger.info(crl.toString());
                return new ValidationResult(resultOnMisMatch, I18n.translate(texts[11]),
                    I18n.translate(texts[15], texts[5]), crl.toString(), this.getClass());
            }
        }
        // Runs only after every local CRL has matched a reference.
        for (EOCSPResponse ocsp : certRevInfo.getOcspResponses()){
            System.out.println(texts[8] + ocsp);
            if (!matchesAnyOcspReference(completeRevocationRefs, ocsp)){
                logger.info(I18n.translate(texts[9]));
                logger.info(ocsp.toString());
                return new ValidationResult(resultOnMisMatch, I18n.translate(texts[6]),
                    I18n.translate(texts[16], texts[2]), ocsp.toString(), this.getClass());
            }
        }

        //For remote resources
        for (int i = 0; i < completeRevocationRefs.getOCSPReferenceCount(); i++) {
            OCSPReference ocspReference = completeRevocationRefs.getOCSPReference(i);

            // A reference missing from the signer's trace can still be satisfied by data that a
            // timestamp used. Only when both checks fail is it reported.
            if (!matchesOcspReference(certRevInfo.getOcspResponses(), ocspReference)) {
                if (!matchesTimestampOcspReference(context.getTimestampValidationResults(aSignature), ocspReference)) {
                    logger.info(I18n.translate(texts[7]));
                    logger.info(ocspReference.toString());
                    return new ValidationResult(resultOnMisMatch, I18n.translate(texts[0]),
                        I18n.translate(texts[3]), ocspReference.toString(), this.getClass());
                }
            }
        }

        //For remote resources
        for (int i=0; i<completeRevocationRefs.getCRLReferenceCount(); i++) {
            CRLReference crlReference = completeRevocationRefs.getCRLReference(i);

            // CRL references are checked after all OCSP references, so an OCSP mismatch is always
            // reported first.
            if (!matchesCrlReference(certRevInfo.getCrls(), crlReference)) {
                if (!matchesTimestampCrlReference(context.getTimestampValidationResults(aSignature), crlReference)) {
                    logger.info(I18n.translate(texts[14]));
                    logger.info(crlReference.toString());
                    return new ValidationResult(resultOnMisMatch, I18n.translate(texts[10]),
                        I18n.translate(texts[12]), crlReference.toString(), this.getClass());
                }
            }
        }
        // Reached only when all four loops finish; empty reference lists together with an empty
        // trace also end up here.
        return new ValidationResult(ValidationResultType.VALID, I18n.translate(texts[1]),
                I18n.translate(texts[4]), null, this.getClass());
    }

    /**
     * Builds fresh search criteria for each reference. With zero CRL references it returns false,
     * so any CRL in the trace makes validate report a mismatch.
     */
    private boolean matchesAnyCrlReference(CompleteRevocationRefs completeRevRefs, ECRL crl) {
        for (int i = 0; i < completeRevRefs.getCRLReferenceCount(); i++) {
            CRLReference cRLReference = completeRevRefs.getCRLReference(i);
            CRLSearchCriteria cRLSearchCriteria = cRLReference.toSearchCriteria();
            if (crlCriteriaMatcher.match(cRLSearchCriteria, crl)){
                return true;
            }
        }
        return false;
    }

    /**
     * Counterpart of matchesAnyCrlReference for OCSP; zero OCSP references likewise gives false.
     */
    private boolean matchesAnyOcspReference(CompleteRevocationRefs completeRevRefs, EOCSPResponse ocsp) {
        for (int i = 0; i < completeRevRefs.getOCSPReferenceCount(); i++) {
            OCSPReference ocspReference = completeRevRefs.getOCSPReference(i);
            OCSPSearchCriteria ocspSearchCriteria = ocspReference.toSearchCriteria();
            if (ocspCriteriaMatcher.match(ocspSearchCriteria, ocsp)){
                return true;
            }
        }
        return false;
    }

    @Override
    public String getName() {
        // Returns the class's simple name, so a subclass would report its own name.
        return this.getClass().getSimpleName();
    }

    /**
     * Builds the criteria once and tests it against each response; an empty list gives false.
     */
    private boolean matchesOcspReference(List<EOCSPResponse> responses, OCSPReference ocspRef) {
        OCSPSearchCriteria ocspSearchCriteria = ocspRef.toSearchCriteria();
        for (EOCSPResponse response : responses) {
            if (ocspCriteriaMatcher.match(ocspSearchCriteria, response)){
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as matchesOcspReference for CRLs; an empty list gives false.
     */
    private boolean matchesCrlReference(List<ECRL> crls, CRLReference crlRef) {
        CRLSearchCriteria cRLSearchCriteria = crlRef.toSearchCriteria();
        for (ECRL crl : crls) {
            if (crlCriteriaMatcher.match(cRLSearchCriteria, crl)){
                return true;
            }
        }
        return false;
    }

    /**
     * Traces every timestamp result again on each call, so the work grows with references times
     * timestamps; an empty timestamp list gives false.
     */
    private boolean matchesTimestampOcspReference(List<SignedDataValidationResult> timestampValidationResults, OCSPReference ocspRef) {
        for (SignedDataValidationResult signedDataValidationResult : timestampValidationResults) {
            UniqueCertRevInfo certRevInfo = certRevInfoExtractor.trace(signedDataValidationResult);
            if (matchesOcspReference(certRevInfo.getOcspResponses(), ocspRef))
                return true;
        }
        return false;
    }

    /**
     * CRL counterpart of matchesTimestampOcspReference; it stops at the first timestamp whose
     * trace holds a matching CRL.
     */
    private boolean matchesTimestampCrlReference(List<SignedDataValidationResult> timestampValidationResults, CRLReference crlRef) {
        for (SignedDataValidationResult signedDataValidationResult : timestampValidationResults) {
            UniqueCertRevInfo certRevInfo = certRevInfoExtractor.trace(signedDataValidationResult);
            if (matchesCrlReference(certRevInfo.getCrls(), crlRef))
                return true;
        }
        return false;
    }
}

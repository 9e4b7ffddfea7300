/*
 * Checks the XAdES CompleteCertificateRefs property of an XML signature against the certificates
 * that validation actually used. validate reads the references from the unsigned signature
 * properties, takes the signer's certificate path from the Context's validation result and
 * compares the two both ways. A reference may also be satisfied by a certificate from one of the
 * signature's timestamp paths. The result is INVALID at the first mismatch, VALID when both passes
 * succeed, or null when the property is absent. Message texts come from I18n using keys held in
 * MESSAGE_KEYS, which the static block fills once when the class loads.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.SignedDataValidationResult;
import tr.gov.norverix.uekae.esya.api.signature.certval.CertificateSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.match.CertificateCriteriaMatcher;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResultType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.CertID;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.CompleteCertificateRefs;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.CertRevInfoExtractor;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.I18n;

public class CompleteCertificateRefsValidator implements Validator {

    /**
     * Shared by all instances; used only to log the offending reference or certificate before an
     * INVALID result is returned.
     */
    private static Logger logger = LoggerFactory.getLogger(CompleteCertificateRefsValidator.class);

    /**
     * Reused across validate calls to test a certificate against the search criteria built from a
     * CertID.
     */
    private CertificateCriteriaMatcher criteriaMatcher = new CertificateCriteriaMatcher();
    /**
     * Turns a certificate status or timestamp validation result into the list of certificates that
     * result covered, via trace(...).getCertificates().
     */
    private CertRevInfoExtractor revInfoExtractor = new CertRevInfoExtractor();

    /**
     * Eight I18n keys read by index in validate: slots 0, 2 and 6 for an unmatched reference, 3, 7
     * and 5 for an unreferenced certificate, and 4 and 1 for the valid result.
     */
    private static final String[] MESSAGE_KEYS;

    // decodes the message keys used with I18n
    static {
        // target and keys name the same array, so every store below lands in the array that
        // becomes MESSAGE_KEYS.
        String[] keys = new String[8];
        String[] target = keys;
        int index = 0;
        String encoded = "";
        // Starting at -1 sends the first finished string to the default branch, which stores slot
        // 0; cases 0 to 6 then store slots 1 to 7, and case 6 publishes the array and leaves the
        // loop.
        int nextCase = -1;
        decodeLoop: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int decodeState;
            if (length == 1) {
                decodeState = 0;
            } else {
                decodeState = 1;
            }
            while (true) {
                if (decodeState == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char ch = work[offset];
                        int xorKey;
                        // Each character is combined by XOR with a value picked from its position
                        // modulo 5, so the same character value maps differently at different
                        // positions.
                        switch (position % 5) {
                            case 0:
                                xorKey = 80;
                                break;
                            case 1:
                                xorKey = 4;
                                break;
                            case 2:
                                xorKey = 10;
                                break;
                            case 3:
                                xorKey = 52;
                                break;
                            default:
                                xorKey = 80;
                                break;
                        }
                        work[offset] = (char) (ch ^ xorKey);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        offset = limit;
                    }
                    decodeState = 1;
                    continue;
                }
                // Once every character has been processed, the interned string goes to the current
                // slot and the switch sets up the next slot and case.
                if (limit <= position) {
                    String decoded = new String(buffer).intern();
                    switch (currentCase) {
                        case 0:
                            target[index] = decoded;
                            target = keys;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue decodeLoop;
                        case 1:
                            target[index] = decoded;
                            target = keys;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue decodeLoop;
                        case 2:
                            target[index] = decoded;
                            target = keys;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue decodeLoop;
                        case 3:
                            target[index] = decoded;
                            target = keys;
                            index = 5;
                            encoded = "";
                            nextCase = 4;
                            continue decodeLoop;
                        case 4:
                            target[index] = decoded;
                            target = keys;
                            index = 6;
                            encoded = "";
                            nextCase = 5;
                            continue decodeLoop;
                        case 5:
                            target[index] = decoded;
                            target = keys;
                            index = 7;
                            encoded = "";
                            nextCase = 6;
                            continue decodeLoop;
                        case 6:
                            target[index] = decoded;
                            MESSAGE_KEYS = keys;
                            break decodeLoop;
                        default:
                            target[index] = decoded;
                            target = keys;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decodeLoop;
                    }
                }
                decodeState = 0;
            }
        }
    }

    @Override
    public ValidationResult validate(XMLSignature aSignature, ECertificate aSigningCertificate) throws XMLSignatureException {
        // Returns null, not a result, when there are no unsigned properties or no
        // CompleteCertificateRefs, so this check only reports on signatures that carry the
        // property.
        UnsignedSignatureProperties unsignedSignatureProperties = aSignature.getQualifyingProperties().getUnsignedSignatureProperties();
        if (unsignedSignatureProperties == null) {
            return null;
        }
        CompleteCertificateRefs completeCertificateRefs = unsignedSignatureProperties.getCompleteCertificateRefs();
        if (completeCertificateRefs == null) {
            return null;
        }
        Context context = aSignature.getContext();
        // The signer's validation outcome is read from the shared Context, so the signing
        // certificate must already have been validated for aSignature before this runs.
        CertificateStatusInfo validationResult = context.getValidationResult(aSignature);
        List<ECertificate> signatureCertificates = revInfoExtractor.trace(validationResult).getCertificates();
        // check that every complete certificate reference matches a certificate from validation
        for (int i = 0; i < completeCertificateRefs.getCertificateReferenceCount(); i++) {
            CertID certID = completeCertificateRefs.getCertificateReference(i);
            // A reference is accepted if it matches a certificate on the signer's path; only then
            // are the timestamp paths searched, and the first reference matched by neither ends
            // validation.
            if (!matchesCertificateId(signatureCertificates, certID)) {
                // check timestamp certificates
                if (!matchesTimestampResults(context.getTimestampValidationResults(aSignature), certID)) {
                    logger.info(I18n.translate(MESSAGE_KEYS[0]));
                    logger.info(certID + "");
                    // The result carries the failing CertID's text and names XMLSignature as the
                    // source, unlike the other two results, which use this class.
                    return new ValidationResult(ValidationResultType.INVALID, I18n.translate(MESSAGE_KEYS[2]),
                            I18n.translate(MESSAGE_KEYS[6]), certID.toString(), XMLSignature.class
                    );
                }
            }
        }
        // check that every certificate from validation is referenced by complete certificate refs
        for (ECertificate signatureCertificate : signatureCertificates) {
            // A path certificate may go unreferenced only if it is the signing certificate itself
            // or a CA certificate that is self-issued. For example, an unreferenced self-issued
            // root is skipped, while an unreferenced intermediate CA that is not self-issued
            // returns INVALID. Timestamp path certificates are not checked in this direction.
            if (!isCertificateReferenced(completeCertificateRefs, signatureCertificate) && !aSigningCertificate.equals(signatureCertificate)
                    && (!signatureCertificate.isCACertificate() || !signatureCertificate.isSelfIssued()))
            {
                logger.info(I18n.translate(MESSAGE_KEYS[3]));
                logger.info(signatureCertificate + "");
                return new ValidationResult(ValidationResultType.INVALID, I18n.translate(MESSAGE_KEYS[7]),
                        I18n.translate(MESSAGE_KEYS[5]), signatureCertificate.toString(), getClass()
                );
            }
        }
        // Reached only when every reference matched and every required path certificate was
        // referenced.
        return new ValidationResult(ValidationResultType.VALID, I18n.translate(MESSAGE_KEYS[4]),
                I18n.translate(MESSAGE_KEYS[1]), null, getClass()
        );
    }

    /**
     * Returns true as soon as any timestamp's certificate path contains a certificate matching
     * aCertID; an empty list of timestamp results gives false.
     */
    private boolean matchesTimestampResults(List<SignedDataValidationResult> aTimestampValidationResults, CertID aCertID) {
        for (SignedDataValidationResult signedDataValidationResult : aTimestampValidationResults) {
            List<ECertificate> certificates = revInfoExtractor.trace(signedDataValidationResult).getCertificates();
            if (matchesCertificateId(certificates, aCertID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the search criteria once, then scans the list in order and stops at the first match.
     */
    private boolean matchesCertificateId(List<ECertificate> aSignatureCertificates, CertID aCertID) {
        CertificateSearchCriteria searchCriteria = aCertID.toSearchCriteria();
        for (ECertificate potentialCertificate : aSignatureCertificates) {
            if (criteriaMatcher.match(searchCriteria, potentialCertificate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The reverse of matchesCertificateId: the certificate is fixed and each reference's criteria
     * are rebuilt per call, so the second pass in validate costs one criteria conversion per
     * reference for every path certificate.
     */
    private boolean isCertificateReferenced(CompleteCertificateRefs completeCertificateRefs, ECertificate signatureCertificate) {
        for (int i = 0; i < completeCertificateRefs.getCertificateReferenceCount(); i++) {
            CertID certID = completeCertificateRefs.getCertificateReference(i);
            CertificateSearchCriteria criteria = certID.toSearchCriteria();
            if (criteriaMatcher.match(criteria, signatureCertificate)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getName() {
        // The simple class name, CompleteCertificateRefsValidator, identifies this validator.
        return getClass().getSimpleName();
    }
}
